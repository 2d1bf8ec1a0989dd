package com.huawei.hms.videoeditor.sdk.render;

/**
 * A video encoder as the export pipeline drives it: end of input, then release.
 */
public interface ProcessingMarker {
    void release();

    void signalEndOfInputStream();
}
