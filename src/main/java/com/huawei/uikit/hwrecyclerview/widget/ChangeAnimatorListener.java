/*
 * Listens to one item's view property animation and reports it to the item animator as a remove.
 * Start sends the remove-starting event. End resets the view and retires the holder. Cancel also
 * stops a second Animator and any move animator the item animator holds.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class ChangeAnimatorListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator itemAnimator;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;
    public final RecyclerView.ViewHolder holder;
    public final Animator animator;

    public ChangeAnimatorListener(HwDefaultItemAnimator itemAnimator,
                           RecyclerView.ViewHolder holder,
                           Animator animator,
                           ViewPropertyAnimator viewAnimator,
                           View itemView) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The move animator slot on the item animator is emptied at end, so a later cancel finds
        // nothing left to stop.
        HwDefaultItemAnimator.setMoveAnimator(itemAnimator, null);
        viewAnimator.setListener(null);
        // Alpha and both scales go back to 1 so the view is not left faded or shrunk when it is
        // shown again.
        itemView.setAlpha(1);
        itemView.setScaleX(1);
        itemView.setScaleY(1);
        itemAnimator.dispatchRemoveFinished(holder);
        // The holder leaves the pending remove list before dispatchFinishedWhenDone runs, so that
        // check sees the list without it.
        HwDefaultItemAnimator.getRemoveAnimations(itemAnimator).remove(holder);
        HwDefaultItemAnimator.dispatchFinishedWhenDone(itemAnimator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling the view animation also cancels the paired Animator given to the constructor.
        this.animator.cancel();
        Animator moveAnimator = HwDefaultItemAnimator.getMoveAnimator(itemAnimator);
        if (moveAnimator != null) {
            moveAnimator.cancel();
            HwDefaultItemAnimator.setMoveAnimator(itemAnimator, null);
        }
    }
}
