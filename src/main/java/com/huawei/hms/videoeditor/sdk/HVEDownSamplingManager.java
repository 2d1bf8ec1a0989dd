package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingConfig;
import com.huawei.hms.videoeditor.sdk.render.CacheSweeper;
import com.huawei.hms.videoeditor.sdk.render.DownSamplingManager;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages down-sampling and trimming tasks, one task per input file path.
 */
public final class HVEDownSamplingManager {
    /**
     * Running tasks keyed by input path, read and written only under lock. An entry stays until
     * removeDownSampler drops it. While it exists, new starts and trims for that path are refused.
     */
    private static final HashMap<String, DownSamplerEntry> samplerMap = new HashMap<>();

    private static final Object lock = new Object();

    /**
     * Return values of needDownSampling. They share the numbers 0 and 1 with the RESULT_ codes
     * below, so the two sets must not be mixed.
     */
    @KeepOriginal
    public static final int NEED_DOWN_SAMPLING = 0;

    @KeepOriginal
    public static final int NO_NEED_DOWN_SAMPLING = 1;

    @KeepOriginal
    public static final int DOWN_SAMPLING_DONE = 2;

    /**
     * Result codes returned by startDownSampling and trimMedia and passed to
     * HVEDownSamplingCallback.onFinished.
     */
    @KeepOriginal
    public static final int RESULT_SUCCESS = 0;

    @KeepOriginal
    public static final int RESULT_CANCELED = 1;

    @KeepOriginal
    public static final int RESULT_FAILED = -1;

    /**
     * The callback of down-sampling.
     */
    @KeepOriginal
    public interface HVEDownSamplingCallback {
        /**
         * The percentage of down-sampling.
         * @param percentage The percentage of down-sampling.
         */
        void onProgress(int percentage);

        /**
         * Down-sampling task end callback.
         * @param resultCode the result code, {@link #RESULT_SUCCESS} is success,
         *                   {@link #RESULT_FAILED} is failed, {@link #RESULT_CANCELED} is
         *                   cancelled.
         */
        void onFinished(int resultCode);
    }

    /**
     * launch the down-sampling task.
     * @param inPath     the path of input video.
     * @param downSamplingCallback HVEDownSamplingCallback
     * @return the result code, {@link #RESULT_FAILED} if a task already exists for the input path
     */
    @KeepOriginal
    public static int startDownSampling(String inPath, HVEDownSamplingCallback downSamplingCallback) {
        synchronized (lock) {
            DownSamplerEntry downSamplerEntry = samplerMap.get(inPath);
            if (downSamplerEntry != null) {
                SmartLog.e("HVEDownSamplingManager", "startDownSampling failed, down sampler is already exist");
                return RESULT_FAILED;
            }
            // The entry is registered before the sampler starts, and the start runs inside the
            // lock. A concurrent call for the same path therefore sees the entry and fails.
            downSamplerEntry = new DownSamplerEntry();
            downSamplerEntry.sampler = new DownSamplingManager();
            // The count is one, so the single countDown in removeDownSampler releases any
            // stopDownSampling waiting on this task.
            downSamplerEntry.latch = new CountDownLatch(1);
            samplerMap.put(inPath, downSamplerEntry);
            SmartLog.i("HVEDownSamplingManager", "startDownSampling DOWN_SAMPLER_MAP size " + samplerMap.size());
            return downSamplerEntry.sampler.startDownSampling(inPath, downSamplingCallback);
        }
    }

    private static final class DownSamplerEntry {
        public DownSamplingManager sampler;

        public CountDownLatch latch;
    }

