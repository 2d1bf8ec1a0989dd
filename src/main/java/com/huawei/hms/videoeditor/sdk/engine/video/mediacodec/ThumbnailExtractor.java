/*
 * Delivers thumbnail images for a video source, reusing frames already decoded into a per-source
 * cache directory and asking ThumbnailCodecPool to decode the rest. loadThumbnails starts a fresh
 * HandlerThread and submits a ThumbnailLoadTask. That worker picks the cache directory, reads the
 * saved file_db record and calls loadFromLocalOrCodec, which replays cached timestamps, subsamples
 * them or hands off to loadByCodec. Every producer pushes a timestamp name onto outQueue and posts
 * message 101; the handler thread drains the queue, filters it by the requested range and calls
 * the callback. finishLoad posts 102, which reports success, after which interrupt tears the
 * handler down.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.sdk.util.ConstantUtil;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.SdkMarker;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 提取缩略图类
 *
 */
public final class ThumbnailExtractor {
    /**
     * Folder under the app's external cache directory that holds one sub-folder per source hash;
     * its text is built once through TagUtils.
     */
    private static final String CACHE_DIR_NAME = TagUtils.appendWithTag(new StringBuilder(),"videoCache");

    /**
     * Guards the checks and uses of handler in notifyQueue, finishLoad, interrupt and
     * loadThumbnails, which run on different threads.
     */
    private final Object lock = new Object();

    /**
     * Per-source cache directory, set by ThumbnailLoadTask on the worker thread; while it is null
     * the load and path methods only log and return.
     */
    private File cacheFile;

    /**
     * Cache file names without their extension, i.e. decimal timestamps; a Vector because codec
     * callbacks append to it while other code reads it. Message 102 clears it.
     */
    private Vector<String> cacheNames = new Vector<>();

    /**
     * Timestamp names waiting for delivery: filled by the worker and by codec callbacks, drained
     * only on the handler thread.
     */
    private ConcurrentLinkedQueue outQueue = new ConcurrentLinkedQueue();

    private String sourcePath;

    /**
     * True from loadThumbnails until finishLoad or message 102; the handler uses it to tell
     * whether an empty queue may still receive more.
     */
    private boolean loading = false;

    /**
     * Set by interrupt and cleared by loadThumbnails; it stops the local replay loops and makes
     * the handler end the load once the queue is empty.
     */
    private boolean interrupted = false;

