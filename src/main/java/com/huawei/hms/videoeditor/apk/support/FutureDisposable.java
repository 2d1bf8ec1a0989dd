/*
 * Keeps the Future of a scheduled Runnable in an atomic reference, so the work can be cancelled
 * whether dispose happens before or after the future is known. The reference starts null, then
 * holds the scheduled future or one of the FINISHED and DISPOSED sentinels, which are compared by
 * identity. setFuture and dispose both update it with compare-and-set. A dispose that wins the
 * race therefore still cancels the future when setFuture delivers it later.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {

    private static final long serialVersionUID = 1811839108042568751L;
    public static final FutureTask<Void> FINISHED = new FutureTask<>(Source.EmptyRunnable, null);
    public final boolean mayInterrupt;

    public static final FutureTask<Void> DISPOSED = new FutureTask<>(Source.EmptyRunnable, null);
    public Thread runner;
    public final Runnable runnable;

    public FutureDisposable(final Runnable runnable) {
        this.runnable = runnable;
        // The only shown constructor always allows interruption.
        this.mayInterrupt = true;
    }

    // Stores the future unless the task has finished; cancels it right away if already disposed.
    public final void setFuture(final Future<?> f) {
        for (;;) {
            Future<?> current = get();
            if (current == FINISHED) {
                return;
            }
            if (current == DISPOSED) {
                // Never interrupt the thread that is running this task itself.
                if (runner != Thread.currentThread()) {
                    f.cancel(mayInterrupt);
                } else {
                    f.cancel(false);
                }
                return;
            }
            // A failed swap means dispose or another setFuture changed the value in between, so
            // the loop rereads it.
            if (compareAndSet(current, f)) {
                return;
            }
        }
    }

    @Override
    public final void dispose() {
        Future<?> current = get();
        if (current != FINISHED && current != DISPOSED) {
            if (compareAndSet(current, DISPOSED)) {
                // Null means no future was stored yet, and the DISPOSED mark alone makes a later
                // setFuture cancel it.
                if (current != null) {
                    if (runner != Thread.currentThread()) {
                        current.cancel(mayInterrupt);
                    } else {
                        current.cancel(false);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        String stateString;
        Future<?> f = get();
        if (f == FINISHED) {
            stateString = "Finished";
        } else if (f == DISPOSED) {
            stateString = "Disposed";
        } else if (runner != null) {
            stateString = CommonUtils.newBuilderWith("Running on ").append(runner).toString();
        } else {
            stateString = "Waiting";
        }
        return getClass().getSimpleName() + "[" + stateString + "]";
    }
}
