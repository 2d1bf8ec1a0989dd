/*
 * Passes scroll events to the snap helper. Starting a drag discards the cached snap distances.
 * Every scroll step records the direction and calls the helper's scroll handling.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SnapScrollListener extends RecyclerView.OnScrollListener {
    public final HwLinearSnapHelper snapHelper;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            snapHelper.mSnapDistances = null;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The direction is 1 when dx + dy is positive and -1 otherwise, including a zero step.
        snapHelper.mScrollDirection = dx + dy > 0 ? 1 : -1;
        HwLinearSnapHelper.handleScrolled(snapHelper);
    }

    public SnapScrollListener(HwLinearSnapHelper helper) {
        snapHelper = helper;
    }
}
