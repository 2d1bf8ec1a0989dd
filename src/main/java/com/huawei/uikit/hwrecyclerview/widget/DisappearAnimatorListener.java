/*
 * Runs when the disappear animation ends. It removes from its view overlay every item drawable
 * that was added to one and marks that item as no longer added. It then finishes the disappear
 * state and reports success to the result callback.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

class DisappearAnimatorListener extends AnimatorListenerAdapter {
    public final HwRecyclerView recyclerView;

    public DisappearAnimatorListener(HwRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With no item infos there is nothing to clean up, so the animation is still finished but
        // reported as a failure.
        if (HwRecyclerView.getVisibleItemInfos(recyclerView) == null) {
            Log.e("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: "
                    + "mVisibleItemInfos is null");
            HwRecyclerView.finishDisappearAnimation(recyclerView);
            HwRecyclerView.getAnimationResultCallback(recyclerView).notifyResult(false);
            return;
        }
        int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemAnimInfo itemInfo =
                    HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);
            if (itemInfo.addedToOverlay) {
                // A flagged item missing its overlay or drawable is only logged. Its flag is still
                // cleared below, so it is not handled again.
                if (itemInfo.overlay != null && itemInfo.animDrawable != null) {
                    itemInfo.overlay.remove(itemInfo.animDrawable);
                } else {
                    Log.w("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd:"
                            + " mViewOverlay/mAnimDrawable is null.");
                }
                itemInfo.addedToOverlay = false;
            }
        }
        HwRecyclerView.finishDisappearAnimation(recyclerView);
        HwRecyclerView.getAnimationResultCallback(recyclerView).notifyResult(true);
    }
}
