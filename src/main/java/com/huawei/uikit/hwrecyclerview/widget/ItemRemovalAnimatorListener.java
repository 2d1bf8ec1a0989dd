/*
 * Finishes a batch of item removals once the removal animation ends. It resets each queued
 * animation record, then removes that many items from the start of the adapter's range and
 * refreshes the whole list. Next, if an anchor view exists and the animation callback can map it
 * to a position, it scrolls to keep that view in place. In every path past the empty check, it
 * clears the pending removals and reports success to the callback, if one is set.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A custom {@code AnimatorListenerAdapter} used to receive notifications from an animator about lifecycle events.
 *
 */
class ItemRemovalAnimatorListener extends AnimatorListenerAdapter {
    public final HwRecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;

    /**
     * Constructs an {@code ItemRemovalAnimatorListener} instance.
     *
     * @param recyclerView The {@link HwRecyclerView} instance.
     * @param adapter The {@link RecyclerView.Adapter} instance.
     */
    public ItemRemovalAnimatorListener(HwRecyclerView recyclerView, RecyclerView.Adapter adapter) {
        super();
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When no animation info is queued, the method returns at once, so pending removals are
        // not cleared and the callback is not notified.
        if (HwRecyclerView.getItemAnimInfoList(recyclerView) == null
                || HwRecyclerView.getItemAnimInfoList(recyclerView).size() == 0) {
            return;
        }
        // The anchor is read before the adapter changes, so its top offset can still be used after
        // the items are removed.
        View anchorView = HwRecyclerView.getAnchorView(recyclerView);
        int count = HwRecyclerView.getItemAnimInfoList(recyclerView).size();
        for (int loop = 0; loop < count; loop++) {
            HwRecyclerView.ItemAnimInfo.reset(
                    (HwRecyclerView.ItemAnimInfo) HwRecyclerView.getItemAnimInfoList(recyclerView).get(loop));
        }
        // One position is removed per queued record, from 0 to count - 1; for example, three
        // records remove positions 0 through 2.
        HwRecyclerView.removeItemsInRange(recyclerView, adapter, 0, count - 1, false);
        adapter.notifyDataSetChanged();
        if (anchorView == null) {
            HwRecyclerView.clearPendingRemovals(recyclerView);
            if (HwRecyclerView.getAnimationCallback(recyclerView) != null) {
                HwRecyclerView.getAnimationCallback(recyclerView).notifyResult(true);
            }
            return;
        }
        // The value is -1 when no callback is set, which skips the scroll restore but still clears
        // the pending removals below.
        int anchorIndex = HwRecyclerView.getAnimationCallback(recyclerView) != null
                ? HwRecyclerView.getAnimationCallback(recyclerView).getPositionByView(anchorView) : -1;
        if (anchorIndex >= 0) {
            recyclerView.scrollToPosition(anchorIndex);
            // This aligns the anchor's old top with the top padding; for example, a top of 120
            // with padding 20 scrolls by -100.
            recyclerView.scrollBy(0, -(anchorView.getTop() - recyclerView.getPaddingTop()));
        }
        HwRecyclerView.clearPendingRemovals(recyclerView);
        if (HwRecyclerView.getAnimationCallback(recyclerView) != null) {
            HwRecyclerView.getAnimationCallback(recyclerView).notifyResult(true);
        }
    }
}
