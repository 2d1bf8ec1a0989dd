/*
 * Lets a task be submitted to a thread pool while the pool holds it only weakly, so the task lives
 * only as long as an AutoReleaseNestedHolder keeps it. The constructor deposits the task into the
 * holder and builds a weak reference to itself. transfer then swaps such a task for a private
 * wrapper around that reference. The wrapper forwards run, queue-count and submit-time calls to
 * the task while it is still reachable, and skips them once it has been collected, so the pool
 * never keeps the task alive by itself.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Auto release the runnable that cannot actively remove the reference from the thread pool
 *
 */
public abstract class AutoReleaseRunnable extends MeasurableRunnable {

    public static final String TAG = "AutoReleaseRunnable";

    public final WeakReference<AutoReleaseRunnable> ref;

    /**
     * Construction
     *
     * @param holder the bag container
     */
    public AutoReleaseRunnable(AutoReleaseNestedHolder holder) {
        // Without a holder nothing else keeps the task strongly reachable, so no weak reference is
        // made and transfer later passes the task through unwrapped.
        if (holder == null) {
            this.ref = null;
            Log.i(TAG, "deposit holder is null");
        } else {
            // The holder's list is the strong owner; the weak reference made next is all the
            // pool-side wrapper will keep.
            holder.deposit(this);
            this.ref = new WeakReference<>(this);
        }
    }

    private WeakReference<AutoReleaseRunnable> getRef() {
        return ref;
    }

    /**
     * Wraps the runnable so that the thread pool only holds a weak reference to it
     *
     * @param nestedRunnable the source Runnable
     * @return the Runnable that can submit to thread pool
     */
    public static Runnable transfer(Runnable nestedRunnable) {
        WeakReference<AutoReleaseRunnable> ref = null;
        if (nestedRunnable instanceof AutoReleaseRunnable) {
            ref = ((AutoReleaseRunnable) nestedRunnable).getRef();
        }
        // Plain runnables, and AutoReleaseRunnable instances built with a null holder, are
        // returned unchanged.
        return ref != null ? new AutoReleaseRunnableWrapper(ref) : nestedRunnable;
    }

    @Override
    public long getId() {
        return runnableId;
    }

    @Override
    public void recordQueueNum(int queueWaitNum) {
        this.queueWaitNum = queueWaitNum;
    }

    private static final class AutoReleaseRunnableWrapper implements Measurable {
        public final WeakReference<AutoReleaseRunnable> autoReleaseRunnableRef;

        public final long runnableId;

        private AutoReleaseRunnableWrapper(WeakReference<AutoReleaseRunnable> autoReleaseRunnableRef) {
            this.autoReleaseRunnableRef = autoReleaseRunnableRef;

            // The id is copied now so getId still answers after the task is collected; it is -1
            // when there is no referent.
            if (this.autoReleaseRunnableRef == null) {
                this.runnableId = -1;
            } else {
                AutoReleaseRunnable runnable = this.autoReleaseRunnableRef.get();
                this.runnableId = runnable == null ? -1 : runnable.getId();
            }
        }

        @Override
        public void run() {
            if (this.autoReleaseRunnableRef != null) {
                AutoReleaseRunnable runnable = this.autoReleaseRunnableRef.get();
                if (runnable != null) {
                    // runWithScissors surrounds run with the queue-wait and execution-time checks
                    // of MeasurableRunnable unless measuring was disabled.
                    runnable.runWithScissors();
                } else {
                    Log.i(TAG, "runnable is released");
                }
            }
        }

        @Override
        public long getId() {
            return this.runnableId;
        }

        @Override
        public void recordQueueNum(int queueNum) {
            if (this.autoReleaseRunnableRef != null) {
                AutoReleaseRunnable runnable = this.autoReleaseRunnableRef.get();
                if (runnable != null) {
                    runnable.recordQueueNum(queueNum);
                }
            }
        }

        @Override
        public void recordSubmitTime() {
            if (this.autoReleaseRunnableRef != null) {
                AutoReleaseRunnable runnable = this.autoReleaseRunnableRef.get();
                if (runnable != null) {
                    runnable.recordSubmitTime();
                }
            }
        }
    }
}
