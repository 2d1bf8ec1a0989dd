/*
 * Records the last scroll deltas and a running vertical total, and starts a fling overscroll when
 * a settling scroll comes to rest. onScrolled stores dx, dy and the total. onScrollStateChanged
 * checks the overscroll animator, layout manager, overscroll permissions and overscroller, then
 * uses the stored deltas to start the overscroll with no delay.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.util.Log;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class OverScrollListener extends RecyclerView.OnScrollListener {
    public final HwRecyclerView recyclerView;

    /**
     * Previous scroll state, kept so the change from SETTLING to IDLE can be detected.
     */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private int lastDx = 0;
    private int lastDy = 0;

    public OverScrollListener(HwRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
        // When the list cannot scroll up, the running vertical total is reset to zero on every
        // state change.
        if (!recyclerView.canScrollVertically(-1)) {
            HwRecyclerView.setTotalScrollY(recyclerView, 0);
        }

        int previousState = lastScrollState;
        lastScrollState = state;
        // Only the end of a fling, SETTLING then IDLE, goes further. A drag released without a
        // fling goes from DRAGGING to IDLE and is ignored.
        if (previousState != RecyclerView.SCROLL_STATE_SETTLING
                || state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        if (HwRecyclerView.getOverScrollAnimator(recyclerView) != null
                && HwRecyclerView.getOverScrollAnimator(recyclerView).isRunning()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            Log.e("HwRecyclerView", "onScrollStateChanged: call getLayoutManager failed");
            return;
        }

        if (layoutManager.canScrollVertically() && !HwRecyclerView.canOverScrollVertically(recyclerView)) {
            return;
        }
        if (layoutManager.canScrollHorizontally() && !HwRecyclerView.canOverScrollHorizontally(recyclerView)) {
            return;
        }
        OverScroller overScroller = recyclerView.getOverScroller();
        if (overScroller == null) {
            return;
        }

        // The deltas from the last scroll step before rest are passed in, with zero delay.
        if (!HwRecyclerView.isOverScrolling(recyclerView)) {
            HwRecyclerView.startFlingOverScroll(recyclerView, overScroller, lastDx, lastDy,
                    0L);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        lastDx = dx;
        lastDy = dy;
        HwRecyclerView.setTotalScrollY(recyclerView, HwRecyclerView.getTotalScrollY(recyclerView) + dy);
        HwRecyclerView.updateScrollState(recyclerView);
    }
}
