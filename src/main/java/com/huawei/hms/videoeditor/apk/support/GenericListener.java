package com.huawei.hms.videoeditor.apk.support;

/**
 * Told the result of a Task2 that completed successfully.
 */
public interface GenericListener<TResult> {
    void onSuccess(TResult result);
}
