/*
 * Static helpers that estimate scroll offset, range and extent for a RecyclerView layout from only
 * the first and last laid-out child views. With smooth scrolling off, all three are in item
 * counts. With it on, they are in pixels and assume every item is as large as the average visible
 * one. Each returns 0 when there are no children or no items, or when either view is null.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

class ScrollMetrics {

    /**
     * Offset is the count of items before the first visible one. When smooth, that count is
     * multiplied by the average item size and the first view's scroll past the start padding is
     * added. In reverse layout the items before are counted from the end.
     */
    public static int computeScrollOffset(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View first,
            View last,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollEnabled,
            boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || first == null
                || last == null) {
            return 0;
        }
        int firstAdapterPos = layoutManager.getPosition(first);
        int lastAdapterPos = layoutManager.getPosition(last);
        int minPosition = Math.min(firstAdapterPos, lastAdapterPos);
        int maxPosition = Math.max(firstAdapterPos, lastAdapterPos);
        // Example: with 100 items and visible positions 10 to 14, forward layout gives 10 and
        // reverse gives 100 - 14 - 1 = 85.
        final int itemsBefore = reverseLayout
                ? Math.max(0, state.getItemCount() - maxPosition - 1)
                : Math.max(0, minPosition);
        if (!smoothScrollEnabled) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(orientationHelper.getDecoratedEnd(last)
                - orientationHelper.getDecoratedStart(first));
        // Example: 10 items before, and 5 visible items spanning 500 px, give 100 px each. If the
        // first view starts 30 px above the padding, the offset is 10 * 100 + 30 = 1030.
        return Math.round(itemsBefore * (laidOutArea / (float)
                (Math.abs(firstAdapterPos - lastAdapterPos) + 1))
                + (float) (orientationHelper.getStartAfterPadding()
                - orientationHelper.getDecoratedStart(first)));
    }

    /**
     * Range is the item count, or when smooth, the average visible item size times the item count.
     */
    public static int computeScrollRange(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View first,
            View last,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollEnabled) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || first == null
                || last == null) {
            return 0;
        }

        if (!smoothScrollEnabled) {
            return state.getItemCount();
        }

        final int laidOutArea = orientationHelper.getDecoratedEnd(last)
                - orientationHelper.getDecoratedStart(first);
        final int firstAdapterPos = layoutManager.getPosition(first);
        final int lastAdapterPos = layoutManager.getPosition(last);

        // Example: 500 px over positions 10 to 14 is 100 px per item, so 100 items give a range of
        // 10000.
        return (int) (((float) laidOutArea / (Math.abs(firstAdapterPos - lastAdapterPos) + 1))
                * (state.getItemCount()));
    }

    /**
     * Extent is the number of visible items, or when smooth, the pixels they span, capped by the
     * helper's total space.
     */
    public static int computeScrollExtent(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View first,
            View last,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollEnabled) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || first == null
                || last == null) {
            return 0;
        }
        if (!smoothScrollEnabled) {
            return Math.abs(layoutManager.getPosition(first)
                    - layoutManager.getPosition(last)) + 1;
        }
        final int extend = orientationHelper.getDecoratedEnd(last)
                - orientationHelper.getDecoratedStart(first);
        final int totalSpace = orientationHelper.getTotalSpace();
        // The cap keeps a partly visible end view from making the extent larger than the total
        // space.
        return Math.min(totalSpace, extend);
    }

    private ScrollMetrics() {}
}
