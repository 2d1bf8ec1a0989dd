/*
 * Animator update listener that hands each animation frame, with its animator, to the dialog's
 * static update handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.ValueAnimator;

import com.huawei.videoeditor.cameraclippreview.minimovie.view.BaseDefaultContentDialog;

/**
 * animator update dispatcher
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    /**
     * animator update dispatcher
     */
    public AnimatorUpdateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The switch has only a default branch, so every kind value reaches the dialog handler.
        // The target must be a BaseDefaultContentDialog, or the cast throws.
        switch (this.kind) {
            default:
                BaseDefaultContentDialog.onAnimatorUpdate((BaseDefaultContentDialog) this.target, animator);
                return;
        }
    }
}
