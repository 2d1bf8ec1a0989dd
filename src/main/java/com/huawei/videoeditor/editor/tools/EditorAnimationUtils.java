package com.huawei.videoeditor.editor.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Slide and fade animations of the editor's bars and panels. Type 1 brings a view in, type 2 takes
 * it out.
 */
public final class EditorAnimationUtils {
    /**
     * Type of an animation that shows its view.
     */
    public static final int ANIMATION_TYPE_IN = 1;

    /**
     * Type of an animation that hides its view.
     */
    public static final int ANIMATION_TYPE_OUT = 2;

    private EditorAnimationUtils() {
    }

    /**
     * The view to move and how far it moves.
     */
    public abstract static class SimpleAnimationDelegate {
        public abstract View getAnimationTargetView();

        public abstract int getTipHeight();
    }

    /**
     * Slides the view up from the tip height into place (type 1), or down out of it (type 2), then
     * runs the end action.
     */
    public static void startEditorAnimation(SimpleAnimationDelegate delegate, int type, int duration,
        final Runnable endAction, int delay) {
        View view = delegate.getAnimationTargetView();
        if (view == null) {
            return;
        }
        float tip = delegate.getTipHeight();
        float from = type == ANIMATION_TYPE_IN ? tip : 0f;
        float to = type == ANIMATION_TYPE_IN ? 0f : tip;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        start(animator, duration, delay, endAction);
    }

    /**
     * Fades the group in (type 1) or out (type 2), then runs the end action.
     */
    public static void startFadeAnimationForViewGroup(ViewGroup viewGroup, int type, int duration, int delay,
        final Runnable endAction) {
        if (viewGroup == null) {
            return;
        }
        float from = type == ANIMATION_TYPE_IN ? 0f : 1f;
        float to = type == ANIMATION_TYPE_IN ? 1f : 0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, View.ALPHA, from, to);
        start(animator, duration, delay, endAction);
    }

    private static void start(ObjectAnimator animator, int duration, int delay, final Runnable endAction) {
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new DecelerateInterpolator());
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
        animator.start();
    }
}
