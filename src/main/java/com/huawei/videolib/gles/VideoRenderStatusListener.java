/*
 * Callback interface with one readiness method each for filter, head, ratio and tail.
 */
package com.huawei.videolib.gles;

public interface VideoRenderStatusListener {
    void onFilterReady();

    void onHeadReady();

    void onRatioReady();

    void onTailReady();
}
