package com.huawei.hms.videoeditor.sdk.render;

/**
 * Hears from a thumbnail codec task: each frame file written to the cache, then the end of the task.
 */
public interface SdkMarker {
    void onFileCreated(String filePath);

    void onLoadSuccess();

    void onLoadFail();
}
