/*
 * Base executor whose tasks are built as TrustedFutureTask, so that the three submit overloads can
 * return them as ListenableFuture. Subclasses supply execute and the shutdown and termination
 * methods that AbstractExecutorService leaves abstract.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;

public abstract class TaskExecutorService extends AbstractExecutorService implements ListeningExecutorService {

    /**
     * Executors.callable turns the Runnable into a Callable that returns value after running it,
     * so both overloads build the same task type.
     */
    @Override
    public final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new TrustedFutureTask<>(Executors.callable(runnable, value));
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new TrustedFutureTask<>(callable);
    }

    /**
     * AbstractExecutorService.submit gets its task from newTaskFor and passes it to execute before
     * returning it, so the object cast here is the TrustedFutureTask built above.
     */
    @Override
    public final ListenableFuture<?> submit(Runnable task) {
        return (ListenableFuture<?>) super.submit(task);
    }

    @Override
    public final <T> ListenableFuture<T> submit(Runnable task, T result) {
        return (ListenableFuture<T>) super.submit(task, result);
    }

    @Override
    public final <T> ListenableFuture<T> submit(Callable<T> task) {
        return (ListenableFuture<T>) super.submit(task);
    }
}
