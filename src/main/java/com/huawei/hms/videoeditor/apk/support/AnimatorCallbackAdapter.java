/*
 * Forwards animator events to an AnimatorController, calling its reset at every end and its resume
 * only when the run was not cancelled.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    public final AnimatorController owner;
    public boolean cancelled;

    public AnimatorCallbackAdapter(AnimatorController animatorController) {
        this.owner = animatorController;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after a cancel, so the flag is read there to skip resume.
        cancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        owner.reset();
        if (!cancelled) {
            owner.resume();
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        owner.onAnimationStart(animator);
        // Cleared at each start so a cancel from an earlier run does not block resume on this one.
        cancelled = false;
    }
}
