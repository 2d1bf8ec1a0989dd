/*
 * Holds a process-wide map from URL to Page2ListPlay, so each URL gets one player until released.
 * It also builds shared media sources. Network URLs go through ProgressiveMediaSource over an HTTP
 * source backed by a disk cache in the app cache directory, while local paths get a plain file
 * source. All map access is synchronized on the map itself.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Page2ListPlayManager {
    private final static String TAG = "Page2ListPlayManager";

    /**
     * Keyed by URL; entries live until release or releaseAll.
     */
    private final static HashMap<String, Page2ListPlay> PAGE_LIST_PLAY_HASH_MAP = new HashMap<>();

    private static ProgressiveMediaSource.Factory mediaSourceFactory;
    /**
     * Static so one SimpleCache owns the cache folder in the process, since SimpleCache rejects a
     * second instance on a locked folder.
     */
    private static SimpleCache simpleCache;
    private static CacheDataSource.Factory cachedDataSourceFactory;
    private static final long PRE_CACHE_SIZE =  1024 * 100L;

    static {
        try {
            final Context context = HVEEditorLibraryApplication.getContext();

            // 创建本地文件或者网络数据源
            final DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(false)
                .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                .setConnectTimeoutMs(5000)
                .setReadTimeoutMs(5000);

            // getCanonicalPath is the only step here that throws IOException, so on failure the
            // cache and both factories stay null.
            final File file = new File(context.getCacheDir().getCanonicalPath() + "/video_cache2");
            // NoOpCacheEvictor never deletes entries, so the folder only grows until cleared
            // elsewhere.
            simpleCache = new SimpleCache(file, new NoOpCacheEvictor(), new StandaloneDatabaseProvider(context));
            // Long.MAX_VALUE fragment size writes each cached resource as one file instead of
            // splitting it.
            final CacheDataSink.Factory cacheWriteDataSinkFactory = new CacheDataSink.Factory()
                .setCache(simpleCache)
                .setFragmentSize(Long.MAX_VALUE);

            final CacheDataSource.Factory factory = new CacheDataSource.Factory()
                .setCache(simpleCache) // 设置读取的缓存
                .setUpstreamDataSourceFactory(httpDataSourceFactory)  // 设置上游的数据源地址
                .setCacheReadDataSourceFactory(new FileDataSource.Factory()) // 设置本地数据源
                .setCacheWriteDataSinkFactory(cacheWriteDataSinkFactory) // 设置缓存文件
                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE); // 不阻止缓存的逻辑

            cachedDataSourceFactory = factory;

            mediaSourceFactory = new ProgressiveMediaSource.Factory(cachedDataSourceFactory, new DefaultExtractorsFactory());
        } catch (IOException e) {
            SmartLog.i(TAG,"getCanonicalPath failed!");
            // Leaving the factory null makes createMediaSource return null for every URL.
            mediaSourceFactory = null;
        }
    }


    /**
     * Opens and closes the file once to probe it, and a failure is only logged, so a source is
     * still returned. The factory lambda returns that same FileDataSource instance on every call.
     */
    public static MediaSource createFileMediaSource(String playUrl) {
        final Uri fileUrl = Uri.parse(playUrl);
        if (fileUrl == null) {
            return null;
        }
        final FileDataSource dataSource = new FileDataSource();
        try {
            dataSource.open(new DataSpec(fileUrl));
            dataSource.close();
        } catch (FileDataSource.FileDataSourceException c) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("Read failed :").append(c.getMessage()).toString());
        }
        DataSource.Factory fileSource = () -> dataSource;
        return new DefaultMediaSourceFactory(fileSource).createMediaSource(MediaItem.fromUri(fileUrl));
    }

    /**
     * Returns null for an empty URL or when the cached factory could not be built, so callers must
     * check the result.
     */
    public static MediaSource createMediaSource(String playUrl) {
        if (!StringUtil.isEmpty(playUrl) && (mediaSourceFactory != null)) {
            return mediaSourceFactory.createMediaSource(MediaItem.fromUri(playUrl));
        } else {
            return null;
        }
    }

    /**
     * 获取播放器
     */
    public static Page2ListPlay get(String url) {
        // Lazily creates a player per URL, so repeated calls with the same URL share one instance.
        synchronized (PAGE_LIST_PLAY_HASH_MAP) {
            Page2ListPlay page2ListPlay = PAGE_LIST_PLAY_HASH_MAP.get(url);
            if (page2ListPlay == null) {
                page2ListPlay = new Page2ListPlay();
                PAGE_LIST_PLAY_HASH_MAP.put(url, page2ListPlay);
            }
            return page2ListPlay;
        }
    }

    /**
     * Removes and releases the player for that URL; an unknown URL does nothing.
     */
    public static void release(String url) {
        synchronized (PAGE_LIST_PLAY_HASH_MAP) {
            final Page2ListPlay remove = PAGE_LIST_PLAY_HASH_MAP.remove(url);
            if (remove != null) {
                remove.release();
            }
        }
    }

    /**
     * Releases every player before clearing, so no released instance stays reachable through get.
     */
    public static void releaseAll() {
        synchronized (PAGE_LIST_PLAY_HASH_MAP) {
            for (Map.Entry<String, Page2ListPlay> entry : PAGE_LIST_PLAY_HASH_MAP.entrySet()) {
                final Page2ListPlay value = entry.getValue();
                if (value != null) {
                    value.release();
                }
            }
            PAGE_LIST_PLAY_HASH_MAP.clear();
        }
    }
}
