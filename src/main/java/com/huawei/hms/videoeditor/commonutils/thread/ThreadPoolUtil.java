/*
 * Provides process-wide executors: fixed-size normal and background pools, an emergency pool that
 * grows without a thread cap, a scheduled pool, a fork-join pool for callables, named group pools
 * created on demand, and a main-thread handler. Submit methods wrap each task through
 * LifecycleRunnable, AutoReleaseRunnable and MeasurableRunnable, pick a pool by group name or
 * priority, and return a Cancelable over the resulting Future or handler post. Group pools live in
 * a shared map guarded by GROUP_LOCK until shutdownGroup removes them. The afterExecute hooks
 * route finished tasks to handleThreadException, which logs failures captured inside FutureTasks.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局唯一线程池类
 */
public final class ThreadPoolUtil {
    /**
     * Log tag used by every log call in this class and its nested classes.
     */
    public static final String TAG = "ThreadPoolUtil";

    public static final String MTAG = "ThreadMeasure";

    /**
     * Current system CPU number.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * The core size of normal thread pool.
     */
    public static final int NORMAL_POOL_SIZE = CPU_COUNT;

    /**
     * The core size of the emergency thread pool, used for priority value 10.
     */
    public static final int EMERGENCY_POOL_SIZE = 2;

    /**
     * The core size of the background thread pool, used for priority value 1.
     */
    public static final int BACKGROUND_POOL_SIZE = 2;

    /**
     * Forms the prefix "x-timer-" for threads of the scheduled pool.
     */
    public static final String TIMER_THREAD_NAME = "timer";

    /**
     * The main thread name.
     */
    public static final String MAIN_THREAD_NAME = "main";

    /**
     * group thread pool keep alive time
     */
    public static final int NORMAL_GROUP_POOL_KEEP_ALIVE_SECONDS = 30;

    /**
     * Callable thread pool.
     */
    public static ExecutorService callableThreadPool;

