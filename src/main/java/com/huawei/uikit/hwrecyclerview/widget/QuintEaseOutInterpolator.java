/*
 * Quintic ease-out, f(x) = (x - 1)^5 + 1; for example f(0) = 0, f(0.5) = 0.96875 and f(1) = 1.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

final class QuintEaseOutInterpolator implements Interpolator {
    public QuintEaseOutInterpolator() {
    }

    @Override
    public float getInterpolation(float x) {
        x -= 1.0f;
        return x * x * x * x * x + 1.0f;
    }
}