    /**
     * Runs every callback on handlerThread; replaced by each loadThumbnails and set to null by
     * interrupt, after which notifications are dropped.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Extract image from file
     *
     * @param sourcePath  Source file path.
     * @param params      Extract parameters:
     *                    <ul>Key:  start_time |Type:   long  |  Start of the range to extract</ul>
     *                    <ul>Key:  end_time   |Type:   long  |  End of the range to extract, negative for no limit</ul>
     *                    <ul>Key:  space_frame|Type:   int     | Frame space of thumbnails</ul>
     *                    <ul>Key:  space_time |Type:   long  |  Time space of thumbnails, used when space_frame is not positive</ul>
     *                    <ul>Key:  call_bitmap_back |Type:   bool  | if return Bitmap</ul>
     * @param callback    Receives the thumbnails and the load result.
     */
    public final void loadThumbnails(
            final String sourcePath, final HashMap<String, Object> params, final HVEThumbnailCallback callback) {
        // The flags are reset before any worker starts, so an earlier interrupt does not stop this
        // load.
        this.sourcePath = sourcePath;
        interrupted = false;
        loading = true;
        // Read once here; the handler closure reuses it for every delivered frame.
        final boolean callbackBitmap = (boolean) params.get("call_bitmap_back");
        // A handler left from an earlier load is stopped; quitSafely still runs messages already
        // due, so the old load may deliver a few more callbacks.
        synchronized (lock) {
            if (handler != null) {
                handler.getLooper().quitSafely();
            }
        }
        handlerThread = new HandlerThread("ThumbnailExtractor");
        handlerThread.start();
        handler =
                new Handler(handlerThread.getLooper()) {
                    @Override
                    public final void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 101:
                                // Parsed as (loading and not interrupted) or queue not empty, so
                                // frames still queued after finishLoad has cleared loading are
                                // delivered. Reaching the else branch means the queue is empty and
                                // the load has stopped; if loading is still true the load was
                                // interrupted, and it is closed through finishLoad.
                                if (isLoading() && !isInterrupted() || outQueue.size() > 0) {
                                    while (true) {
                                        // One message drains everything queued so far, so later
                                        // 101 messages may find nothing to do.
                                        if (outQueue.peek() == null) {
                                            break;
                                        }
                                        String fileName = (String) outQueue.poll();
                                        // poll can still return null if interrupt clears the queue
                                        // between peek and poll.
                                        if (fileName == null) continue;
                                        // Frames outside start_time..end_time are dropped here, so
                                        // the cached and decoded sets may be wider than what the
                                        // caller asked for.
                                        if (convertSpaceFrameHit(fileName, params)) {
                                            try {
                                                // When bitmaps are requested, the bitmap is sent
                                                // before the path; both calls use the file name
                                                // parsed as the timestamp.
                                                if (callbackBitmap) {
                                                    callback.onImageAvailable(
                                                            FileUtil.getBitmapFromLocal(
                                                                    getCacheFilePath(fileName)),
                                                            Long.parseLong(fileName));
                                                }
                                                callback.onImagePathAvailable(
                                                        getCacheFilePath(fileName),
                                                        Long.parseLong(fileName));
                                            } catch (IOException e) {
                                                SmartLog.e(
                                                        getLogTag(),
                                                        StringBuilders.create("IOException :")
                                                                .append(e.getMessage()).toString());
                                                String errorId = "0";
                                                HianalyticsEvent10000.postEvent(errorId);
                                                callback.onFail(errorId, new IllegalAccessException(
                                                        "IO Exception"));
                                            }
                                        }
                                    }
                                    break;
                                } else {
                                    if (isLoading()) {
                                        finishLoad();
                                    }
                                    break;
                                }
                            // Last message of a load: it drops anything still queued, resets state
                            // and reports onSuccess. interrupt then stops the codec task and quits
                            // this handler's own looper.
                            case 102:
                                outQueue.clear();
                                loading = false;
                                cacheNames.clear();
                                callback.onSuccess();
                                interrupt();
                                break;
                            default:
                                SmartLog.w(getLogTag(),
                                                "getThumbnails  handleMessage run " + "default case");
                                break;
                        }
                    }
                };
        // The cache work runs off the handler thread; the task reaches private state through the
        // static accessors at the end of this class.
        HveCachedPool.submit(
                "LoadThumbnailCache",
                new ThumbnailLoadTask(this, sourcePath, callback, params));
    }

    /**
     * Clears loading first so the 101 branch stops waiting for more. The 102 message is queued
     * behind any 101 messages already posted, so those frames are delivered before completion.
     */
    private void finishLoad() {
        loading = false;
        synchronized (lock) {
            if (handler != null) {
                Message message = handler.obtainMessage(102);
                handler.sendMessage(message);
            }
        }
    }

    // Is loading image
    private boolean isLoading() {
        return loading;
    }

    /**
     * Interrupt loading image
     */
    public final void interrupt() {
        // The codec task is keyed by sourcePath, so this stops decoding for the last source passed
        // to loadThumbnails.
        ThumbnailCodecPool.ThumbnailCodecPoolHolder.getInstance().stopTask(sourcePath);
        interrupted = true;
        outQueue.clear();
        // Nulling handler under the lock makes later notifyQueue and finishLoad calls do nothing.
        synchronized (lock) {
            if (handler != null) {
                handler.getLooper().quitSafely();
                handler = null;
            }
        }
        SmartLog.d(getLogTag(), "on Load Interrupted");
    }

    private boolean isInterrupted() {
        return interrupted;
    }

    // Whether the cached timestamp lies within the requested start and end time
    private boolean convertSpaceFrameHit(String timeStamp, HashMap<String, Object> params) {
        // Example: start_time 2 and end_time 5 accept names from 2000 through 5000. end_time -1
        // sets no upper limit, while end_time 0 accepts only names up to 0.
        long time = Long.parseLong(timeStamp);
        long startTime = (long) params.get("start_time");
        long endTime = (long) params.get("end_time");
        return time >= startTime * 1000L
                && (time <= 1000L * endTime || endTime < 0L);
    }

    /**
     * Posts one 101 per queued item; each message drains the whole queue, so extra ones cost only
     * an empty pass.
     */
    private void notifyQueue() {
        synchronized (lock) {
            if (handler != null) {
                Message message = handler.obtainMessage(101);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Decides how to serve the request from the cache directory. With a saved record, valid cache
     * files, and a record for the requested spacing whose time count matches the files on disk, it
     * replays cached frames from start_time. If that replay meets a gap, it re-decodes when the
     * spacing is no wider than decodeSpaceTime; otherwise it builds a sparser record by
     * subsampling cached times. Every other case goes straight to loadByCodec. When called from
     * ThumbnailLoadTask, cahceNames is the extractor's own cacheNames.
     */
    private void loadFromLocalOrCodec(
            ThumbnailData thumbnailData,
            String sourcePath,
            File cacheDir,
            List<String> cahceNames,
            HashMap<String, Object> params)
            throws IOException {
        // Without a directory nothing is posted, so no callback follows.
        if (cacheDir == null) {
            SmartLog.e(getLogTag(),"Create CacheFile Failed !");
            return;
        }
        // Only names ending in .cache with a numeric prefix count here; this list decides whether
        // a cache exists and is what loadByCodec reuses.
        String[] files = cacheDir.list(ThumbnailExtractor::checkCacheName);
        if (thumbnailData != null && cacheDir.exists() && files != null && files.length != 0) {
            String[] allFiles = cacheDir.list();
            if (allFiles != null) {
                // Rebuilt from every .cache file, including ones checkCacheName rejected, then put
                // in the order ConstantUtil.reSortCacheFiles gives.
                cahceNames.clear();
                for (String fileName : allFiles) {
                    if (fileName.endsWith(".cache")) {
                        cahceNames.add(fileName.split("\\.")[0]);
                    }
                }
                ConstantUtil.reSortCacheFiles(cahceNames);
            }
            // The record with the requested space time must list as many times as there are cached files
            boolean compatibility = false;
            // space_time is scaled by 1000 to compare with the stored spaceTime and the cached
            // names; e.g. space_time 500 matches a record with spaceTime 500000.
            long scaleTime = 1000L * (long) params.get("space_time");
            long startTime;
            for (int offset = 0; offset < thumbnailData.thumbnails.size(); ++offset) {
                ThumbnailData.Thumbnails thumbnails = thumbnailData.thumbnails.get(offset);
                if (thumbnails.spaceTime == scaleTime) {
                    compatibility = cahceNames.size() == thumbnails.thumbnailTimes.size();
                    break;
                }
            }
            // With no record for this spacing, or a count mismatch, the cache cannot be matched
            // index by index, so decoding restarts with the valid files passed on.
            if (!compatibility) {
                this.loadByCodec(sourcePath, params, files);
            } else {
                scaleTime = 1000L * (long) params.get("space_time");
                boolean offsetHit = false;

                ThumbnailData.Thumbnails thumbnails;
                // Same search as above, so it finds the record that passed the check. offSet
                // becomes the first index whose time is at least start_time*1000; e.g. times 0,
                // 500000, 1000000 with start_time 600 give offSet 2. If no time qualifies, offSet
                // keeps the value read from file_db.
                for (int offset = 0; offset < thumbnailData.thumbnails.size(); ++offset) {
                    thumbnails = thumbnailData.thumbnails.get(offset);
                    if (thumbnails.spaceTime == scaleTime) {
                        startTime = 1000L * (long) params.get("start_time");

                        for (int i = 0; i < thumbnails.thumbnailTimes.size(); ++i) {
                            if (thumbnails.thumbnailTimes.get(i) >= startTime) {
                                thumbnails.offSet = i;
                                break;
                            }
                        }

                        thumbnailData.offset = offset;
                        offsetHit = true;
                        break;
                    }
                }

                if (offsetHit) {
                    SmartLog.d(getLogTag(), "load Thumbnail from local");
                    thumbnails = thumbnailData.thumbnails.get(thumbnailData.offset);
                    boolean loadedAll = true;

                    // Replay stops with loadedAll false on an unsuccessful record or a time
                    // missing on disk. Reaching end_time, the end of the list or an interrupt
                    // leaves loadedAll true.
                    for (int i = thumbnails.offSet;
                         i < thumbnails.thumbnailTimes.size() && !interrupted;
                         ++i) {
                        if (!thumbnails.success) {
                            loadedAll = false;
                            break;
                        }

                        long thumbnailTime = thumbnails.thumbnailTimes.get(i);
                        if (!cahceNames.contains(String.valueOf(thumbnailTime))) {
                            loadedAll = false;
                            break;
                        }

                        // Here an end_time of 0 or below means no limit, while the handler's
                        // filter treats only negative values that way.
                        if ((long) params.get("end_time") > 0L
                                && thumbnailTime >= (long) params.get("end_time") * 1000L) {
                            break;
                        }

                        // The queued entry is the i-th cache name rather than thumbnailTime
                        // itself, relying on record and sorted names sharing one order; offSet
                        // remembers the last index queued.
                        if (i < cahceNames.size()) {
                            boolean add = outQueue.offer(cahceNames.get(i));
                            if (add) {
                                notifyQueue();
                            } else {
                                SmartLog.w(getLogTag(),"outQueue Failed");
                            }

                            thumbnails.offSet = i;
                        }
                    }

                    // Every needed frame was on disk, so the load ends without the codec.
                    if (loadedAll) {
                        finishLoad();
                        return;
                    }
                }

                // Reached only after a gap. A spacing no wider than decodeSpaceTime needs frames
                // the cache may lack, so it is decoded again, with the valid cache files passed on
                // as present.
                if ((long) params.get("space_time") * 1000L <= thumbnailData.decodeSpaceTime) {
                    this.loadByCodec(sourcePath, params, files);
                } else {
                    SmartLog.d(getLogTag(), "load Thumbnail from local,but the space time is diff");
                    ThumbnailData.Thumbnails newThumbnails = new ThumbnailData.Thumbnails();
                    newThumbnails.thumbnailTimes = new ArrayList();
                    newThumbnails.spaceTime = (long) params.get("space_time") * 1000L;
                    // A wider spacing takes, in order, each cached time at or after the next slot,
                    // starting at 0 and stepping by scaleTime. Example: scaleTime 2000000 with
                    // times 0, 1000000, 2500000, 3000000, 4100000 picks 0 (next 2000000), then
                    // 2500000 (next 4000000), then 4100000.
                    long nextTime = 0L;

                    for (int i = 0; i < cahceNames.size() && !interrupted; ++i) {
                        long time = Long.parseLong(cahceNames.get(i));
                        if (time >= nextTime) {
                            newThumbnails.thumbnailTimes.add(time);
                            // start_time is not applied here; the handler's range check drops
                            // earlier frames.
                            if ((long) params.get("end_time") <= 0L
                                    || time <= (long) params.get("end_time") * 1000L) {
                                boolean add = outQueue.offer(cahceNames.get(i));
                                if (add) {
                                    notifyQueue();
                                } else {
                                    SmartLog.w(getLogTag(),"outQueue Failed");
                                }
                            }

                            nextTime += scaleTime;
                        }
                    }

                    // The new record is saved to file_db only after an uninterrupted pass, so a
                    // partial list is not stored as this spacing's record.
                    if (!interrupted) {
                        thumbnailData.thumbnails.add(newThumbnails);
                        FileUtil.writeDataToFile(thumbnailData, cacheDir.getCanonicalPath(), "file_db");
                    }

                    this.finishLoad();
                }
            }
        } else {
            this.loadByCodec(sourcePath, params, files);
        }
    }

    /**
     * Loads the saved ThumbnailData from file_db in the cache directory, reading UTF-8 text in
     * 2048-char chunks and parsing it as JSON. It returns null when cacheFile is unset or the file
     * cannot be opened or read, which loadFromLocalOrCodec treats as no usable record.
     */
    public static ThumbnailData readThumbnailData(ThumbnailExtractor extractor) throws IOException {
        ThumbnailData thumbnailData = null;
        if (extractor.cacheFile == null) {
            SmartLog.e(extractor.getLogTag(),"Can not create cacheFile");
        } else {
            String filePath = extractor.cacheFile.getCanonicalPath() + File.separator + "file_db";

            BufferedReader bufferedReader = null;
            try {
                bufferedReader =
                        new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
                char[] buf = new char[2048];
                StringBuilder stringBuilder = new StringBuilder();
                int read;
                while ((read = bufferedReader.read(buf)) != -1) {
                    stringBuilder.append(new String(buf, 0, read));
                }
                thumbnailData =
                        ComplainJsonSerializer.fromJson(stringBuilder.toString(), ThumbnailData.class);
            } catch (IOException e) {
                // A missing file_db is the first-load case; FileNotFoundException is an
                // IOException and ends here.
                SmartLog.d("ThumbnailExtractor", "No DB FILE");
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        IoExceptionLogger.logIoException(e, StringBuilders.create("ReadThumbnailData Error :"),
                                extractor.getLogTag());
                    }
                }
            }
        }
        return thumbnailData;
    }

    // The cache directory is named after the SHA-256 of the source file
    public static File createCacheDir(ThumbnailExtractor extractor, String sourcePath) throws IOException {
        // The same source yields the same folder on every load, so its cached frames and file_db
        // are found again.
        String bytesSha256 = Sha256Utils.getBytesSha256(new File(sourcePath), true);
        File cacheDir;
        // A null hash, context or external cache directory gives null, which ThumbnailLoadTask
        // reports as a failure.
        if (bytesSha256 == null || HVEEditorLibraryApplication.getContext() == null
                || HVEEditorLibraryApplication.getContext().getExternalCacheDir() == null) {
            cacheDir = null;
        } else {
            StringBuilder builder = new StringBuilder()
                    .append(HVEEditorLibraryApplication.getContext().getExternalCacheDir().getCanonicalPath());
            String separator = File.separator;
            String cacheDirPath = CommonUtils.appendThree(builder.append(separator), CACHE_DIR_NAME, separator,
                    bytesSha256);
            cacheDir = new File(cacheDirPath);
            // The mkdirs result is only logged; the File is returned even if creation fails.
            if (!cacheDir.exists()) {
                SmartLog.d(extractor.getLogTag(),
                        StringBuilders.create("Create CacheFile = ").append(cacheDir.mkdirs()).toString());
            }
        }
        return cacheDir;
    }

    /**
     * Filename filter for cache entries: it accepts names ending in .cache whose part before the
     * first dot parses as a long, e.g. 1500000.cache, and rejects abc.cache or file_db.
     */
    private static boolean checkCacheName(File cacheDir, String fileName) {
        if (fileName.endsWith(".cache")) {
            try {
                Long.parseLong(fileName.split("\\.")[0]);
            } catch (NumberFormatException e) {
                SmartLog.w("ThumbnailExtractor", "invalid file !");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queues every valid cached name at once, then asks ThumbnailCodecPool to decode from just
     * after the last one, passing the known times in outTimes and the cache directory for new
     * files. It replaces the contents of cacheNames. New files arrive through the SdkMarker
     * callbacks below.
     */
    public final void loadByCodec(
            String sourcePath, HashMap<String, Object> params, String[] fileNames) throws IOException {
        if (cacheFile == null) {
            SmartLog.e(getLogTag(),"Can not create cacheFile");
            return;
        }
        long startTime = 0L;
        SmartLog.d(getLogTag(), "load Thumbnail from codec");
        cacheNames.clear();
        ArrayList<Long> outTimes = new ArrayList<>();
        if (null != fileNames && fileNames.length > 0) {
            SmartLog.w("xxpp", StringBuilders.create("start process exits file ").append(fileNames.length).toString());
            long startMillis = System.currentTimeMillis();
            for (String fileName : fileNames) {
                // Names are cut at the first dot, so 1500000.cache becomes 1500000.
                cacheNames.add(fileName.split("\\.")[0]);
            }
            ConstantUtil.reSortCacheFiles(cacheNames);
            for (String fileName : cacheNames) {
                if (!TextUtils.isEmpty(fileName)) {
                    boolean offer = outQueue.offer(fileName);
                    if (offer) {
                        notifyQueue();
                    } else {
                        SmartLog.w(getLogTag(),"cacheNewFile outQueue Failed");
                    }
                    outTimes.add(Long.parseLong(fileName));
                }
            }
            SmartLog.w("xxpp", StringBuilders.create("process exits file end cost")
                    .append(System.currentTimeMillis() - startMillis).toString());
        }
        // Continue decoding from the next 100000 boundary after the last cached timestamp
        if (cacheNames.size() > 0) {
            String cacheName = cacheNames.get(cacheNames.size() - 1);
            startTime = Long.parseLong(cacheName);
            // Example: a last name of 1234567 gives 1234567 - 34567 + 100000 = 1300000, and
            // 1200000 gives 1300000. With no cache the start stays 0.
            startTime = startTime - startTime % 100000L + 100000L;
        }
        LogUtils.logDebugLong("---------------------------------------load Thumbnail from codec  ",
                        startTime,"xxpp");
        ThumbnailCodecPool.ThumbnailCodecPoolHolder.getInstance().enqueueThumbnailTask(sourcePath, startTime,
                params, outTimes, cacheFile.getCanonicalPath(), new SdkMarker() {
                    // Each new file is added and cacheNames is reordered; the entry then at the
                    // end is queued, which is the new file when it sorts last.
                    public void onFileCreated(String filePath) {
                        String fileName = filePath.split("\\.")[0];
                        cacheNames.add(fileName);
                        ConstantUtil.reSortCacheFiles(cacheNames);
                        boolean b = outQueue.offer(cacheNames.get(cacheNames.size() - 1));
                        if (b) {
                            notifyQueue();
                        } else {
                            SmartLog.w(getLogTag(), "cacheNewFile outQueue Failed");
                        }
                    }

                    public void onLoadSuccess() {
                        finishLoad();
                        SmartLog.d(getLogTag(), "on Load By Codec Success");
                    }

                    // Success and failure both call finishLoad, so the caller's onSuccess also
                    // runs after a codec failure; the failure is only logged.
                    public void onLoadFail() {
                        finishLoad();
                        CommonUtils.logError("on Load By Codec Fail :","1", getLogTag());
                    }
                });
    }

    /**
     * Builds cacheFile/name.cache, or returns an empty string when cacheFile is unset.
     */
    private String getCacheFilePath(String fileName) throws IOException {
        String cacheFilePath;
        if (cacheFile == null) {
            SmartLog.e(getLogTag(),"Can not create cacheFile");
            cacheFilePath = "";
        } else {
            cacheFilePath = CommonUtils.appendThree(new StringBuilder().append(cacheFile.getCanonicalPath()),
                    File.separator, fileName, ".cache");
        }
        return cacheFilePath;
    }

    /**
     * A positive space_frame overrides space_time at 33 per frame, e.g. 3 frames give 99. It must
     * run before loadFromLocalOrCodec, which reads space_time; the map is changed in place.
     */
    public final void convertSpaceFrame(HashMap<String, Object> params) {
        int spaceFrame = (int) params.get("space_frame");
        if (spaceFrame > 0) {
            params.put("space_time", spaceFrame * 33L);
        }
    }

    /**
     * Appending hashCode tells log lines of different extractor instances apart.
     */
    private String getLogTag() {
        return StringBuilders.create("ThumbnailExtractor").append(hashCode()).toString();
    }

    /**
     * These static accessors let ThumbnailLoadTask, in the same package, read and set private
     * state from its worker thread.
     */
    public static File setCacheFile(ThumbnailExtractor extractor, File cacheFile) {
        extractor.cacheFile = cacheFile;
        return cacheFile;
    }

    public static File getCacheFile(ThumbnailExtractor extractor) {
        return extractor.cacheFile;
    }

    public static String getLogTagOf(ThumbnailExtractor extractor) {
        return extractor.getLogTag();
    }

    public static Vector<String> getCacheNames(ThumbnailExtractor extractor) {
        return extractor.cacheNames;
    }

    /**
     * Entry point from ThumbnailLoadTask into the private loadFromLocalOrCodec.
     */
    public static void dispatchLoad(ThumbnailExtractor extractor, ThumbnailData thumbnailData, String sourcePath,
            File cacheDir, List<String> cacheNames, HashMap<String, Object> params) throws IOException {
        extractor.loadFromLocalOrCodec(thumbnailData, sourcePath, cacheDir, cacheNames, params);
    }
}
