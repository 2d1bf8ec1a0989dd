/*
 * Holds the outcome of an asynchronous job and tells listeners about it. A completer sets
 * complete, result and exception while holding lock, then calls notifyListeners under that same
 * lock. Listeners added before that wait in a list, and those added afterwards are posted at once.
 * Either way each listener goes through one shared Handler, so it runs later on the main thread
 * rather than inside the call that adds it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Task2 that a TaskResultSetter completes.
 */
public final class CompletableTask<TResult> extends Task2<TResult> {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Guards complete, result, exception and the listener list. addListener tests complete and
     * queues under it, so a listener can't slip in between the completer setting complete and
     * draining the list.
     */
    public final Object lock = new Object();

    public boolean complete;

    public TResult result;

    public Exception exception;

    private final List<Runnable> listeners = new ArrayList<>();

    @Override
    public Task2<TResult> addOnSuccessListener(GenericListener<TResult> listener) {
        return addListener(() -> {
            // Success means no exception, so a completed task with a null result still calls
            // onSuccess(null).
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    @Override
    public Task2<TResult> addOnFailureListener(ResultListener listener) {
        return addListener(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    @Override
    public Task2<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addListener(() -> listener.onComplete(this));
    }

    private Task2<TResult> addListener(Runnable listener) {
        synchronized (lock) {
            if (complete) {
                MAIN_HANDLER.post(listener);
            } else {
                listeners.add(listener);
            }
        }
        return this;
    }

    /**
     * Posts every waiting listener to the main thread; called once, under the lock, when the task completes.
     */
    public void notifyListeners() {
        for (Runnable listener : listeners) {
            MAIN_HANDLER.post(listener);
        }
        listeners.clear();
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }
}
