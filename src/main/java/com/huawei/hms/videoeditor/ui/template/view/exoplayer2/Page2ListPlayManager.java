package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.upstream.b;
import com.google.android.exoplayer2.upstream.c;
import com.google.android.exoplayer2.upstream.e;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.utils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.au;
import com.huawei.hms.videoeditor.apk.support.CacheSink;
import com.huawei.hms.videoeditor.apk.support.CachedSource;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.Flags;
import com.huawei.hms.videoeditor.apk.support.SourceSpec;
import com.huawei.hms.videoeditor.apk.support.VideoCache;
import com.huawei.hms.videoeditor.apk.support.VideoCachePolicy;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One Page2ListPlay per url, plus static media-source factories shared by all players and backed
 * by one disk cache.
 */
public class Page2ListPlayManager {
    private final static String TAG = "Page2ListPlayManager";

    private final static HashMap<String, Page2ListPlay> PAGE_LIST_PLAY_HASH_MAP = new HashMap<>();

    private static o.b mediaSourceFactory;
    private static VideoCache simpleCache;
    private static CachedSource.Factory cachedDataSourceFactory;
    private static final long PRE_CACHE_SIZE =  1024 * 100L;

    static {
        // Only getCanonicalPath can fail here, and it fails before any factory is built. All
        // static factories then stay null and createMediaSource always returns null.
        try {
            final Context context = HVEEditorLibraryApplication.getContext();

            // 创建本地文件或者网络数据源
            final c.a httpDataSourceFactory = new c.a();
            httpDataSourceFactory.e = false;
            httpDataSourceFactory.b = Flags.getUserAgent(context, context.getPackageName());
            httpDataSourceFactory.c = 5000;
            httpDataSourceFactory.d = 5000;

            // Cache directory lives under the app cache dir, so the system may clear it.
            final File file = new File(context.getCacheDir().getCanonicalPath() + "/video_cache2");
            simpleCache = new VideoCache(file, new VideoCachePolicy());
            final CacheSink.Factory cacheWriteDataSinkFactory = new CacheSink.Factory();
            cacheWriteDataSinkFactory.cache = simpleCache;
            cacheWriteDataSinkFactory.fragmentSize = Long.MAX_VALUE;

            final CachedSource.Factory factory = new CachedSource.Factory();
            factory.cache = simpleCache; // 设置读取的缓存
            factory.upstreamFactory = httpDataSourceFactory;  // 设置上游的数据源地址
            factory.readFactory = new e.b(); // 设置本地数据源
            factory.sinkFactory = cacheWriteDataSinkFactory; // 设置缓存文件
            factory.readOnly = false; // 不阻止缓存的逻辑
            factory.flags = 1;

            cachedDataSourceFactory = factory;

            mediaSourceFactory = new o.b(cachedDataSourceFactory, new au());
        } catch (IOException e) {
            SmartLog.i(TAG,"getCanonicalPath failed!");
            mediaSourceFactory = null;
        }
    }


    /**
     * For local files. The source is opened at once; an open failure is only logged and a media
     * source is still returned.
     */
    public static i createFileMediaSource(String playUrl) {
        final Uri fileUrl = Uri.parse(playUrl);
        if (fileUrl == null) {
            return null;
        }
        final e dataSource = new e();
        try {
            dataSource.a(new SourceSpec(fileUrl));
        } catch (e.c c) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("Read failed :").append(c.getMessage()).toString());
        }
        b.a fileSource = () -> dataSource;
        return new DefaultMediaSourceFactory(fileSource).a(r.c(fileUrl));
    }

    /**
     * Returns null for an empty url or failed static setup; callers must handle null.
     */
    public static i createMediaSource(String playUrl) {
        if (!StringUtil.isEmpty(playUrl) && (mediaSourceFactory != null)) {
            return mediaSourceFactory.a(r.d(playUrl));
        } else {
            return null;
        }
    }

    /**
     * 获取播放器
     */
    public static Page2ListPlay get(String url) {
        // Lookup and creation share one lock, so concurrent callers for the same url get the same
        // instance. A null url is a valid key.
        synchronized (PAGE_LIST_PLAY_HASH_MAP) {
            Page2ListPlay mPage2ListPlay = PAGE_LIST_PLAY_HASH_MAP.get(url);
            if (mPage2ListPlay == null) {
                mPage2ListPlay = new Page2ListPlay();
                PAGE_LIST_PLAY_HASH_MAP.put(url, mPage2ListPlay);
            }
            return mPage2ListPlay;
        }
    }

    /**
     * The entry is removed before release, so a later get(url) builds a fresh player.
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
     * Stored values are never null, since get only stores new instances; the map is cleared after
     * all are released.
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
