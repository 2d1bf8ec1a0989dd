package com.huawei.phoneservice.faq.base.network;

import android.app.Activity;

/**
 * The answer to one request of the FAQ and feedback service: the error (null on success) and the response, read as
 * the given class, for the screen that asked.
 *
 * @param <T> the response type
 */
public abstract class FaqCallback<T> {
    public final Class<T> responseClass;
    public final Activity activity;

    public FaqCallback(Class<T> responseClass, Activity activity) {
        this.responseClass = responseClass;
        this.activity = activity;
    }

    public abstract void onResult(Throwable error, T result);
}
