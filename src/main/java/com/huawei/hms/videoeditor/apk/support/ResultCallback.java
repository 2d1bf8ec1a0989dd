package com.huawei.hms.videoeditor.apk.support;

/**
 * Told the result of an account web operation.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
