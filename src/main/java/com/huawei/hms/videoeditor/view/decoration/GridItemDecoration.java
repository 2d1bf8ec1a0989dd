/*
 * Each item's share of a column gap is set from its column, so every item keeps the same total
 * width.
 */
package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the columns and rows of a grid, none at its outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    private final int spanCount;

    public GridItemDecoration(int space, int spanCount) {
        this.space = space;
        // At least 1, so the modulo and division below never use zero.
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // With 3 columns and 30 px: column 0 gets 0 left and 20 right, column 1 gets 10 and 10,
        // column 2 gets 20 and 0, so every gap sums to 30.
        outRect.left = space * column / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get a top gap.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
