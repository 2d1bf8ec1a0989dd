/*
 * Reports one item's move or add animation to the item animator, and the moving flag picks which
 * pair of start and finish events is sent. On end it detaches itself, dispatches the finish and
 * removes the holder from the matching pending list, and only then does dispatchFinishedWhenDone
 * check for completion. On cancel it stops the paired Animator and, for moves, every animator in
 * the given list, then restores the view's alpha and scale.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MoveAddAnimatorListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator itemAnimator;
    public final Animator animator;
    public final RecyclerView.ViewHolder holder;
    /**
     * True selects the move events and move list; false selects the add events and add list.
     */
    public final boolean moving;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;
    /**
     * Each element is cast to Animator on cancel. The list may be null, and then that step is
     * skipped.
     */
    public final List animators;

    public MoveAddAnimatorListener(HwDefaultItemAnimator itemAnimator,
                            RecyclerView.ViewHolder holder,
                            Animator animator,
                            boolean moving,
                            List animators,
                            View itemView,
                            ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
        this.moving = moving;
        this.animators = animators;
        this.itemView = itemView;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (moving) {
            itemAnimator.dispatchMoveStarting(holder);
        } else {
            itemAnimator.dispatchAddStarting(holder);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.animator.cancel();
        if (moving && animators != null) {
            for (Object obj : animators) {
                ((Animator) obj).cancel();
            }
        }
        // End does not reset these properties, so only a cancel puts alpha and scale back to 1.
        itemView.setAlpha(1);
        itemView.setScaleX(1);
        itemView.setScaleY(1);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The listener is detached first because a ViewPropertyAnimator keeps its listener for
        // later animations on the same view.
        viewAnimator.setListener(null);
        if (moving) {
            itemAnimator.dispatchMoveFinished(holder);
            // The holder is removed from the pending list before the completion check, so the
            // check no longer counts it.
            HwDefaultItemAnimator.getMoveAnimations(itemAnimator).remove(holder);
            HwDefaultItemAnimator.dispatchFinishedWhenDone(itemAnimator);
        } else {
            itemAnimator.dispatchAddFinished(holder);
            HwDefaultItemAnimator.getAddAnimations(itemAnimator).remove(holder);
            HwDefaultItemAnimator.dispatchFinishedWhenDone(itemAnimator);
        }
    }
}
