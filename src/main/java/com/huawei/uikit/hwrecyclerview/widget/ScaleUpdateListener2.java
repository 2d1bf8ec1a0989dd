/*
 * Sets a view's X and Y scale to each animated float value. A null animation is logged and a null
 * view is skipped, so in either case the frame changes nothing.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

final class ScaleUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ScaleUpdateListener2(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator", "getScaleAnimatorUpdateListener: onAnimationUpdate: "
                    + "animation is null");
            return;
        }
        // The cast expects a float animator; any other value type throws ClassCastException.
        float animatedValue = (float) animation.getAnimatedValue();
        if (view != null) {
            view.setScaleX(animatedValue);
            view.setScaleY(animatedValue);
        }
    }
}
