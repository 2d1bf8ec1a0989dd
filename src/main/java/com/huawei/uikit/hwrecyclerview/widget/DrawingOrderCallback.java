/*
 * Reorders child drawing so the touch helper's overdraw child is drawn last, on top of its
 * siblings. Its index is looked up once and cached on the helper.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class DrawingOrderCallback implements RecyclerView.ChildDrawingOrderCallback {
    public final HwItemTouchHelperEx helper;

    public DrawingOrderCallback(HwItemTouchHelperEx hwItemTouchHelper) {
        this.helper = hwItemTouchHelper;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        if (helper.overdrawChild == null) {
            return i;
        }
        int topViewIndex = helper.overdrawChildPosition;
        if (topViewIndex == -1) {
            topViewIndex = helper.recyclerView.indexOfChild(helper.overdrawChild);
            helper.overdrawChildPosition = topViewIndex;
        }
        if (i == childCount - 1) {
            return topViewIndex;
        }
        // Example: with 5 children and the top view at 1, i of 0 to 3 map to 0, 2, 3, 4, and i of
        // 4 maps to 1.
        return i >= topViewIndex ? i + 1 : i;
    }
}
