package com.huawei.hms.videoeditor.commonutils.thread;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Check the class with the thread run time
 *
 */
public abstract class MeasurableRunnable implements Measurable {
    /**
     * The execution time exceeds the threshold and prints a detailed warning log
     */
    public static long EXECUTING_THRESHOLD = 1000;

    /**
     * The waiting time exceeds the threshold and prints a detailed warning log
     */
    public static long WARNING_WAIT_THRESHOLD = 1000;

    public static final String TAG = "ThreadMeasure";

    /**
     * A single counter is shared by every subclass, so ids are unique within the process, starting
     * at 0.
     */
    public static final AtomicLong RUNNABLE_ID_COUNTER = new AtomicLong(0L);

    /**
     * -1 means not recorded, and the matching measurement or log part is skipped.
     */
    public long submitTime = -1L;

    public long beforeExecTime = -1L;

    public int queueWaitNum = -1;

    public boolean measureDisabled = false;

    public final long runnableId;

    /**
     * Construction
     */
    public MeasurableRunnable() {
        runnableId = RUNNABLE_ID_COUNTER.getAndIncrement();
    }

    /**
     * Measurable instances are returned unchanged, and anything else is wrapped. A null runnable
     * is wrapped too and only logs when run.
     */
    public static Measurable makeMeasurable(Runnable runnable) {
        Measurable measure;
        if (runnable instanceof Measurable) {
            measure = (Measurable) runnable;
        } else {
            measure = new MeasurableRunnableWrapper(runnable);
        }
        return measure;
    }

    /**
     * Disable the time measurement
     */
    public void disableMeasure() {
        this.measureDisabled = true;
    }

    @Override
    public long getId() {
        return runnableId;
    }

    /**
     * Detect the execution time of the task
     */
    public void measureExecutingTime() {
        // Execution time needs beforeExecTime, which only measureQueueWaitingTime sets. It must
        // run first.
        if (beforeExecTime == -1L) {
            Log.i(TAG, "not set before exec time, id:" + runnableId);
        } else {
            final long current = System.currentTimeMillis();
            final long pastTime = current - beforeExecTime;

            if (pastTime > EXECUTING_THRESHOLD) {
                Thread thread = Thread.currentThread();
                Log.w(TAG, ("exec too long time, id:" + runnableId + ", last:" + pastTime + "(ms), tName:" + thread.getName() + ", tPry:" + thread.getPriority()));
            }
        }
    }

    /**
     * Detect the wait time of tasks in the queue
     */
    public void measureQueueWaitingTime() {
        // This is set even when no submit time was recorded, so execution time is still measured.
        // For example, submitted at 1000ms and started at 2500ms gives a 1500ms wait, which is
        // over 1000, so it warns.
        beforeExecTime = System.currentTimeMillis();

        if (submitTime != -1L) {
            final long pastTime = beforeExecTime - submitTime;

            if (pastTime > WARNING_WAIT_THRESHOLD) {
                Thread thread = Thread.currentThread();
                String queueNumLog = this.getQueueWaitLog();
                Log.w(TAG, "wait too long in queue, id:" + runnableId + ", wait:" + pastTime + "(ms)" + queueNumLog + ", tName:" + thread.getName() + ", tPry:" + thread.getPriority());
            }
        }
    }

    @Override
    public void recordQueueNum(int queueWaitNum) {
        this.queueWaitNum = queueWaitNum;
    }

    @Override
    public void recordSubmitTime() {
        submitTime = System.currentTimeMillis();
    }

    /**
     * Runs the task, measuring its queue wait and execution time unless measuring is disabled
     */
    public void runWithScissors() {
        // When disabled, neither the wait time nor the run time is measured.
        if (measureDisabled) {
            run();
        } else {
            measureQueueWaitingTime();
            run();
            measureExecutingTime();
        }
    }

    private String getQueueWaitLog() {
        return queueWaitNum == -1 ? "" : ", queue:" + queueWaitNum;
    }

    /**
     * The default generic Runnable, which can be wrapped as an interface with a detection time function.
     */
    private static class MeasurableRunnableWrapper extends MeasurableRunnable {
        public final Runnable innerRunnable;

        public MeasurableRunnableWrapper(Runnable innerRunnable) {
            this.innerRunnable = innerRunnable;
        }

        private void runInternally() {
            if (innerRunnable == null) {
                Log.w(TAG, "no inner runnable, id:" + getId());
            } else {
                MeasurableRunnableWrapper.this.measureQueueWaitingTime();
                innerRunnable.run();
                MeasurableRunnableWrapper.this.measureExecutingTime();
            }
        }

        public static MeasurableRunnableWrapper wrap(Runnable innerRunnable) {
            return new MeasurableRunnableWrapper(innerRunnable);
        }

        @Override
        public void run() {
            this.runInternally();
        }

        /**
         * run and runWithScissors share one path here, so the inner task is measured once either
         * way. measureDisabled is not consulted.
         */
        @Override
        public void runWithScissors() {
            this.runInternally();
        }
    }
}
