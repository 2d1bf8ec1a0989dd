/*
 * Helpers that chain ListenableFutures. catching and transform wrap the source in a derived future
 * that runs an AsyncFunction, register that future as a listener on the source, and return it. A
 * non-direct executor is wrapped in a ProxyExecutor bound to the derived future. getDone returns
 * the result of a future that has already completed, and throws otherwise.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureChains extends FutureUtilsBase {
    public static <V, X extends Throwable> ListenableFuture<V> catching(ListenableFuture<? extends V> listenableFuture, Class<X> cls, AsyncFunction<? super X, ? extends V> asyncFunction, Executor executor) {
        CatchingFutures.CatchingFuture catchingFuture = new CatchingFutures.CatchingFuture(listenableFuture, cls, asyncFunction);
        // A null executor throws NullPointerException, but only after the catching future has been
        // built and before it is registered.
        if (executor == null) {
            throw new NullPointerException();
        }
        Executor proxyExecutor = executor;
        if (executor != DirectExecutor.INSTANCE) {
            proxyExecutor = new ProxyExecutor(executor, catchingFuture);
        }
        ((FutureBase.DefaultFuture) listenableFuture).addListener(catchingFuture, proxyExecutor);
        return catchingFuture;
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        if (future.isDone()) {
            return (V) FutureResults.getResult(future);
        }
        // Calling this on an unfinished future is a usage error and is reported as
        // IllegalStateException, not by blocking.
        throw new IllegalStateException(FormatUtils.format("Future was expected to be done: %s", future));
    }

    public static <I, O> ListenableFuture<O> transform(ListenableFuture<I> listenableFuture, AsyncFunction<? super I, ? extends O> asyncFunction, Executor executor) {
        TransformFutures.TransformFuture transformFuture = new TransformFutures.TransformFuture(listenableFuture, asyncFunction);
        // DirectExecutor.INSTANCE is used as given; any other executor goes through ProxyExecutor.
        if (executor != null) {
            listenableFuture.addListener(transformFuture, executor != DirectExecutor.INSTANCE ? new ProxyExecutor(executor, transformFuture) : executor);
            return transformFuture;
        }
        throw new NullPointerException();
    }
}
