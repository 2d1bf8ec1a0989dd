/*
 * Relays an animator's end event to its AnimationRunner: it runs finishAnimation on the runner
 * first, then tells the runner's callback that the runner's target has finished animating.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationRunner owner;

    public AnimationEndListener(AnimationRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.finishAnimation();
        owner.callback.onAnimationEnd(owner.target);
    }
}
