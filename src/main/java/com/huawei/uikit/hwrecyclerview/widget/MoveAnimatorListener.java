/*
 * Listener for one item's move animation. It reports start and finish to the item animator and
 * undoes the translation on cancel. On end it detaches itself, removes the holder from the running
 * move list, and lets the animator check whether all animations are done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class MoveAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Start offsets of the move. On cancel, translation is reset only on an axis whose offset is
     * nonzero; the other axis is left untouched.
     */
    public final int deltaX;
    public final int deltaY;
    public final HwDefaultItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator viewAnimator;

    public MoveAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder,
                         int deltaX, View view, int deltaY, ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchMoveStarting(this.holder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener before dispatching keeps the view's animator from calling back
        // into this finished move.
        this.viewAnimator.setListener(null);
        this.itemAnimator.dispatchMoveFinished(this.holder);
        HwDefaultItemAnimator.getMoveAnimations(itemAnimator).remove(this.holder);
        HwDefaultItemAnimator.dispatchFinishedWhenDone(this.itemAnimator);
    }
}
