package com.huawei.hms.videoeditor.apk.support;

/**
 * The result of an asynchronous operation. Listeners added before or after completion are told once, on the
 * main thread.
 */
public abstract class Task2<TResult> {
    public abstract Task2<TResult> addOnSuccessListener(GenericListener<TResult> listener);

    public abstract Task2<TResult> addOnFailureListener(ResultListener listener);

    public abstract Task2<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /**
     * The result of a successful task; null while running or after a failure.
     */
    public abstract TResult getResult();

    /**
     * The exception of a failed task, or null.
     */
    public abstract Exception getException();
}
