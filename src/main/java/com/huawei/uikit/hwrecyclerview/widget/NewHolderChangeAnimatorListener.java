/*
 * Listens to the property animation of one changed item view. On start it reports the change as
 * starting. On end it resets the view, reports the change finished, and takes the holder out of
 * the animator's list of running change animations. The view and its ViewPropertyAnimator are held
 * so the listener can undo its own registration.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class NewHolderChangeAnimatorListener extends AnimatorListenerAdapter {
    public final HwDefaultItemAnimator.ChangeInfo changeInfo;
    public final HwDefaultItemAnimator itemAnimator;
    public final ViewPropertyAnimator viewAnimator;
    public final View view;

    public NewHolderChangeAnimatorListener(HwDefaultItemAnimator itemAnimator,
                           HwDefaultItemAnimator.ChangeInfo changeInfo,
                           ViewPropertyAnimator viewAnimator, View view) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchChangeStarting(
                HwDefaultItemAnimator.ChangeInfo.getNewHolder(this.changeInfo), false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The listener is cleared first so a later animation on the same ViewPropertyAnimator does
        // not call back here. Alpha and translation go back to 1, 0 and 0, so the view is at rest
        // when it is reused.
        this.viewAnimator.setListener(null);
        this.view.setAlpha(1.0f);
        this.view.setTranslationX(0.0f);
        this.view.setTranslationY(0.0f);
        this.itemAnimator
                .dispatchChangeFinished(HwDefaultItemAnimator.ChangeInfo.getNewHolder(this.changeInfo),
                                        false);
        // The holder leaves the change list before dispatchFinishedWhenDone is called, so that
        // call runs with this change already gone.
        HwDefaultItemAnimator.getChangeAnimations(itemAnimator)
                .remove(HwDefaultItemAnimator.ChangeInfo.getNewHolder(this.changeInfo));
        HwDefaultItemAnimator.dispatchFinishedWhenDone(itemAnimator);
    }
}
