/*
 * Offsets split the column gap the same way as GridItemDecoration, but the span count is read from
 * the layout manager on each pass. onDraw then paints those offsets for each attached child: the
 * left and right strips and the strip above it. No bottom offset is set, so the space below an
 * item belongs to the next row's top strip.
 */
package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of rowSpace between the rows and columnSpace between the columns of a grid, painted in the
 * colour.
 */
public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpace;

    private final int columnSpace;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridItemDividerDecoration(int rowSpace, int columnSpace, int color) {
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager that is not a grid is treated as a single column, so the column
        // offsets come out 0.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // With 2 columns and 30 px: column 0 gets 0 left and 15 right, column 1 gets 15 left and 0
        // right.
        outRect.left = columnSpace * column / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = rowSpace;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a layout manager there are no decorated bounds to paint.
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets above, so the gaps between them and the
            // child are exactly the space to fill.
            int left = layoutManager.getDecoratedLeft(child);
            int top = layoutManager.getDecoratedTop(child);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            // The left and right strips span the full decorated height, so the corners beside the
            // top strip are painted too.
            canvas.drawRect(left, top, child.getLeft(), bottom, paint);
            canvas.drawRect(child.getRight(), top, right, bottom, paint);
            // The top strip covers only the child's width.
            canvas.drawRect(child.getLeft(), top, child.getRight(), child.getTop(), paint);
        }
    }
}
