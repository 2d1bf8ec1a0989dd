package com.huawei.videoeditor.editor.tools;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.ui.CategoryLinearLayout;

import huawei.android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Class of Scroll Utils
 */
public class ScrollUtils {
    /**
     * Methods to scroll if need
     *
     * @param scrollView       Container that supports scrolling of views
     * @param adapters         processing lists of different viewTypes
     * @param selectedAdapter  The category corresponding to the selected item
     */
    public static void scrollIfNeed(FrameLayout scrollView, ArrayList<BaseCategoryAdapter> adapters,
                                    BaseCategoryAdapter selectedAdapter) {
        if (adapters == null || selectedAdapter == null) {
            return;
        }
        // The scroll view must hold exactly one ViewGroup, whose child at index 2*i is adapter i's
        // CategoryLinearLayout (adapter 3 maps to child 6). Odd indexes are never used here.
        if (scrollView == null || scrollView.getChildCount() != 1) {
            Log.e("ScrollUtils", "HorizontalScrollView should have and only have one child view");
            return;
        }
        View firstLevelChild = scrollView.getChildAt(0);
        if (!(firstLevelChild instanceof ViewGroup)) {
            Log.e("ScrollUtils", "The first child view of HorizontalScrollView is not a ViewGroup");
            return;
        }
        int adaptersNum = adapters.size();
        int selectedAdapterIndex = -1;
        // Adapters are matched by identity with no break, so the last match wins.
        for (int i = 0; i < adaptersNum; i++) {
            selectedAdapterIndex = adapters.get(i) == selectedAdapter ? i : selectedAdapterIndex;
        }
        if (selectedAdapterIndex == -1) {
            Log.e("ScrollUtils", "Can't find the position of the selected adapter in the adapters");
            return;
        }
        ScrollViewData data = new ScrollViewData(scrollView, (ViewGroup) firstLevelChild, adapters);
        data.selectedAdapterIndex = selectedAdapterIndex;
        data.selectedItemPosition = selectedAdapter.getSelectedPosition();
        data.selectedAdapterChildCount = selectedAdapter.getCount();
        // Start runs before end. Together they bring into view the item just before and the item
        // just after the selection, or the item itself at either extreme.
        adjustStartIfNeedSmooth(data);
        adjustEndIfNeedSmooth(data);
    }

    /**
     * Methods to smooth target item if need
     *
     * @param targetItem            The view to be smoothed
     * @param horizontalScrollView  Slidable container
     */
    public static void smoothTargetItemIfNeed(View targetItem, FrameLayout horizontalScrollView) {
        // horizontalScrollView must be non-null. Both axes are compared in screen coordinates.
        // Example: target left 40 with container left 100 scrolls by -60. Target right 1100 with
        // the container spanning 100–1060 scrolls by +40.
        if (targetItem == null) {
            return;
        }
        int[] targetViewLocation = new int[2];
        targetItem.getLocationOnScreen(targetViewLocation);
        int[] scrollViewLocation = new int[2];
        horizontalScrollView.getLocationOnScreen(scrollViewLocation);
        if (targetViewLocation[0] < scrollViewLocation[0]) {
            scrollBy(horizontalScrollView, targetViewLocation[0] - scrollViewLocation[0], 0);
        }
        if (targetViewLocation[1] < scrollViewLocation[1]) {
            scrollBy(horizontalScrollView, 0, targetViewLocation[1] - scrollViewLocation[1]);
        }
        int targetViewRight = targetViewLocation[0] + targetItem.getWidth();
        int targetViewBottom = targetViewLocation[1] + targetItem.getHeight();
        if (targetViewRight > scrollViewLocation[0] + horizontalScrollView.getWidth()) {
            scrollBy(horizontalScrollView,
                    targetViewRight - (scrollViewLocation[0] + horizontalScrollView.getWidth()), 0);
        }
        if (targetViewBottom > scrollViewLocation[1] + horizontalScrollView.getHeight()) {
            scrollBy(
                    horizontalScrollView,
                    0, targetViewBottom -
                            (scrollViewLocation[1] + horizontalScrollView.getHeight()));
        }
    }

