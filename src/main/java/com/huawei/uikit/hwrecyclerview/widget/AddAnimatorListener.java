/*
 * Listener for one item's add animation. It reports the start to the item animator and restores
 * full opacity if the animation is cancelled. On end it detaches itself, reports the add finished,
 * drops the holder from the running add list, and lets the animator check whether all animations
 * are done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AddAnimatorListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator viewAnimator;

    public AddAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder,
            View view, ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.view = view;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchAddStarting(this.holder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.view.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener first keeps the view's property animator from calling back into
        // this holder when it is reused.
        this.viewAnimator.setListener(null);
        this.itemAnimator.dispatchAddFinished(this.holder);
        HwDefaultItemAnimator.getAddAnimations(itemAnimator).remove(this.holder);
        HwDefaultItemAnimator.dispatchFinishedWhenDone(this.itemAnimator);
    }
}
