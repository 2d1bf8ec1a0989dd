/*
 * Makes smoothScrollToPosition use a LinearSmoothScroller whose speed scales with screen density.
 * Each pixel takes SCROLL_SPEED divided by densityDpi milliseconds, so at 480 dpi a pixel takes
 * 150 / 480 = 0.3125 ms.
 */
package com.huawei.videoeditor.editor.data.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    private static final float SCROLL_SPEED = 150F;

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A null recycler view or state makes the call do nothing instead of starting a scroller.
        if (recyclerView == null || state == null) {
            return;
        }

        CustomLinearSmoothScroller linearSmoothScroller = new CustomLinearSmoothScroller(
            recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * CustomLinearSmoothScroller
     */
    static class CustomLinearSmoothScroller extends LinearSmoothScroller {
        CustomLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; a higher density gives less time per pixel, so a scroll
            // covering the same physical distance lasts about as long.
            return SCROLL_SPEED / displayMetrics.densityDpi;
        }
    }
}
