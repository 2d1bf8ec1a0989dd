/*
 * Supplies the disappear animator for a batch delete when the item animator asks for it. It first
 * unregisters itself, then checks the recycler view's last visible delete position and the list of
 * item infos. If either check fails, it resets the delete state and reports false. Each qualifying
 * info has its snapshot drawable added to its overlay and is flagged, and the alpha update
 * listener later fades those flagged drawables.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewOverlay;

import java.util.List;

class DisappearAnimatorCallBack implements HwDefaultItemAnimator.ItemDeleteCallBack {
    public final List deleteInfos;
    public final HwDefaultItemAnimator animator;
    public final HwRecyclerView view;

    public DisappearAnimatorCallBack(HwRecyclerView view,
                                     HwDefaultItemAnimator animator,
                                     List itemAnimInfos) {
        this.view = view;
        this.animator = animator;
        this.deleteInfos = itemAnimInfos;
    }

    @Override
    public Animator playDisappearAnimator() {
        // The callback is unregistered before anything else, so it is gone on every return path
        // below.
        animator.setItemDeleteCallBack(null);
        // A negative position means no visible item was recorded for the delete, so there is
        // nothing to animate and the delete counts as failed.
        if (HwRecyclerView.getLastVisiblePosForDelete(view) < 0) {
            Log.w("HwRecyclerView",
                    "setDeleteAnimatorInfoCallBack: mLastVisiblePosForDelete is size is 0");
            HwRecyclerView.resetDeleteState(view);
            HwRecyclerView.getDeleteResultListener(view).notifyResult(false);
            return null;
        }
        if (deleteInfos == null || deleteInfos.size() == 0) {
            Log.w("HwRecyclerView",
                    "setDeleteAnimatorInfoCallBack: size of deleteItemInfos is 0");
            HwRecyclerView.resetDeleteState(view);
            HwRecyclerView.getDeleteResultListener(view).notifyResult(false);
            return null;
        }
        int animNum = 0;
        for (int index = 0; index < deleteInfos.size(); index++) {
            HwRecyclerView.ItemAnimInfo animInfo;
            animInfo = (HwRecyclerView.ItemAnimInfo) deleteInfos.get(index);
            View removingView = animInfo.itemView;
            // An item qualifies when it is not marked skipDisappear and its real view is already
            // fully transparent, so the only thing seen fading is its overlay snapshot.
            if (!animInfo.skipDisappear && removingView != null && removingView.getAlpha() == 0) {
                ViewOverlay overlay = animInfo.overlay;
                if (overlay != null) {
                    Drawable drawable = animInfo.animDrawable;
                    if (drawable != null) {
                        overlay.add(drawable);
                        animInfo.addedToOverlay = true;
                        animNum++;
                    }
                }
            }
        }
        // If nothing went into an overlay there is nothing to animate, so the delete is reported
        // as successful with no animator.
        if (animNum <= 0) {
            HwRecyclerView.resetDeleteState(view);
            HwRecyclerView.getDeleteResultListener(view).notifyResult(true);
            return null;
        }
        // Returns the disappear animator held by the recycler view; starting it is left to the
        // caller.
        return HwRecyclerView.getDisappearAnimator(view);
    }

}
