/*
 * Interpolator whose output is 1 for every input, so elapsed time has no effect.
 */
package com.huawei.videolib.gles.animations.curves;

import android.view.animation.Interpolator;

/**
 *
 * 实线效果
 */
public class AlwaysOneInterpolator implements Interpolator{
    @Override
    public float getInterpolation(float input) {
        return 1;
    }
}
