package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

/**
 * Represents an interpolator defining the rate of change starts fast and slows out for an easing timing function.
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    public QuinticEaseOutInterpolator() {}

    @Override
    public float getInterpolation(float input) {
        // Computes (input - 1)^5 + 1, so 0 maps to 0, 1 maps to 1, and 0.5 maps to 0.96875.
        float tempInput = input - 1.0f;
        return (tempInput * tempInput * tempInput * tempInput * tempInput) + 1.0f;
    }
}
