package com.huawei.hms.videoeditor.apk.support;

/**
 * Told when a Task2 completes, whether it succeeded or failed.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task2<TResult> task);
}
