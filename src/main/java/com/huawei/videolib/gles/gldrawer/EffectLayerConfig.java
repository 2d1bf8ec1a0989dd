package com.huawei.videolib.gles.gldrawer;

import com.huawei.videolib.gles.animations.CurvedAnimation;

/**
 * An effect layer: animations drawn over the video with no texture of their own.
 */
public class EffectLayerConfig {
    private CurvedAnimation[] mCurvedAnimations;

    public CurvedAnimation[] getCurvedAnimations() {
        return mCurvedAnimations;
    }

    public EffectLayerConfig setCurvedAnimations(CurvedAnimation[] curvedAnimations) {
        mCurvedAnimations = curvedAnimations;
        return this;
    }
}
