/*
 * Implements every Future method by forwarding to the delegate of FutureWrapper.FutureHolder. Each
 * call casts this to FutureHolder, so a subclass that is not one fails with ClassCastException.
 * cancel stays overridable, while the other four methods are final.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ForwardingFuture<V> extends AbstractFutureBase implements Future<V> {
    @Override // java.util.concurrent.Future
    public boolean cancel(boolean z) {
        return ((FutureWrapper.FutureHolder) this).delegate.cancel(z);
    }

    @Override // java.util.concurrent.Future
    public final V get() throws InterruptedException, ExecutionException {
        return (V) ((FutureWrapper.FutureHolder) this).delegate.get();
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return ((FutureWrapper.FutureHolder) this).delegate.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return ((FutureWrapper.FutureHolder) this).delegate.isDone();
    }

    @Override // java.util.concurrent.Future
    public final V get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return (V) ((FutureWrapper.FutureHolder) this).delegate.get(j, timeUnit);
    }
}
