/*
 * Recover animation for a swiped item that finishes the swipe when it ends, unless it was
 * overridden. A non-positive direction clears the view through the callback. A positive one queues
 * the item view for cleanup, marks the cleanup pending and posts the swipe dispatch. In both cases
 * the drawing-order callback is removed if this view was drawn on top.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRecoverAnimation extends HwItemTouchHelperEx.RecoverAnimation {
    public final int direction;
    public final RecyclerView.ViewHolder holder;
    public final HwItemTouchHelperEx owner;

    public SwipeRecoverAnimation(HwItemTouchHelperEx helper, RecyclerView.ViewHolder viewHolder,
            int animationType, int actionState, float startDx, float startDy, float endDx, float endDy,
            int direction, RecyclerView.ViewHolder holder) {
        // Qualified super call, needed because RecoverAnimation is an inner class bound to a
        // helper instance.
        helper.super(viewHolder, animationType, actionState, startDx, startDy, endDx, endDy);
        this.owner = helper;
        this.direction = direction;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (mOverridden) {
            return;
        }
        if (direction <= 0) {
            owner.mCallback.clearView(owner.mRecyclerView, holder);
        } else {
            owner.mPendingCleanup.add(holder.itemView);
            mIsPendingCleanup = true;
            if (direction > 0) {
                owner.postDispatchSwipe(this, direction);
            }
        }
        if (owner.mOverdrawChild == holder.itemView) {
            owner.removeChildDrawingOrderCallback(holder.itemView);
        }
    }
}
