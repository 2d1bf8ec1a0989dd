/*
 * Moves a dragged item toward a target position one step per frame. Each run either calls onMove
 * once and reposts itself, or ends the drag. Ending clears the move animator, deselects, makes the
 * holder recyclable again and forgets it.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AutoScrollRunnable implements Runnable {
    public final AutoScrollState state;

    public AutoScrollRunnable(AutoScrollState state) {
        this.state = state;
    }

    @Override
    public void run() {
        int adapterPosition =
                HwItemTouchHelperEx.getDraggedHolder(state.touchHelper).getAdapterPosition();
        int firstVisible = state.layoutManager.findFirstVisibleItemPosition();
        int lastVisible = state.layoutManager.findLastVisibleItemPosition();
        // Stop once the target is visible or reached; otherwise move one step and repost.
        if ((state.targetPosition > firstVisible && state.targetPosition < lastVisible) || !state.continueMove
                || adapterPosition < 0 || adapterPosition == state.targetPosition) {
            // The teardown order matters: the dragged holder is read for setIsRecyclable before it
            // is set to null.
            HwItemTouchHelperEx.setMoveAnimator(state.touchHelper, (ValueAnimator) null);
            state.touchHelper.select((RecyclerView.ViewHolder) null, 0);
            HwItemTouchHelperEx.getDraggedHolder(state.touchHelper).setIsRecyclable(true);
            HwItemTouchHelperEx.setDraggedHolder(state.touchHelper, null);
        } else {
            state.touchHelper.mCallback.onMove(state.touchHelper.mRecyclerView, adapterPosition,
                    state.targetPosition);
            state.touchHelper.mRecyclerView.post(this);
        }
        // continueMove is cleared after every run, so a reposted run only moves again if
        // continueMove was set back to true in the meantime.
        state.continueMove = false;
    }
}
