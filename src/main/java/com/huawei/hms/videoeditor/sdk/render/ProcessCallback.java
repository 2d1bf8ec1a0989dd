package com.huawei.hms.videoeditor.sdk.render;

/**
 * Callback invoked with a processing result.
 */
public interface ProcessCallback {
    /**
     * Reports success, an error code and the resulting frame.
     */
    void onResult(boolean isOk, int errorCode, BitmapFrame result);
}
