package com.huawei.hms.videoeditor.apk.support;

/**
 * Lets callers complete a task with a result or an exception.
 */
public final class TaskResultSetter<TResult> {

    public final CompletableTask<TResult> task = new CompletableTask<>();

    /**
     * Completes the task with an error, wakes waiting threads and notifies the listeners.
     * Does nothing when the task is already complete.
     *
     * @param t the exception of the task
     */
    public final void setException(Exception t) {
        CompletableTask<TResult> task = this.task;
        synchronized (task.lock) {
            // The complete flag lets only the first call win. Later setResult or setException
            // calls are ignored, so a finished task never switches between result and error.
            if (!task.complete) {
                task.complete = true;
                task.exception = t;
                // Waiting threads are woken while the lock is still held, after the outcome fields
                // are written.
                task.lock.notifyAll();
                task.notifyListeners();
            }
        }
    }

    /**
     * Completes the task with a result, wakes waiting threads and notifies the listeners.
     * Does nothing when the task is already complete.
     *
     * @param result the result value for the task
     */
    public final void setResult(TResult result) {
        CompletableTask<TResult> task = this.task;
        synchronized (task.lock) {
            // Same first-call-wins rule as setException: once complete, the result is never
            // replaced.
            if (!task.complete) {
                task.complete = true;
                task.result = result;
                task.lock.notifyAll();
                task.notifyListeners();
            }
        }
    }
}
