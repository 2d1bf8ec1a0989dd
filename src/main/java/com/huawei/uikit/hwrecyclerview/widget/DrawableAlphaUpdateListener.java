/*
 * Applies each animated Integer value as the alpha of one bitmap drawable and invalidates the
 * parent so the change is redrawn.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

class DrawableAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwDefaultItemAnimator animator;
    public final BitmapDrawable drawable;
    public final ViewParent parent;

    public DrawableAlphaUpdateListener(HwDefaultItemAnimator animator,
                                BitmapDrawable drawable,
                                ViewParent parent) {
        this.animator = animator;
        this.drawable = drawable;
        this.parent = parent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator",
                    "animateMoveImplPre: onAnimationUpdate: animation is null");
            return;
        }
        Object animatedValue = animation.getAnimatedValue();
        // Values that are not Integer are ignored, so alpha stays as it was for that frame. The
        // parent is cast to ViewGroup, so the cast throws if it is not one.
        if (animatedValue instanceof Integer) {
            int alpha = (int) animatedValue;
            drawable.setAlpha(alpha);
            ((ViewGroup) parent).invalidate();
        }
    }
}
