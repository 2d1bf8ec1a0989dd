package com.huawei.hms.videoeditor.apk.support;

/**
 * Told the exception of a Task2 that failed.
 */
public interface ResultListener {
    void onFailure(Exception e);
}
