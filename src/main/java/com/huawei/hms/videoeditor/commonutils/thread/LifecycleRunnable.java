/*
 * Ties a task's reachability to an AndroidX Lifecycle. The constructor stores the task in a static
 * map keyed by its id and registers an observer that removes that entry on ON_DESTROY. transfer
 * replaces a task built with a non-null lifecycle by a wrapper holding only the id, so the thread
 * pool references no task object. When the wrapper runs or records metrics it looks the task up in
 * the map, and only logs once the owner has been destroyed.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runnables that are auto removes from the Map object when the ctx object that submitted the thread pool loading task is destroyed
 *
 */
public abstract class LifecycleRunnable extends MeasurableRunnable {
    public static final String TAG = "LifecycleRunnable";

    /**
     * Shared by all instances and threads, hence the concurrent map; an entry stays until its
     * lifecycle reaches ON_DESTROY.
     */
    public static final ConcurrentHashMap<Long, LifecycleRunnable> RUNNABLE_CACHE = new ConcurrentHashMap<>();

    public final boolean isValid;

    /**
     * Construction
     *
     * @param lifecycle the lifecycle, can be obtain from real activity
     */
    public LifecycleRunnable(Lifecycle lifecycle) {
        if (lifecycle == null) {
            this.isValid = false;
            Log.i(TAG, "lifecycle is null");
        } else {
            this.isValid = true;
            // The MeasurableRunnable constructor has already run and assigned runnableId from the
            // shared counter, so the id is usable as a key here.
            long rId = this.getId();
            // The observer captures only the id, not the task, so the lifecycle itself does not
            // keep the task alive.
            lifecycle.addObserver(new InnerLifecycleObserver(rId));
            RUNNABLE_CACHE.put(rId, this);
            Log.i(TAG, "register runnable:" + rId);
        }
    }

    /**
     * transfer
     *
     * @param origin the origin runnable
     * @return the transferred runnable
     */
    public static Runnable transfer(Runnable origin) {
        if (origin instanceof LifecycleRunnable) {
            LifecycleRunnable real = (LifecycleRunnable) origin;
            // A task built with a null lifecycle was never put in the map, so it is returned as is
            // rather than wrapped.
            if (real.isValid) {
                origin = new LifecycleRunnableWrapper(real.getId());
            }
        }
        return origin;
    }

    @Override
    public long getId() {
        return runnableId;
    }

    @Override
    public void recordQueueNum(int queueWaitNum) {
        this.queueWaitNum = queueWaitNum;
    }

    private static class InnerLifecycleObserver implements LifecycleObserver {
        public final long runnableId;

        public InnerLifecycleObserver(long runnableId) {
            this.runnableId = runnableId;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            Log.i(TAG, "remove runnable id:" + runnableId);
            RUNNABLE_CACHE.remove(this.runnableId);
        }
    }

    private static class LifecycleRunnableWrapper implements Measurable {
        public final long runnableId;

        public LifecycleRunnableWrapper(long runnableId) {
            this.runnableId = runnableId;
        }

        @Override
        public void run() {
            // A missing entry means the owning lifecycle was destroyed before the pool reached
            // this task.
            LifecycleRunnable runnable = RUNNABLE_CACHE.get(this.runnableId);
            if (runnable != null) {
                runnable.runWithScissors();
            } else {
                Log.i(TAG, "runnable is released");
            }
        }

        @Override
        public long getId() {
            return this.runnableId;
        }

        @Override
        public void recordQueueNum(int queueNum) {
            LifecycleRunnable runnable = RUNNABLE_CACHE.get(this.runnableId);
            if (runnable != null) {
                runnable.recordQueueNum(queueNum);
            }
        }

        @Override
        public void recordSubmitTime() {
            LifecycleRunnable runnable = RUNNABLE_CACHE.get(this.runnableId);
            if (runnable != null) {
                runnable.recordSubmitTime();
            }
        }
    }
}
