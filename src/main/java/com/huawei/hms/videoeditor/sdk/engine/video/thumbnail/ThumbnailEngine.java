package com.huawei.hms.videoeditor.sdk.engine.video.thumbnail;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnail processing engine, which manages the thread pool for thumbnail processing.
 *
 */
@KeepOriginal
public class ThumbnailEngine {
    private static final String TAG = "ThumbnailEngine";
    private ExecutorService thumbnailService;

    private static final class InstanceHolder {
        private static final ThumbnailEngine instance = new ThumbnailEngine();
    }

    /**
     * Singleton mode, which is used to obtain thumbnail engine instances.
     *
     * @return Thumbnail engine instance.
     */
    public static final ThumbnailEngine getInstance() {
        return InstanceHolder.instance;
    }

    private ThumbnailEngine() {
        // Two fixed threads with an unbounded queue, so at most two decodes run at once and
        // further tasks wait in the queue. The 60 s keep-alive does not apply, because core
        // threads do not time out by default.
        thumbnailService = new ThreadPoolExecutor(2, 2,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new HveThreadFactory("ThumbnailEngine")
        );
    }

    /**
     * Submit a thumbnail task.
     *
     * @param runnable task.
     */
    public void submitTask(Runnable runnable) {
        try {
            // Anything the runnable throws is captured in the Future that submit returns, and that
            // Future is discarded.
            thumbnailService.submit(runnable);
        } catch (RejectedExecutionException e) {
            // A rejected task is dropped after logging, and the caller is not told.
            SmartLog.e(TAG, "submitTask failed");
        }
    }
}