    /**
     * Methods to adjust the start if need smooth
     *
     * @param data  Save relevant data to simplify the transfer of data between methods
     */
    private static void adjustStartIfNeedSmooth(ScrollViewData data) {
        View target;
        int selectedAdapterIndex = data.selectedAdapterIndex;
        int selectedItemPosition = data.selectedItemPosition;
        // The very first item targets itself. Otherwise the target is the previous item in the
        // same category, or the previous category's last item when at a category's start. In the
        // else branch the index is above 0, so the decrement stays at 0 or more.
        if (selectedAdapterIndex == 0 && selectedItemPosition == 0) {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt(selectedAdapterIndex << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            // getChildAt returns null for a missing index, and smoothTargetItemIfNeed ignores
            // null.
            target = ((CategoryLinearLayout) categoryLayout).getChildAt(selectedItemPosition);
        } else if (selectedItemPosition != 0) {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt(selectedAdapterIndex << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            target = ((CategoryLinearLayout) categoryLayout).getChildAt(--selectedItemPosition);
        } else {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt((--selectedAdapterIndex) << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            CategoryLinearLayout linearLayout = (CategoryLinearLayout) categoryLayout;
            target = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
        }
        smoothTargetItemIfNeed(target, data.mScrollView);
    }

    /**
     * Methods to adjust the end if need smooth
     *
     * @param data  Save relevant data to simplify the transfer of data between methods
     */
    private static void adjustEndIfNeedSmooth(ScrollViewData data) {
        View target;
        int selectedAdapterIndex = data.selectedAdapterIndex;
        int selectedItemPosition = data.selectedItemPosition;
        int selectedAdapterChildCount = data.selectedAdapterChildCount;
        // This mirrors the start case. The very last item targets itself; otherwise the next item,
        // or the next category's first item when at a category's end. In the else branch the
        // adapter is not the last one, so the increment stays in range.
        if (selectedAdapterIndex >= data.mAdapters.size() - 1 && selectedItemPosition >= selectedAdapterChildCount - 1) {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt(selectedAdapterIndex << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            target = ((CategoryLinearLayout) categoryLayout).getChildAt(selectedItemPosition);
        } else if (selectedItemPosition < --selectedAdapterChildCount) {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt(selectedAdapterIndex << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            target = ((CategoryLinearLayout) categoryLayout).getChildAt(++selectedItemPosition);
        } else {
            View categoryLayout = data.mFirstLevelViewGroup.getChildAt((++selectedAdapterIndex) << 1);
            if (!(categoryLayout instanceof CategoryLinearLayout)) {
                Log.e("ScrollUtils", "Can't find the target CategoryLinearLayout");
                return;
            }
            target = ((CategoryLinearLayout) categoryLayout).getChildAt(0);
        }
        smoothTargetItemIfNeed(target, data.mScrollView);
    }

    /**
     * Methods to scroll a view by x and y
     *
     * @param target The FrameLayout to scroll
     * @param x  X to scroll
     * @param y  Y to scroll
     */
    private static void scrollBy(FrameLayout target, int x, int y) {
        // Scroll containers animate through smoothScrollBy; any other FrameLayout jumps at once
        // through View.scrollBy.
        if (target instanceof HorizontalScrollView) {
            ((HorizontalScrollView) target).smoothScrollBy(x, y);
        } else if (target instanceof ScrollView){
            ((ScrollView) target).smoothScrollBy(x, y);
        } else {
            target.scrollBy(x, y);
        }
    }

    /**
     * Saving relevant data
     */
    static class ScrollViewData {
        /**
         * Container that supports scrolling of views
         */
        FrameLayout mScrollView;

        /**
         * One container class of item view
         */
        ViewGroup mFirstLevelViewGroup;

        /**
         * Save a serial number of selectedAdapterIndex
         */
        int selectedAdapterIndex;

        /**
         * Save a serial number of selectedItemPosition
         */
        int selectedItemPosition;

        /**
         * Save a serial number of selectedAdapterChildCount
         */
        int selectedAdapterChildCount;

        /**
         * processing lists of different viewTypes
         */
        ArrayList<BaseCategoryAdapter> mAdapters;

        /**
         * A contructor for saving relevant data
         *
         * @param scrollView            Container that supports scrolling of views
         * @param firstLevelViewGroup   One container class of item view
         * @param adapters              processing lists of different viewTypes
         *
         */
        ScrollViewData(FrameLayout scrollView, ViewGroup firstLevelViewGroup,
                              ArrayList<BaseCategoryAdapter> adapters) {
            // The index fields are set by scrollIfNeed after construction.
            this.mScrollView = scrollView;
            this.mFirstLevelViewGroup = firstLevelViewGroup;
            this.mAdapters = adapters;
        }
    }
}
