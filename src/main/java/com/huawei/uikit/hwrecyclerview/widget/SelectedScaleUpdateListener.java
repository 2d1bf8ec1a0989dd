/*
 * Grows a selected item by up to 5 percent. Each frame maps the animated value to a scale, passes
 * it to the callback and applies it to the view. The shadow is switched on whenever a shadow
 * engine is present.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwgraphiceffect.widget.HwShadowEngine;

class SelectedScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwItemTouchHelper helper;

    public final HwItemTouchHelperEx.Callback callback;
    public final View view;
    public final HwShadowEngine shadowEngine;

    public SelectedScaleUpdateListener(HwItemTouchHelper helper, HwItemTouchHelperEx.Callback callback,
            View view, HwShadowEngine shadowEngine) {
        this.helper = helper;
        this.callback = callback;
        this.view = view;
        this.shadowEngine = shadowEngine;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // Example: an animated value of 1 gives 1.05, 0.5 gives 1.025, and 0 leaves the scale at
        // 1.
        float scale = 1.0f + 0.05f * (float) animation.getAnimatedValue();
        callback.updateSelectedScale(scale);
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (shadowEngine != null) {
            shadowEngine.setShadowEnabled(true);
        }
    }
}
