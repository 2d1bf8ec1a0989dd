package com.huawei.hms.videoeditor.commonutils.thread;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cached pool for short engine jobs: each job runs at once on an idle or new thread, which is
 * named after the job while it runs.
 */
public final class HveCachedPool {
    private static final String TAG = "HveCachedPool";

    private static final int KEEP_ALIVE_SECONDS = 60;

    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<>(), new HveThreadFactory("cached"));

    private HveCachedPool() {
    }

    /**
     * Returns null when the task is null or the pool refuses it.
     */
    public static Future<?> submit(String name, Runnable task) {
        if (task == null) {
            SmartLog.e(TAG, "submit: task is null, name:" + name);
            return null;
        }
        try {
            return POOL.submit(() -> {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                current.setName(oldName + "-" + name);
                try {
                    task.run();
                } catch (RuntimeException e) {
                    SmartLog.e(TAG, name + " failed: " + e.getMessage());
                    throw e;
                } finally {
                    current.setName(oldName);
                }
            });
        } catch (RejectedExecutionException e) {
            SmartLog.e(TAG, "submit: task is rejected, name:" + name);
            return null;
        }
    }
}
