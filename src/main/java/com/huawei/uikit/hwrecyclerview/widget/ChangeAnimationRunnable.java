/*
 * Runs one batch of pending change animations: each ChangeInfo in the shared list goes to the
 * animator's change implementation, then the list is emptied and taken out of the animator's list
 * of change batches.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.Iterator;
import java.util.List;

class ChangeAnimationRunnable implements Runnable {
    public final List animations;
    public final HwDefaultItemAnimator animator;

    public ChangeAnimationRunnable(HwDefaultItemAnimator animator, List animations) {
        this.animator = animator;
        this.animations = animations;
    }

    @Override
    public void run() {
        Iterator iterator;
        iterator = animations.iterator();
        while (iterator.hasNext()) {
            HwDefaultItemAnimator.ChangeInfo change = (HwDefaultItemAnimator.ChangeInfo) iterator.next();
            HwDefaultItemAnimator.animateChangeImpl(animator, change);
        }
        // The batch is cleared first and then removed by identity, so the outer list of batches no
        // longer holds it once this run ends.
        animations.clear();
        HwDefaultItemAnimator.getChangesList(animator).remove(animations);
    }
}
