/*
 * Copies each Float value of an animation into both scale axes of one view, and logs and skips a
 * null animation.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final HwDefaultItemAnimator itemAnimator;

    public ScaleUpdateListener(HwDefaultItemAnimator itemAnimator,
                        View view) {
        this.itemAnimator = itemAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator",
                    "animatorScale: onAnimationUpdate: animation is null");
            return;
        }
        Object animatedValue = animation.getAnimatedValue();
        // Values of any other type are ignored, so the animator must produce Float values for the
        // view to scale.
        if (animatedValue instanceof Float) {
            float value = (float) animatedValue;
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }
}
