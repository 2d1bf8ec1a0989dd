/*
 * Eases in with the fifth power of the input, so 0.5 maps to 0.03125.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

final class QuinticInterpolator implements Interpolator {

    public QuinticInterpolator() {}

    @Override
    public float getInterpolation(float input) {
        return input * input * input * input * input;
    }
}
