/*
 * Process-wide holder of a worker pool for immediate tasks and a single looper thread for delayed
 * ones; the one instance is created when InstanceHolder is first loaded by getInstance.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.hms.videoeditor.commonutils.thread.HveThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    private ThreadPoolExecutor workerPool;

    private Handler delayedHandler;

    private HandlerThread delayedThread;

    private ThreadManager() {
        // With an unbounded deque, further tasks wait in the queue once 32 threads exist, so the
        // pool does not grow past 32 and the maximum size and 60-second keep-alive never come into
        // play.
        workerPool = new ThreadPoolExecutor(32, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new LinkedBlockingDeque(), new HveThreadFactory("hvefix"));
        delayedThread = new HandlerThread("hve-delayed");
        delayedThread.start();
        delayedHandler = new Handler(delayedThread.getLooper());
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final <T> Future<T> submit(Callable<T> task) {
        return workerPool.submit(task);
    }

    /**
     * All delayed tasks run one at a time on the hve-delayed thread; cancelDelayed removes pending
     * posts of the same Runnable instance.
     */
    public final void postDelayed(Runnable task, long delay) {
        delayedHandler.postDelayed(task, delay);
    }

    public final void cancelDelayed(Runnable task) {
        delayedHandler.removeCallbacks(task);
    }

    public final void execute(Runnable task) {
        workerPool.execute(task);
    }

    public static final class InstanceHolder {
        private static ThreadManager instance = new ThreadManager();

        public static ThreadManager getInstance() {
            return InstanceHolder.instance;
        }
    }
}
