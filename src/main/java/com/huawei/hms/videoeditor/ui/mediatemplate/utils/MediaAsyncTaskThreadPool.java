/*
 * Runs per-media analysis for a VideoSelectionEngine on background threads, then turns the
 * engine's results into trim points for template elements. One process-wide instance owns two
 * single-thread pools. The first has a priority queue and runs video analysis, gallery track
 * labeling and model loading; the second is FIFO and runs image feature extraction. Futures are
 * kept per origin path, so repeated submissions are skipped and pending work can be cancelled.
 * Results are cached as files in the app cache directory and restored before the engine
 * recomputes. Callers register materials and elements, submit media, optionally wait in
 * getFeature, then call setElementsTrimInAndOut.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.GalleryThumbNailCache;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveThreadFactory;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.VideoSelectionEngine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.GalleryContentLabelFeatureUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.bean.BitmapBean;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaAsyncTaskThreadPool {

    private static final String TAG = "MediaAsyncTaskThreadPool";

    /**
     * Stage value for the primary analysis pass. It is also the priority given to analysis and
     * track-label tasks, so these run ahead of stage-2 tasks already waiting in the queue.
     */
    private static final int MODE_VIDEO_ANALYSIS = 1;

    /**
     * Stage value for the second analysis pass, which queues behind stage 1. As an infoType it
     * also adds the "f" suffix to feature-extraction cache keys.
     */
    private static final int MODE_FEATURE_EXTRACTION = 2;

    public static final int ACTION_AUTO_SYNTHESIS_TYPE = 1017;

    /**
     * When this is the action type, submitToThreadPool queues no feature extraction.
     */
    public static final int ACTION_GALLERY_HIGHLIGHTS = 1018;

    /**
     * Single worker thread with a PriorityBlockingQueue, so waiting AnalyzeVideoFutureTask
     * instances are taken lowest stage first rather than in submission order.
     */
    private ExecutorService mThreadExecutorForVideoAnalysis = null;

    private ExecutorService mThreadExecutorForFeatureExtraction = null;

    /**
     * Pending media keyed by getPath(), while the future maps below are keyed by getOriginPath().
     * A later entry with the same path replaces the earlier one.
     */
    private Map<String, MediaData> mMediaDataTaskMap = new ConcurrentHashMap<>();

    /**
     * The presence of a key here is what makes submitToThreadPool skip a path for analysis.
     * Completed futures stay here until clear().
     */
    private Map<String, Future<Integer>> mVideoAnalysisFutures = new ConcurrentHashMap<>();

    /**
     * Second-pass futures; a stage-1 cache hit cancels and removes the entry for that path.
     */
    private Map<String, Future<Integer>> mDenseVideoAnalysisFutures = new ConcurrentHashMap<>();

    private Map<String, Future<Integer>> mFeatureExtractionFutures = new ConcurrentHashMap<>();

    public  VideoSelectionEngine videoSelectionEngine = null;

    private static volatile MediaAsyncTaskThreadPool asyncTaskThreadPool;
    
    /**
     * Index-aligned with mMediaDataList: element i is trimmed against media i.
     */
    private ArrayList<HVEEditableElement> mEditableElementList = new ArrayList<>();
    
    private ArrayList<MediaData> mMediaDataList = new ArrayList<>();
    
    /**
     * Only read and written through its accessors; volatile so a value set on one thread is seen
     * by others.
     */
    private volatile boolean isModelDownload = false;
    private int mActionType = ACTION_AUTO_SYNTHESIS_TYPE;

    private MediaAsyncTaskThreadPool() {
        init();
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static MediaAsyncTaskThreadPool getInstance() {
        if (asyncTaskThreadPool == null) {
            synchronized (MediaAsyncTaskThreadPool.class) {
                if (asyncTaskThreadPool == null) {
                    asyncTaskThreadPool = new MediaAsyncTaskThreadPool();
                }
            }
        }
        return asyncTaskThreadPool;
    }

    private void init() {
        // Runs before the engine is created, so only futures and pending media are cleared here
        // and the engine release is skipped.
        clear();
        mThreadExecutorForVideoAnalysis =
                new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue(), new HveThreadFactory("MediaAsyncVA"));
        mThreadExecutorForFeatureExtraction =
                Executors.newSingleThreadExecutor(new HveThreadFactory("MediaAsyncFE"));
        videoSelectionEngine = new VideoSelectionEngine();
    }

    public void initialize(HVEAIInitialCallback callback){
        SmartLog.i(TAG, "start initialize");
        videoSelectionEngine.initialize(callback);
    }

    /**
     * Replaces both lists with copies of the given contents, so later changes to the caller's
     * lists do not affect trimming. The two inputs must be in matching order.
     */
    public void setMaterialsAndElements(ArrayList<MediaData> list,
        ArrayList<HVEEditableElement> editableElements) {
        SmartLog.i(TAG, "setMaterialsAndElements");
        mMediaDataList.clear();
        mMediaDataList.addAll(list);
        mEditableElementList.clear();
        mEditableElementList.addAll(editableElements);
    }
    
    public void setElementsTrimInAndOut() {
        SmartLog.d(TAG, "setElementsTrimInAndOut for " + mEditableElementList.size() + " elements");
        // Distinct origin paths, so a clip used by several elements is handled in one engine call.
        HashSet<String> mediaDataSet = new HashSet<>();
        if (ArrayUtil.isEmpty(mEditableElementList) || ArrayUtil.isEmpty(mMediaDataList)) {
            SmartLog.e(TAG, "editableElementList or mediaDataList is empty!");
            return;
        }
        for (MediaData mediaData : mMediaDataList) {
            if (mediaData != null) {
                mediaDataSet.add(mediaData.getOriginPath());
            }
        }
        for (String key : mediaDataSet) {
            List<Integer> elementPositions = new ArrayList<>();
            List<Long> elementDuration = new ArrayList<>();
            // Pairs only indexes present in both lists. Element durations are collected in
            // position order and passed to getMultiTrimIns.
            for (int i = 0; i < mEditableElementList.size(); i++) {
                if (i <= mMediaDataList.size() -1 && mMediaDataList.get(i).getOriginPath().equals(key)) {
                    elementPositions.add(i);
                    elementDuration.add(mEditableElementList.get(i).getDuration());
                }
            }
            List<Long> trimIns = videoSelectionEngine.getMultiTrimIns(key, elementDuration);
    
            // With more than one element and a zero last trim-in, segments after the first are
            // spread evenly across the clip instead of using the engine's values.
            if (trimIns.size() > 1 && trimIns.get(trimIns.size() - 1) == 0) {
                long totalElementDuration = 0;
        
                for (int i = 0; i < elementPositions.size(); i++) {
                    int position = elementPositions.get(i);
                    if (position <= mEditableElementList.size() - 1) {
                        long duration = mEditableElementList.get(position).getDuration();
                        totalElementDuration += duration;
                    }
                }
        
                // Length comes from the first matching media; blank time is what remains after all
                // element durations. Example: a 10000 ms clip with two 3000 ms elements gives
                // blank 4000 and interval 4000 / 2 = 2000.
                long length = elementPositions.get(0) < mMediaDataList.size()
                        ? mMediaDataList.get(elementPositions.get(0)).getDuration() : 0L;
                long blankTime = length - totalElementDuration;
                long interval = 0L;
                if (blankTime > 0) {
                    interval = blankTime / trimIns.size();
                } else {
                    // When the elements overfill the clip, the interval is negative. Example: a
                    // 5000 ms clip with two 3000 ms elements gives blank -1000 and interval -1000
                    // / 1 - 1 = -1001.
                    interval = blankTime / (trimIns.size() - 1) - 1;
                }
    
                // Each segment starts where the previous one ends, plus the interval. trimIns[i -
                // 1] already holds the value set in the prior pass. Example with trimIns [0, 0], a
                // 10000 ms clip and 3000 ms elements: 0 + 3000 + 2000 = 5000, capped at 10000 -
                // 3000 = 7000, giving 5000.
                for (int i = 1; i < elementPositions.size(); i++) {
                    long trimIn = 0L;
                    if (i - 1 < trimIns.size() && i - 1 < elementDuration.size()) {
                        trimIn = trimIns.get(i - 1) + elementDuration.get(i - 1) + interval;
                        trimIn = Math.min(trimIn, length - elementDuration.get(i));
                    }
                    if (trimIn <= 0) {
                        trimIn = 0L;
                    }
                    trimIns.set(i, trimIn);
                }
            }
            
            // Expects trimIns to hold at least one entry per position. The trim-in is capped so
            // the element fits in what the media's own cut trims leave, and the trim-out takes the
            // rest. Example: duration 10000, cut-in 1000, cut-out 500, element 3000 and trim-in
            // 6000 give a trim-in of 5500 and a trim-out of 0.
            for (int i = 0; i < elementPositions.size(); i++) {
                long trimIn = trimIns.get(i);
                int elementIndex = elementPositions.get(i);
                if (elementIndex <= mMediaDataList.size() - 1 && elementIndex <= mEditableElementList.size() - 1) {
                    MediaData element = mMediaDataList.get(elementIndex);
                    HVEEditableElement uiElement = mEditableElementList.get(elementIndex);
                    trimIn = Math.min(trimIn, element.getDuration() - element.getCutTrimIn()
                            - element.getCutTrimOut() - uiElement.getDuration());
                    if (trimIn <= 0) {
                        trimIn = 0L;
                    }
                    long trimOut = element.getDuration() - element.getCutTrimIn() - element.getCutTrimOut() -
                            trimIn - uiElement.getDuration();
                    uiElement.setTrimIn(trimIn);
                    uiElement.setTrimOut(trimOut);
                }
            }
        }

    }

    /**
     * Queues media for a later submitToThreadPool call; null is ignored.
     */
    public void addMediaDataTask(MediaData mediaData) {
        if (mediaData == null) {
            SmartLog.w(TAG, "addMediaDataTask,mediaData is null");
            return;
        }
        this.mMediaDataTaskMap.put(mediaData.getPath(),mediaData);
    }

    public void addMediaDataArrayList(ArrayList<MediaData> array) {
        for (MediaData data: array) {
            addMediaDataTask(data);
        }
    }
    /**
     * Submits every queued media with the given context, skipping null values, then empties the
     * queue. Paths already in the future maps are filtered out by submitToThreadPool itself.
     */
    public void submitMediaDataTaskListAfterDownload(Context context) {
        if (ArrayUtil.isEmpty(this.mMediaDataTaskMap)) return;
        for (Map.Entry<String, MediaData> entry : this.mMediaDataTaskMap.entrySet()) {
            MediaData value = entry.getValue();
            if (value == null) continue;
            submitToThreadPool(context, value);
        }
        clearMediaData();
    }

    public void clearMediaData() {
        if (!ArrayUtil.isEmpty(this.mMediaDataTaskMap)) {
            this.mMediaDataTaskMap.clear();
        }
    }

    /**
     * Cancels unfinished tasks with interruption and forgets all futures, so the same paths are
     * accepted again later. The executors stay running, and the engine is released.
     */
    public void clear() {
        SmartLog.i(TAG, "enter clear");

        clearFutures(mVideoAnalysisFutures);
        clearFutures(mDenseVideoAnalysisFutures);
        clearFutures(mFeatureExtractionFutures);
        clearMediaData();

        if (videoSelectionEngine != null) {
            videoSelectionEngine.release();
        }
    }

    public void submitToThreadPool(Context context, MediaData mediaData) {
        String path = mediaData.getOriginPath();
        SmartLog.d(TAG, "submitToThreadPool: " + path);
        if (path.isEmpty()) {
            SmartLog.e(TAG, "submitToThreadPool: empty filePath");
            return;
        }

        // Only the primary-analysis map decides whether analysis is repeated. Media not of type 1
        // never enter it.
        if (mVideoAnalysisFutures.containsKey(path)) {
            SmartLog.d(TAG, "submitToThreadPool: " + path + " was submitted before");
            return;
        }

        // Type 1 gets three tasks on the priority pool: primary analysis and track labels at stage
        // 1, and the second pass at stage 2. Because the queue orders by stage, waiting second
        // passes start only after every waiting stage-1 task, whatever its path.
        if (mediaData.getType() == 1) {
            Future<Integer> future = submit(mThreadExecutorForVideoAnalysis,
                    new AnalyzeVideoFutureTask(new AnalyzeVideoCallable(context, path, MODE_VIDEO_ANALYSIS),
                            MODE_VIDEO_ANALYSIS));
            mVideoAnalysisFutures.put(path, future);

            submit(mThreadExecutorForVideoAnalysis,
                new AnalyzeVideoFutureTask(new SetVideoTracksCallable(context, mediaData), MODE_VIDEO_ANALYSIS));

            Future<Integer> futureDense = submit(mThreadExecutorForVideoAnalysis,
                new AnalyzeVideoFutureTask(new AnalyzeVideoCallable(context, path, MODE_FEATURE_EXTRACTION), MODE_FEATURE_EXTRACTION));

            mDenseVideoAnalysisFutures.put(path, futureDense);
        }

        // Feature extraction needs a context for its cache file and is skipped entirely for
        // gallery highlights. The analysis tasks above are already queued by this point.
        if (context == null || mActionType == ACTION_GALLERY_HIGHLIGHTS) {
            return;
        }

        if (mFeatureExtractionFutures.containsKey(path)) {
            SmartLog.d(TAG, "submitToThreadPool: " + path + " was submitted before");
        } else {
            Future<Integer> futureExtract =
                    submit(mThreadExecutorForFeatureExtraction, new ExtractFeatureCallable(context, mediaData, 0));
            mFeatureExtractionFutures.put(path, futureExtract);
        }
    }

    /**
     * Only unfinished futures are cancelled and removed. Completed ones stay, so a later
     * submitToThreadPool call for the same path is still skipped.
     */
    public void removeFromThreadPool(String filePath) {
        SmartLog.i(TAG, "removeFromThreadPool: " + filePath);
        removeFutureFromMap(mVideoAnalysisFutures, filePath);
        removeFutureFromMap(mDenseVideoAnalysisFutures, filePath);
        removeFutureFromMap(mFeatureExtractionFutures, filePath);
    }

    /**
     * Matches the exact key used by addMediaDataTask, that is getPath(). It stops at the first
     * match because map keys are unique.
     */
    public void removeMediaData(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        if (ArrayUtil.isEmpty(mMediaDataTaskMap)) return;
        Iterator<String> iterator = mMediaDataTaskMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals(filePath)) continue;
            iterator.remove();
            return;
        }
    }

    public boolean isModelExist() {
        if (videoSelectionEngine == null) {
            return false;
        }
        return videoSelectionEngine.isModelExist();
    }

    /**
     * True for an empty list, or when fewer than half the media have a finished or cancelled
     * extraction future. Media never submitted count as not done. Example: five media with 2 done
     * gives 2 < 2.5, so true; with 3 done it is false.
     */
    public boolean isFeatureExtractionPercentageLow(ArrayList<MediaData> mediaList) {
        if (ArrayUtil.isEmpty(mediaList)) {
            return true;
        }

        int featureExtractionCompletedCount = 0;
        for (MediaData mediaData : mediaList) {
            String path = mediaData.getOriginPath();
            Future<Integer> future = mFeatureExtractionFutures.get(path);
            if (future != null && future.isDone()) {
                featureExtractionCompletedCount++;
            }
        }

        return featureExtractionCompletedCount < mediaList.size() * 0.5;
    }

    public List<Float> getFeature(ArrayList<MediaData> mediaList) {
        ArrayList<String> clipPaths = new ArrayList<>();
        for (MediaData mediaData : mediaList) {
            clipPaths.add(mediaData.getOriginPath());
        }

        // One budget shared by every wait below, not a limit per clip.
        long totalTimeoutMillis = 2_000; // 2 seconds
        {
            for (String clipPath : clipPaths) {
                Future<Integer> future = mFeatureExtractionFutures.get(clipPath);
                if (future != null && !future.isDone()) {
                    if (totalTimeoutMillis <= 0L) {
                        break;
                    }
                    // Each wait's elapsed time, timeouts included, is subtracted. Example: a first
                    // wait of 1500 ms leaves 500 ms for the rest, and at zero or below the
                    // remaining pending futures are not waited on. Timeouts, cancellations and
                    // task failures are only logged, and the engine is queried regardless.
                    long startTimeMillis = System.currentTimeMillis();
                    try {
                        future.get(totalTimeoutMillis, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        SmartLog.e(TAG, e.getMessage());
                    }
                    totalTimeoutMillis -= (System.currentTimeMillis() - startTimeMillis);
                }
            }
        }
        return videoSelectionEngine.getFeature(clipPaths);
    }

    /**
     * Returns 0 on success. It returns -1 without a context, for a buffer of one byte or less, or
     * when the write fails.
     */
    private int serializeInfoToFile(Context context, String filePath, int infoType) {
        if (context == null) return -1;

        String cacheFilePath = getCacheFilePath(context, filePath, infoType);
        File cacheFile = new File(cacheFilePath);
        byte[] buffer = videoSelectionEngine.serializeInfo(filePath, infoType);
        if (buffer == null || buffer.length <= 1) {
            SmartLog.w(TAG, filePath + infoType + " serialize failed");
            return -1;
        } else {
            try {
                FileUtil.saveImageByte(buffer, cacheFile);
            } catch (IOException e) {
                SmartLog.w(TAG, filePath + infoType + " save failed");
                return -1;
            }
        }

        return 0;
    }

    /**
     * Returns -1 when the context is missing or the cache file is absent or unreadable. Otherwise
     * it returns the engine's result, where 0 and 1 pass without a warning.
     */
    private int deserializeInfoFromFile(Context context, String filePath, int infoType) {
        if (context == null) return -1;

        String cacheFilePath = getCacheFilePath(context, filePath, infoType);
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            SmartLog.d(TAG, filePath + infoType + " cacheFile not exist ");
            return -1;
        }

        byte[] buffer;
        try {
            buffer = FileUtil.fileToByteArray(cacheFile.getPath());
        } catch (IOException e) {
            buffer = null;
        }
        if (buffer == null) {
            SmartLog.w(TAG, filePath + infoType + " deserialize buffer == null");
            return -1;
        }
        int ret = videoSelectionEngine.deserializeInfo(filePath, infoType, buffer);
        if (ret != 0 && ret != 1) {
            SmartLog.w(TAG, filePath + infoType + " deserialize failed");
        }
        return ret;
    }

    /**
     * The key hashes the path, an "f" for feature extraction, and the current file length with
     * SHA-256. For a 1234-byte "/a.mp4", analysis hashes "/a.mp41234" and features hash
     * "/a.mp4f1234". A change in length gives a new entry, and a missing file has length 0.
     */
    private String getCacheFilePath(Context context, String filePath, int infoType) {
        long fileLength = new File(filePath).length();
        String typeStr = "";
        if (infoType == MODE_FEATURE_EXTRACTION) {
            typeStr = "f";
        }
        return context.getCacheDir() + File.separator + Sha256Utils.getSha256ByString(filePath + typeStr + fileLength);
    }

    /**
     * Completed futures are left in the map. Pending or running ones are removed and cancelled
     * with interruption.
     */
    private void removeFutureFromMap(Map<String, Future<Integer>> futureMap, String removeFilePath) {
        Future<Integer> removeFuture = futureMap.get(removeFilePath);
        if (removeFuture == null) {
            SmartLog.d(TAG, "removeFuture: " + removeFilePath + " not in the pool");
            return;
        }

        if (removeFuture.isDone()) {
            return;
        }

        futureMap.remove(removeFilePath);
        removeFuture.cancel(true);
    }

    private void clearFutures(Map<String, Future<Integer>> futureMap) {
        for (Map.Entry<String, Future<Integer>> entry : futureMap.entrySet()) {
            Future<Integer> future = entry.getValue();
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        }
        futureMap.clear();
    }

    /**
     * executor.submit wraps the callable in a plain FutureTask, which suits the FIFO feature pool.
     * A rejected submission is logged and returns null.
     */
    private Future<Integer> submit(ExecutorService executor, Callable<Integer> callable) {
        Future<Integer> result = null;
        try {
            result = executor.submit(callable);
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }

        if (result == null) {
            SmartLog.e(TAG, "Callable future is null ");
        }
        return result;
    }

    /**
     * execute queues the task object itself, so the priority queue compares it by stage. The same
     * task is returned as its Future, or null if it is rejected.
     */
    private Future<Integer> submit(ExecutorService executor, AnalyzeVideoFutureTask futureTask) {
        AnalyzeVideoFutureTask result = null;
        try {
            executor.execute(futureTask);
            result = futureTask;
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }

        if (result == null) {
            SmartLog.e(TAG, "AnalyzeVideoFutureTask future is null ");
        }
        return result;
    }

    /**
     * Queue element ordered by lower stage first, then by earlier creation time. Two tasks of the
     * same stage created in the same millisecond compare equal.
     */
    public static class AnalyzeVideoFutureTask extends FutureTask implements Comparable<Object> {
        private int stage;
        private long timestamp;

        public AnalyzeVideoFutureTask(Callable callable, int stage) {
            super(callable);
            this.stage = stage;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public int compareTo(Object o) {
            // Anything not of exactly this class sorts after this task.
            if (o == null || getClass() != o.getClass()) {
                return 1;
            }
            AnalyzeVideoFutureTask task = (AnalyzeVideoFutureTask) o;
            if (stage == task.stage) {
                return Long.compare(timestamp, task.timestamp);
            }
            return Integer.compare(stage, task.stage);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // Equality follows the ordering: same stage and same creation millisecond. hashCode
            // stays identity-based.
            return compareTo(o) == 0;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
    public class AnalyzeVideoCallable implements Callable<Integer> {
        private WeakReference<Context> context;
        private String filePath;
        private int stage; // 0：模型加载，1：视频分析，2：二次分析

        public AnalyzeVideoCallable(Context context, String filePath, int stage) {
            this.context = new WeakReference<>(context);
            this.filePath = filePath;
            this.stage = stage;
        }

        @Override
        public Integer call() throws Exception {
            // Stage 0 passes filePath straight to analyzeVideo, with no cache lookup and no use of
            // the context, as loadModels uses it.
            if (this.stage == 0) {
                // load models
                videoSelectionEngine.analyzeVideo(filePath);

                return 0;
            }

            // A collected context is only logged. The cache helpers then return -1, so analysis
            // runs without the cache.
            Context mContext = context.get();
            if (mContext == null) SmartLog.d(TAG, "context is null");

            // Both stages read and write the cache as MODE_VIDEO_ANALYSIS. A result of 0 means
            // cached info was restored, and a stage-1 task then also drops the pending second pass
            // for this path. A result of 1 lets only stage 1 skip analysis; stage 2 still
            // analyzes.
            int deserializeInfoResult = deserializeInfoFromFile(mContext, filePath, MODE_VIDEO_ANALYSIS);
            if (deserializeInfoResult == 0) {
                if (this.stage == MODE_VIDEO_ANALYSIS) {
                    removeFutureFromMap(mDenseVideoAnalysisFutures, filePath);
                }
                return 0;
            } else if (deserializeInfoResult == 1 && this.stage == MODE_VIDEO_ANALYSIS) {
                return 0;
            }

            // Reached on a cache miss or failed restore. It analyzes, then saves the info for the
            // next run; the save result is ignored.
            videoSelectionEngine.analyzeVideo(filePath);

            serializeInfoToFile(mContext, filePath, MODE_VIDEO_ANALYSIS);
            return 0;
        }
    }

    public class SetVideoTracksCallable implements Callable<Integer> {
        private final WeakReference<Context> context;
        private final MediaData mediaData;

        public SetVideoTracksCallable(Context context, MediaData mediaData) {
            this.context = new WeakReference<>(context);
            this.mediaData = mediaData;
        }

        @Override
        public Integer call() throws Exception {
            // Needs a live context for its ContentResolver. Returns -1 when the context is gone or
            // GalleryContentLabelFeatureUtils reports the media not informative. Otherwise the
            // engine gets track indexes computed with the media's frame rate.
            long start = System.currentTimeMillis();
            Context mContext = context.get();
            if (mContext == null) {
                SmartLog.d(TAG, "context is null");
                return -1;
            }

            ContentResolver resolver = mContext.getContentResolver();
            String path = mediaData.getOriginPath();
            if (!GalleryContentLabelFeatureUtils.isInformative(resolver, mediaData)) {
                return -1;
            }

            List<Integer> videoTrackIndexes = GalleryContentLabelFeatureUtils.getVideoTracks(resolver, path, mediaData.getFrameRate());
            videoSelectionEngine.setGalleryLabels(path, videoTrackIndexes);
            long usedTimeMillis = (System.currentTimeMillis() - start);
            SmartLog.d(TAG, "SetVideoTracksCallable cost time: " + usedTimeMillis + "ms");

            return 0;
        }
    }

    public class ExtractFeatureCallable implements Callable<Integer> {
        private final WeakReference<Context> context;
        private final MediaData mediaData;
        /**
         * Forwarded to extractFeature; submitToThreadPool passes 0.
         */
        private final int frameId;

        public ExtractFeatureCallable(Context context, MediaData mediaData, int frameId) {
            this.context = new WeakReference<>(context);
            this.mediaData = mediaData;
            this.frameId = frameId;
        }

        @Override
        public Integer call() throws Exception {
            String path = mediaData.getOriginPath();
            Context mContext = context.get();
            if (mContext == null) SmartLog.d(TAG, "context is null");

            // A cache hit skips decoding. If the context is gone, the cache read and write both
            // return -1, so features are computed but not saved.
            int ret = deserializeInfoFromFile(mContext, path, MODE_FEATURE_EXTRACTION);
            if (ret == 0) {
                // SUCCESS
                return 0;
            }

            BitmapBean bitmapBean = MediaAsyncTaskThreadPool.this.getBitmap(mediaData);
            if (bitmapBean == null) {
                return -1;
            }
            // A type-0 bean can carry a null bitmap when decoding fails. Nothing is extracted
            // then, but serialization is still attempted.
            if (bitmapBean.getBitmap() != null) {
                videoSelectionEngine.extractFeature(bitmapBean.getBitmap(), path, frameId);
            }
            // Only bitmaps not owned by GalleryThumbNailCache are recycled.
            if (!bitmapBean.isCache() && bitmapBean.getBitmap() != null) {
                bitmapBean.getBitmap().recycle();
            }

            serializeInfoToFile(mContext, path, MODE_FEATURE_EXTRACTION);

            return 0;
        }
    }

    /**
     * Type 0 is decoded from the file and returned even when null, marked as not cached. Other
     * types try the cached thumbnail first, then a MINI_KIND video thumbnail. ARGB_8888 is
     * returned as is and RGB_565 is copied to ARGB_8888; any other config, a missing bitmap or a
     * failure gives null.
     */
    public BitmapBean getBitmap(MediaData mediaData) {
        String path = mediaData.getOriginPath();
        int category = mediaData.getType();

        if (category == 0) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapDecodeUtils.decodeFile(path);
                if (bitmap == null) {
                    SmartLog.w(TAG, "BitmapDecodeUtils.decodeFile returns null");
                }
            } catch (Exception e) {
                SmartLog.w(TAG, e.getMessage());
            }

            return new BitmapBean(bitmap, false);
        }

        try {
            long startTime = System.currentTimeMillis();
            boolean fromCache = true;
            Bitmap bitmap = GalleryThumbNailCache.getInstance().getCachedBitmap(mediaData.getOriginPath());
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(mediaData.getOriginPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                fromCache = false;
            }

            if (bitmap == null || bitmap.isRecycled()) {
                SmartLog.w(TAG, "getBitmap return null");
                return null;
            }

            Bitmap.Config config = bitmap.getConfig();
            SmartLog.d(TAG, "bitmap.getConfig() " + config);

            if (config == Bitmap.Config.ARGB_8888) {
                return new BitmapBean(bitmap, fromCache);
            } else if (config == Bitmap.Config.RGB_565) {
                try {
                    Bitmap copiedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,false);
                    // Recycles the source only when this method created it. The copy belongs to
                    // the caller, so the bean is marked not cached.
                    if (!fromCache) {
                        bitmap.recycle();
                    }
                    SmartLog.d(TAG, "getBitmap cost time:" + (System.currentTimeMillis() - startTime));
                    return new BitmapBean(copiedBitmap, false);
                } catch (RuntimeException e) {
                    SmartLog.w(TAG, "RuntimeException : bitmap.setConfig(Bitmap.Config.ARGB_8888) failed");
                } catch (Exception e) {
                    SmartLog.w(TAG, "bitmap.setConfig(Bitmap.Config.ARGB_8888) failed");
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            SmartLog.w(TAG, e.getMessage());
        }

        return null;
    }

    public boolean isModelDownload() {
        return isModelDownload;
    }
    public void setModelDownload(boolean modelDownload) {
        isModelDownload = modelDownload;
    }
    /**
     * Queues a stage-0 task with no context. Stage 0 sorts ahead of waiting stage-1 and stage-2
     * tasks, but a task already running is not preempted.
     */
    public void loadModels() {
        submit(mThreadExecutorForVideoAnalysis,
            new AnalyzeVideoFutureTask(new AnalyzeVideoCallable(null, "TWO_STAGE", 0), 0));
    }

    /**
     * Read only when media is submitted, so it affects later submissions only.
     */
    public void setActionType(int mActionType) {
        this.mActionType = mActionType;
        SmartLog.i(TAG, " setActionType " + this.mActionType);
    }
}
