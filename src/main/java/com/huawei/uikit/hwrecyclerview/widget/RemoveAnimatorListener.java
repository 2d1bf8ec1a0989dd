/*
 * Reports one item's remove animation to the item animator. Start sends remove-starting. End
 * detaches the listener, restores alpha, sends remove-finished and drops the holder from the
 * pending remove list before checking whether all animations are done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveAnimatorListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator itemAnimator;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;
    public final RecyclerView.ViewHolder holder;

    public RemoveAnimatorListener(HwDefaultItemAnimator itemAnimator,
                           RecyclerView.ViewHolder holder,
                           ViewPropertyAnimator viewAnimator,
                           View itemView) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        viewAnimator.setListener(null);
        // Only alpha is reset to 1 here so the view is visible again; scale is left as it is.
        itemView.setAlpha(1);
        itemAnimator.dispatchRemoveFinished(holder);
        // This removal must come before dispatchFinishedWhenDone so that check no longer counts
        // this holder.
        HwDefaultItemAnimator.getRemoveAnimations(itemAnimator).remove(holder);
        HwDefaultItemAnimator.dispatchFinishedWhenDone(itemAnimator);
    }
}
