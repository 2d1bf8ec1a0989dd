/*
 * Listener for the old-holder side of a change animation; the true flag passed with start and
 * finish marks the old holder. On end it resets the view's alpha and translation, drops the old
 * holder from the running change list, and lets the animator check whether everything is done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ChangeAnimatorListener2 extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator.ChangeInfo changeInfo;
    public final HwDefaultItemAnimator itemAnimator;
    public final ViewPropertyAnimator viewAnimator;
    public final View view;

    public ChangeAnimatorListener2(HwDefaultItemAnimator itemAnimator,
            HwDefaultItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator,
            View view) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator
                .dispatchChangeStarting(HwDefaultItemAnimator.ChangeInfo.getOldHolder(this.changeInfo), true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Detaching first stops the view's animator from calling this listener again. Resetting
        // alpha and translation leaves the view in its resting state for reuse.
        this.viewAnimator.setListener(null);
        this.view.setAlpha(1.0f);
        this.view.setTranslationX(0.0f);
        this.view.setTranslationY(0.0f);
        this.itemAnimator
                .dispatchChangeFinished(HwDefaultItemAnimator.ChangeInfo.getOldHolder(this.changeInfo), true);
        HwDefaultItemAnimator.getChangeAnimations(itemAnimator)
                .remove(HwDefaultItemAnimator.ChangeInfo.getOldHolder(this.changeInfo));
        HwDefaultItemAnimator.dispatchFinishedWhenDone(this.itemAnimator);
    }
}
