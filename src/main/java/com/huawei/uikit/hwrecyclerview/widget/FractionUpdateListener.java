/*
 * Copies the animator's current animated fraction into the recover animation on every frame. That
 * fraction already has the interpolator applied, so the recover animation's progress follows the
 * animator.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwItemTouchHelperEx.RecoverAnimation swipeAnimation;

    public final HwItemTouchHelperEx helper;

    public FractionUpdateListener(HwItemTouchHelperEx.RecoverAnimation animation, HwItemTouchHelperEx helper) {
        this.swipeAnimation = animation;
        this.helper = helper;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animator) {
        swipeAnimation.setFraction(animator.getAnimatedFraction());
    }
}
