/*
 * Declares one no-argument callback, onFinished, that returns nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface TaskCallback {
    void onFinished();
}