    /**
     * stop the down-sampling task.
     * @param inPath Input path to stop down-sampling.
     */
    @KeepOriginal
    public static void stopDownSampling(String inPath) {
        DownSamplerEntry downSamplerEntry;
        synchronized (lock) {
            downSamplerEntry = samplerMap.get(inPath);
            SmartLog.i("HVEDownSamplingManager", "stopDownSampling DOWN_SAMPLER_MAP size " + samplerMap.size());
        }
        // An unknown path, or a task already removed, is only logged.
        if (downSamplerEntry == null) {
            SmartLog.e("HVEDownSamplingManager", "stopDownSampling failed, down sampler is not exist");
            return;
        }
        // The lock is released before cancelling and waiting. removeDownSampler needs the same
        // lock to count the latch down, so waiting while holding it would always run to the
        // timeout.
        downSamplerEntry.sampler.cancel();
        try {
            // Waits at most 2000 ms for removeDownSampler. On timeout or interrupt it only logs
            // and returns, and the entry is left in the map.
            boolean isFinish = downSamplerEntry.latch.await(2000, TimeUnit.MILLISECONDS);
            if (!isFinish) {
                SmartLog.w("HVEDownSamplingManager", "stopDownSampling Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("HVEDownSamplingManager", "stopDownSampling error " + e);
        }
    }

    /**
     * Removes the task of the input path and releases a waiting stopDownSampling call.
     * @param inPath Input path of the task.
     */
    public static void removeDownSampler(String inPath) {
        DownSamplerEntry downSamplerEntry;
        synchronized (lock) {
            downSamplerEntry = samplerMap.get(inPath);
            // Removing a path with no entry does nothing, and no latch is released.
            samplerMap.remove(inPath);
            SmartLog.i("HVEDownSamplingManager", "removeDownSampler DOWN_SAMPLER_MAP size " + samplerMap.size());
        }
        // The count down comes after the removal, so a released stopDownSampling finds the path
        // already gone from the map.
        if (downSamplerEntry != null) {
            downSamplerEntry.latch.countDown();
        }
    }

    /**
     * Gets the directory of down-sampling results.
     * @return the directory of down-sampling results.
     */
    @KeepOriginalForApp
    public static String getCacheDirectory() {
        return DownSamplingManager.getOutputDir();
    }

    /**
     * Clears the down-sampling cache; fails while any task is running.
     * @param cacheCallback cacheCallback code
     */
    @KeepOriginalForApp
    public static void clearCache(HVEDownSamplingCallback cacheCallback) {
        synchronized (lock) {
            // Clearing is refused while a task is registered for any path. The check and the start
            // of the sweep both run under the lock, so no task can register in between.
            if (!samplerMap.isEmpty()) {
                SmartLog.e("HVEDownSamplingManager", "clearRedundantFile failed, down sampling task count:" + samplerMap.size());
                // The failure is reported through the callback synchronously, while the lock is
                // still held.
                cacheCallback.onFinished(RESULT_FAILED);
                return;
            }
            CacheSweeper cacheSweeper = new CacheSweeper();
            cacheSweeper.sweep(cacheCallback);
        }
    }

    private HVEDownSamplingManager() {
    }

    /**
     * Get The path of the down-sampling result
     * @param inPath inPath the path of input video.
     * @return the path of the down-sampling result
     */
    @KeepOriginal
    public static String getDownSamplingFilePath(String inPath) {
        return DownSamplingManager.getDownSamplingFile(inPath);
    }

    /**
     * Checks whether the file needs down-sampling for the given preview size.
     * @param filePath      Original path
     * @param previewWidth  previewWidth
     * @param previewHeight previewHeight
     * @return NEED_DOWN_SAMPLING、NO_NEED_DOWN_SAMPLING、DOWN_SAMPLING_DONE
     */
    @KeepOriginal
    public static int needDownSampling(String filePath, int previewWidth, int previewHeight) {
        return DownSamplingManager.checkDownSampling(filePath, previewWidth, previewHeight);
    }

    /**
     * Checks whether the file needs down-sampling.
     * @param inputPath Original path
     * @return NEED_DOWN_SAMPLING、NO_NEED_DOWN_SAMPLING、DOWN_SAMPLING_DONE
     */
    @KeepOriginal
    public static int needDownSampling(String inputPath) {
        return DownSamplingManager.needDownSampling(inputPath);
    }

    /**
     * HVEDownSamplingManager trim
     * @param config   config
     * @param callback callback
     * @return the result code, {@link #RESULT_FAILED} if a task already exists for the input path
     */
    @KeepOriginal
    public static int trimMedia(DownSamplingConfig config, HVEDownSamplingCallback callback) {
        synchronized (lock) {
            // Trims share the map with down-sampling, keyed by config.inputFilePath, so a trim and
            // a down-sampling of the same file cannot run together.
            DownSamplerEntry downSamplerEntry = samplerMap.get(config.inputFilePath);
            if (downSamplerEntry != null) {
                SmartLog.e("HVEDownSamplingManager", "trimMedia failed, down sampler is already exist");
                return RESULT_FAILED;
            }
            downSamplerEntry = new DownSamplerEntry();
            downSamplerEntry.sampler = new DownSamplingManager();
            downSamplerEntry.latch = new CountDownLatch(1);
            samplerMap.put(config.inputFilePath, downSamplerEntry);
            SmartLog.i("HVEDownSamplingManager", "trimMedia DOWN_SAMPLER_MAP size " + samplerMap.size());
            return downSamplerEntry.sampler.trimMedia(config, callback);
        }
    }
}