    /**
     * Default thread pool.
     */
    public static final ThreadPoolExecutor NORMAL_THREAD_POOL = new ThreadPoolExecutor(NORMAL_POOL_SIZE, NORMAL_POOL_SIZE,
            0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new PriorityGroupedThreadFactory(Thread.NORM_PRIORITY, null)) {
        // Runs on the worker thread after each task. ThreadPoolExecutor.submit wraps tasks in a
        // FutureTask, which catches the task's exception, so t is null here and the failure must
        // be pulled out of the future in handleThreadException.
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("NORMAL_THREAD_POOL", r, t);
        }
    };

    /**
     * Clamps CPU_COUNT - 1 into the range 2 to 4: 8 CPUs gives min(7, 4) = 4, 4 CPUs gives 3, 2
     * CPUs gives max(2, 1) = 2.
     */
    public static final int NORMAL_GROUP_POOL_SIZE = Math.max(2, Math.min(NORMAL_POOL_SIZE - 1, 4));

    /**
     * Background thread pool.
     */
    public static final ThreadPoolExecutor BACKGROUND_THREAD_POOL = new ThreadPoolExecutor(BACKGROUND_POOL_SIZE, BACKGROUND_POOL_SIZE,
            0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new PriorityGroupedThreadFactory(Thread.MIN_PRIORITY, null)) {
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("BACKGROUND_THREAD_POOL", r, t);
        }
    };

    /**
     * Emergency thread pool without an upper limit on thread count.
     */
    public static final ThreadPoolExecutor EMERGENCY_THREAD_POOL = new ThreadPoolExecutor(EMERGENCY_POOL_SIZE, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<>(), new PriorityGroupedThreadFactory(Thread.MAX_PRIORITY, null)) {
        // This pool's SynchronousQueue holds no tasks, so a submission that finds no idle thread
        // starts a new one; threads beyond the two core threads exit after 60 seconds idle.
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            handleThreadException("EMERGENCY_THREAD_POOL", r, t);
        }
    };

    /**
     * Has no afterExecute override, so handleThreadException never sees the tasks run here.
     */
    public static final ScheduledThreadPoolExecutor SCHEDULED_THREAD_POOL = new ScheduledThreadPoolExecutor(NORMAL_POOL_SIZE,
            new TimerThreadFactory());

    /**
     * Parallelism equals the CPU count; asyncMode true gives FIFO order for forked tasks that are
     * never joined, and the null handler leaves uncaught worker errors to the default handling.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static final ForkJoinPool FORK_JOIN_POOL = new ForkJoinPool(NORMAL_POOL_SIZE, ForkJoinPool.defaultForkJoinWorkerThreadFactory,
            null, true);

    /**
     * Runnables posted here execute on the main looper's thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Plain HashMap, so every read or write must hold GROUP_LOCK.
     */
    public static final Map<String, ThreadPoolExecutor> GROUP_THREAD_POOLS = new HashMap<>();

    public static final Object GROUP_LOCK = new Object();

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // Callables passed to call() therefore run on the fork-join pool.
        callableThreadPool = FORK_JOIN_POOL;
    }

    /**
     * Returns at once when the executor already passed a throwable; otherwise it inspects
     * FutureTask results for a failure to log.
     */
    public static void handleThreadException(String threadPool, Runnable r, Throwable t) {
        if (t != null) {
            return;
        }
        // afterExecute runs only after the task finished, so get() returns or throws immediately
        // without blocking.
        if (r instanceof FutureTask<?>) {
            try {
                ((FutureTask<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // The task's own exception is the cause of the ExecutionException, so that is what
                // gets logged.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; t stays null, so nothing is logged for this case.
                Thread.currentThread().interrupt();
            } catch (Throwable tt) {
                t = tt;
            } finally {
                if (t != null) {
                    // Cancellation is expected after cancel(), so it is only a warning; any other
                    // failure is logged as an error with its full stack trace.
                    if (t instanceof CancellationException) {
                        SmartLog.w(ThreadPoolUtil.TAG, threadPool + ":" + t);
                    } else {
                        SmartLog.e(ThreadPoolUtil.TAG, threadPool + ":" + getStackTrace(t));
                    }
                }
            }
        }
    }

    /**
     * Returns "" for a null runnable; for anonymous or local classes getCanonicalName returns
     * null.
     */
    public static String getRunnableMethod(Runnable runnable) {
        if (runnable == null) {
            return "";
        }
        return runnable.getClass().getCanonicalName() ;
    }

    public static String getStackTrace(Throwable throwable) {
        //记录并返回异常信息，流在finally中关闭
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            // Closing the PrintWriter also closes the StringWriter, which holds no resources, so
            // the returned string is already built.
            pw.close();
        }
    }

    /**
     * 按分组或优先级选择线程池
     *
     * @param group String
     * @param type int
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getThreadPoolInner(String group, int type) {
        // A non-empty group wins over type: the group's pool is fetched or created with default
        // size and priority, and type is ignored.
        if (!StringUtil.isEmpty(group)) {
            return getGroupedThreadPool(group, -1, -1);
        }
        // Only exact values 10 and 1 select the emergency and background pools; any other value,
        // such as 7, goes to the normal pool.
        if (type == Thread.MAX_PRIORITY) {
            return EMERGENCY_THREAD_POOL;
        } else if (type == Thread.MIN_PRIORITY) {
            return BACKGROUND_THREAD_POOL;
        } else {
            return NORMAL_THREAD_POOL;
        }
    }

    /**
     * 封装getThreadPoolInner，对外开放
     */
    public static ThreadPoolExecutor getThreadPool(String group, int type) {
        return getThreadPoolInner(group, type);
    }

    /**
     * poolSize and priority take effect only when the category is first created; a later call with
     * other values gets the existing pool unchanged. Example: poolSize 0 and priority -1 on an
     * 8-CPU device give 4 threads at priority 5.
     */
    public static ThreadPoolExecutor getGroupedThreadPool(@NonNull String category, int poolSize, int priority) {
        final int realCpuSize;
        if (poolSize <= 0) {
            realCpuSize = NORMAL_GROUP_POOL_SIZE;
        } else {
            realCpuSize = poolSize;
        }

        final int realPriority;
        if (priority == -1) {
            realPriority = Thread.NORM_PRIORITY;
        } else {
            realPriority = priority;
        }

        // The lookup and insert share one lock so two callers cannot both create a pool for the
        // same category.
        synchronized (GROUP_LOCK) {
            ThreadPoolExecutor threadPoolExecutor = GROUP_THREAD_POOLS.get(category);
            if (threadPoolExecutor != null) {
                return threadPoolExecutor;
            }
            ThreadPoolExecutor threadPoolExecutor1 = new ThreadPoolExecutor(realCpuSize, realCpuSize,
                    NORMAL_GROUP_POOL_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    new PriorityGroupedThreadFactory(realPriority, category)) {
                @Override
                public void afterExecute(Runnable r, Throwable t) {
                    handleThreadException("GROUP_THREAD_POOLS:" + category, r, t);
                }
            };
            // Lets even core threads exit after 30 idle seconds, so an unused group holds no
            // threads.
            threadPoolExecutor1.allowCoreThreadTimeOut(true);
            GROUP_THREAD_POOLS.put(category, threadPoolExecutor1);
            return threadPoolExecutor1;
        }
    }

    /**
     * Removes the pool under the lock but shuts it down outside it; shutdown lets queued tasks
     * finish, and a later request for the same category builds a new pool.
     */
    public static void shutdownGroup(String category) {
        ThreadPoolExecutor threadPoolExecutor;
        synchronized (GROUP_LOCK) {
            threadPoolExecutor = GROUP_THREAD_POOLS.remove(category);
        }
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
            SmartLog.i(TAG, "group thread pool shutdown:" + category);
        }
    }

    public static Cancelable backgroundSubmit(Runnable task) {
        return submitInner(task, Thread.MIN_PRIORITY, null);
    }

    public static Cancelable emergencySubmit(Runnable task) {
        return submitInner(task, Thread.MAX_PRIORITY, null);
    }

    public static Cancelable submit(Runnable task) {
        return submitInner(task, Thread.NORM_PRIORITY, null);
    }

    public static Cancelable submitWithGroup(String group, Runnable task) {
        return submitInner(task, Thread.NORM_PRIORITY, group);
    }

    /**
     * Wraps the task in a PriorityRunnable, records submit time and current queue length on it,
     * then submits to the pool chosen by getThreadPoolInner.
     */
    public static Cancelable submitInner(Runnable task, int theadPriority, String group) {
        if (task == null) {
            SmartLog.e(TAG, "submit: Task is null" + ", priority:" + PriorityGroupedThreadFactory.getPriorityName(theadPriority)
                    + ", group:" + group);
            // A null task still yields a Cancelable, but with no future, so cancel() only logs an
            // error.
            return SubmitCancelable.from(null);
        } else {
            ThreadPoolExecutor threadPool = getThreadPoolInner(group, theadPriority);
            // Read before submitting, so it counts the tasks queued ahead of this one.
            int queueSize = threadPool.getQueue().size();
            PriorityRunnable priorityRunnable = new PriorityRunnable(task, theadPriority);
            priorityRunnable.recordSubmitTime();
            priorityRunnable.recordQueueNum(queueSize);
            priorityRunnable.getId();
            getRunnableMethod(task);
            try {
                // submit wraps priorityRunnable in a FutureTask; that is the object
                // handleThreadException later unwraps.
                return SubmitCancelable.from(threadPool.submit(priorityRunnable));
            } catch (RejectedExecutionException e) {
                SmartLog.e(TAG, "submit: Task is rejected" + ", priority:" + PriorityGroupedThreadFactory.getPriorityName(theadPriority)
                        + ", group:" + group);
                return SubmitCancelable.from(null);
            }
        }
    }

    /**
     * The same Measurable instance is posted and stored in PostCancelable, so cancelling can find
     * the exact posted callback on MAIN_HANDLER.
     */
    public static Cancelable postToMain(Runnable task) {
        Measurable measurable = MeasurableRunnable.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));
        measurable.recordSubmitTime();
        measurable.getId();
        getRunnableMethod(task);
        MAIN_HANDLER.post(measurable);
        return new PostCancelable(MAIN_HANDLER, measurable);
    }

    public static Cancelable postToMainDelayed(Runnable task, long delayMillis) {
        Measurable measurable = MeasurableRunnable.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));
        measurable.getId();
        getRunnableMethod(task);
        MAIN_HANDLER.postDelayed(measurable, delayMillis);
        return new PostCancelable(MAIN_HANDLER, measurable);
    }

    /**
     * The returned Cancelable cancels the ScheduledFuture, which interrupts the timer thread if
     * the task is running.
     */
    public static Cancelable schedule(Runnable task, long delay, TimeUnit timeUnit) {
        Measurable measurable = MeasurableRunnable.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));
        measurable.getId();
        getRunnableMethod(task);
        ScheduledFuture<?> scheduledFuture = SCHEDULED_THREAD_POOL.schedule(measurable, delay, timeUnit);
        return SubmitCancelable.from(scheduledFuture);
    }

    /**
     * One wrapped Measurable instance is reused for every period; under fixed-rate scheduling an
     * exception thrown by the task stops later runs.
     */
    public static Cancelable scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit timeUnit) {
        Measurable measurable = MeasurableRunnable.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(task)));
        measurable.getId();
        getRunnableMethod(task);
        ScheduledFuture<?> scheduledFuture = SCHEDULED_THREAD_POOL.scheduleAtFixedRate(measurable, initialDelay, period, timeUnit);
        return SubmitCancelable.from(scheduledFuture);
    }

    /**
     * Returns the fork-join pool's Future directly, without the wrappers the Runnable methods add.
     */
    public static <T> Future<T> call(Callable<T> task) {
        return callableThreadPool.submit(task);
    }

    public static void recordSubmitLog(long id, String method, int poolSize, int queueSize, String name) {
    }

    /**
     * Builds non-daemon threads named "x-<priority>-<category>-<n>", for example "x-norm-def-1"
     * for the normal pool or "x-norm-decode-1" for a group "Decode".
     */
    private static class PriorityGroupedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadNumber;

        public final String namePrefix;

        public PriorityGroupedThreadFactory(int priority, String category) {
            this.threadNumber = new AtomicInteger(1);
            String categoryInLowerCase;
            if (category == null) {
                categoryInLowerCase = "def";
            } else {
                categoryInLowerCase = StringUtil.str2LowerCase(category);
            }
            this.namePrefix = "x-" + getPriorityName(priority) + "-" + categoryInLowerCase + "-";
        }

        /**
         * Maps 10 to "emrg", 1 to "back" and every other value to "norm"; used both for thread
         * names and log messages.
         */
        public static String getPriorityName(int priority) {
            String trhreadPriorityName;
            if (priority == Thread.MAX_PRIORITY) {
                trhreadPriorityName = "emrg";
            } else if (priority == Thread.MIN_PRIORITY) {
                trhreadPriorityName = "back";
            } else {
                trhreadPriorityName = "norm";
            }
            return trhreadPriorityName;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, this.namePrefix + this.threadNumber.getAndIncrement());
            // Tasks submitted through submit run inside FutureTask, which catches their
            // exceptions, so this handler sees only throwables that escape that wrapper.
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    SmartLog.e(TAG, t.getName() + " : " + e.getMessage());
                }
            });
            // A new Thread inherits daemon status from the thread that creates it, so it is forced
            // off.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    /**
     * Produces threads "x-timer-1", "x-timer-2" and so on, without an uncaught-exception handler.
     */
    private static class TimerThreadFactory implements ThreadFactory {

        public final AtomicInteger threadNumber;

        public final String namePrefix;

        public TimerThreadFactory() {
            this.threadNumber = new AtomicInteger(1);
            this.namePrefix = "x-" + TIMER_THREAD_NAME + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, this.namePrefix + this.threadNumber.getAndIncrement());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    /**
     * Carries the task plus the Android thread priority to apply on the worker before the task
     * runs; the measuring calls forward to the wrapped task.
     */
    private static class PriorityRunnable implements Measurable {

        public final int threadPriorityInner;

        public final Measurable runnableInner;

        public PriorityRunnable(Runnable r, int threadPriority) {
            runnableInner = MeasurableRunnable.makeMeasurable(AutoReleaseRunnable.transfer(LifecycleRunnable.transfer(r)));
            // Only priority 1 maps to the background process priority; 5 and even 10 map to
            // THREAD_PRIORITY_DEFAULT.
            threadPriorityInner = (threadPriority == Thread.MIN_PRIORITY)
                    ? android.os.Process.THREAD_PRIORITY_BACKGROUND : android.os.Process.THREAD_PRIORITY_DEFAULT;
        }

        @Override
        public void run() {
            if (runnableInner == null) {
                SmartLog.w(TAG, "inner runnable is null, can NOT run");
                return;
            }
            // Pool threads are reused, so the priority is set again at the start of each task
            // rather than once per thread.
            android.os.Process.setThreadPriority(threadPriorityInner);
            runnableInner.run();
        }

        @Override
        public void recordQueueNum(int size) {
            if (runnableInner == null) {
                SmartLog.w(TAG, "inner runnable is null, can NOT record queue");
                return;
            }
            runnableInner.recordQueueNum(size);
        }

        @Override
        public void recordSubmitTime() {
            if (runnableInner == null) {
                SmartLog.w(TAG, "inner runnable is null, can NOT record submit");
                return;
            }
            runnableInner.recordSubmitTime();
        }

        @Override
        public long getId() {
            if (runnableInner == null) {
                SmartLog.w(TAG, "inner runnable is null, can NOT getId");
                return -1;
            }
            return runnableInner.getId();
        }
    }

    /**
     * Adapts a possibly null Future to Cancelable; the null case comes from a null or rejected
     * task.
     */
    private static final class SubmitCancelable implements Cancelable {

        public Future<?> futureTask;

        public SubmitCancelable(@Nullable Future<?> futureTask) {
            this.futureTask = futureTask;
        }

        public static SubmitCancelable from(@Nullable Future<?> future) {
            return new SubmitCancelable(future);
        }

        @Override
        public void cancel() {
            if (futureTask == null) {
                SmartLog.e(TAG, "future not set, cannot cancel");
            } else {
                // Passing true interrupts the worker if the task is already running; a task still
                // queued will not start.
                futureTask.cancel(true);
            }
        }

        @Override
        public boolean isCanceled() {
            if (futureTask == null) {
                SmartLog.e(TAG, "future not set, same as canceled");
                // With no future this reports false while logging.
                return false;
            } else {
                return futureTask.isCancelled();
            }
        }
    }

}
