/*
 * Callback with no arguments or result, invoked when something finishes.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface VoidCallback {
    void onFinished();
}
