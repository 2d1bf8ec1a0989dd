package com.huawei.videolib;

/**
 * Called after the render callback stores the head or tail duration.
 */
public interface MagicPlayer$OnOverlayReadyListener {
    void onHeadReady();

    void onTailReady();
}
