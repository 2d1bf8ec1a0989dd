/*
 * Provides shared and named thread pools plus common failure logging. submit sends work to the
 * single DEFAULT_EXECUTOR, whose queue has no bound, so it queues tasks instead of growing past
 * CORE_POOL_SIZE threads. getExecutor lazily creates one GroupThreadPoolExecutor per name and
 * caches it under a lock. Named pools report each finished task through logTaskFailure, which
 * pulls the exception out of the task's future and logs it with a full stack trace.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 维护一个线程池
 */
@Deprecated
public class ThreadPoolUtil2 {

    /**
     * 获取cpu的核心数
     */
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    // 核心线程数
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 4));

    /**
     * Uses the same formula as CORE_POOL_SIZE. With 8 processors, min(7, 4) gives 4. With 2
     * processors, min(1, 4) gives 1, which the floor raises to 2.
     */
    private static final int DEFAULT_POOL_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 4));

    // 最大线程数
    public static final int MAX_POOL_SIZE = CORE_COUNT * 2 + 1;

    // 默认线程池
    public static final ThreadPoolExecutor DEFAULT_EXECUTOR =
        new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, (long) 30, TimeUnit.SECONDS, new LinkedBlockingQueue());

    /**
     * Keyed by executor name and touched only while holding executorMapLock, because HashMap is
     * not thread-safe.
     */
    private static final Map<String, ThreadPoolExecutor> executorMap = new HashMap<>();

    private static final Object executorMapLock = new Object();

    /**
     * 使用共享线程池执行任务
     *
     * @param task Runnable
     */
    public static void submit(Runnable task) {
        if (task == null) {
            SmartLog.e("ThreadPoolUtil", "submit: Task is null!");
            return;
        }
        Future<?> f;
        try {
            f = DEFAULT_EXECUTOR.submit(task);
        } catch (RejectedExecutionException e) {
            SmartLog.e("ThreadPoolUtil", "submit: Task is rejected!");
            return;
        }
        // Checked immediately after submission. Any exception the task throws is held in the
        // future, which nothing here reads, and the default executor does not log it.
        if (f.isCancelled()) {
            SmartLog.w("ThreadPoolUtil", "submit task,  Future is cancelled");
        }
    }

    /**
     * 获取单独的线程池，不与其他线程池共享
     *
     * @param executorName 线程池名字
     * @param poolSize     线程池大小
     * @param priority     线程优先级
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getExecutor(String executorName, int poolSize, int priority) {
        // A non-positive size falls back to DEFAULT_POOL_SIZE, and a priority of -1 means
        // Thread.NORM_PRIORITY.
        int size = poolSize <= 0 ? DEFAULT_POOL_SIZE : poolSize;
        if (priority == -1) {
            priority = Thread.NORM_PRIORITY;
        }
        synchronized (executorMapLock) {
            ThreadPoolExecutor executor = executorMap.get(executorName);
            // Only the first call for a name creates the pool, so its size and priority win; later
            // calls with other values get the cached pool unchanged.
            if (executor == null) {
                executor = new GroupThreadPoolExecutor(size, size, (long) 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), new PriorityGroupedThreadFactory(priority, executorName),
                    executorName);
                // Core and maximum sizes are equal, and core timeout lets every idle thread exit
                // after 30 seconds.
                executor.allowCoreThreadTimeOut(true);
                executorMap.put(executorName, executor);
            }
            return executor;
        }
    }

    /**
     * 统一处理任务执行失败的回调
     *
     * @param threadGroupName 线程组名称
     * @param task            具体的任务
     * @param throwable       线程组轮询线程的异常
     */
    public static void logTaskFailure(String threadGroupName, Runnable task, Throwable throwable) {
        Throwable exception = throwable;
        // When afterExecute hands over its FutureTask, the task has already finished, so get
        // returns or throws at once instead of blocking.
        if (exception == null && task instanceof FutureTask) {
            try {
                ((FutureTask<?>) task).get();
            } catch (CancellationException ce) {
                // A cancelled task leaves exception null, so this warning is its only log entry.
                SmartLog.w("ThreadPoolUtil", threadGroupName + ":" + ce);
            } catch (ExecutionException ee) {
                exception = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt status that the interrupted get cleared.
                Thread.currentThread().interrupt();
            } catch (Throwable t) {
                exception = t;
            } finally {
                logIfException(threadGroupName, exception);
            }
        } else {
            logIfException(threadGroupName, exception);
        }
    }

    private static void logIfException(String threadGroupName, Throwable exception) {
        if (exception != null) {
            if (exception instanceof CancellationException) {
                SmartLog.w("ThreadPoolUtil", threadGroupName + ":" + exception);
            } else {
                SmartLog.e("ThreadPoolUtil",
                    LogMessageBuilder2.joinToBuilder(threadGroupName, ":").append(stackTraceToString(exception))
                        .toString());
            }
        }
    }

    private static String stackTraceToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            // Appending "" turns a null message into the text "null".
            SmartLog.e("ThreadPoolUtil", ex.getMessage() + "");
            ex.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            pw.close();
        }
    }
}
