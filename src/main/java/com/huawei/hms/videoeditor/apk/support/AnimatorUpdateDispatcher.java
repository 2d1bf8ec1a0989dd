package com.huawei.hms.videoeditor.apk.support;

import android.animation.ValueAnimator;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.RotateHelper;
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
        // The kind given at construction decides how target is cast. A target of another type
        // throws ClassCastException on the first update. Any kind other than 0, 1 or 2 goes to the
        // dialog handler.
        switch (this.kind) {
            case 0: {
                DefaultTimeBar timeBar = (DefaultTimeBar) this.target;
                timeBar.G = (Float) animator.getAnimatedValue();
                timeBar.invalidate(timeBar.b);
                return;
            }
            // Like case 0, this case expects the animated value to be a Float.
            case 1:
                ((FloatValueConsumer) this.target).accept((Float) animator.getAnimatedValue());
                return;
            case 2:
                RotateHelper.onDegreeAnimationUpdate((RotateHelper) this.target, animator);
                return;
            default:
                BaseDefaultContentDialog.onAnimatorUpdate((BaseDefaultContentDialog) this.target, animator);
                return;
        }
    }
}
