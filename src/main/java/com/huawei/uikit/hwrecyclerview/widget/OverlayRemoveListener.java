/*
 * Removes a bitmap drawable from a view group overlay when an animation ends, so a temporary
 * snapshot does not stay drawn over the list.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroupOverlay;

class OverlayRemoveListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator itemAnimator;
    public final BitmapDrawable drawable;
    public final ViewGroupOverlay overlay;

    public OverlayRemoveListener(HwDefaultItemAnimator itemAnimator,
                          ViewGroupOverlay overlay,
                          BitmapDrawable drawable) {
        this.itemAnimator = itemAnimator;
        this.overlay = overlay;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the end is handled. Animator calls onAnimationEnd after a cancel as well, so a
        // cancelled animation also removes the drawable.
        overlay.remove(drawable);
    }
}
