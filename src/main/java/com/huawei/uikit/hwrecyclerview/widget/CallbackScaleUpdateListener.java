/*
 * Applies each animated float value as both the X and Y scale of one view, so it scales uniformly.
 * A null animation is logged and ignored.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

class CallbackScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwItemTouchHelperEx.Callback callback;
    public final View view;

    public CallbackScaleUpdateListener(HwItemTouchHelperEx.Callback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwItemTouchHelper", "getAlphaListener: onAnimationUpdate: animation is null");
            return;
        }
        // The cast expects an animator built with float values; an int animator would throw
        // ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        view.setScaleX(value);
        view.setScaleY(value);
    }
}
