/*
 * getItemOffsets reserves the gap on the item's end side, and onDraw paints a line inside that
 * same gap. Both skip the last item and views with no adapter position. In right-to-left layouts,
 * both move to the left of the item.
 */
package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * For horizontal lists: a gap of dividerWidth after every item but the last, with a vertical line
 * of the colour drawn in it, dividerHeight tall and centred (the item's full height for
 * WRAP_CONTENT).
 */
public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;

    private final int dividerWidth;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalDividerDecoration(int color, int dividerHeight, int dividerWidth) {
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item, judged by the state's item count, gets no gap after it.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            return;
        }
        // In right-to-left layouts the next item lies to the left, so the gap goes there.
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = dividerWidth;
        } else {
            outRect.right = dividerWidth;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean isRtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Matches the offsets: nothing is drawn where no gap was reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            // A height larger than the item is cut to the item's height.
            int height = dividerHeight == ViewGroup.LayoutParams.WRAP_CONTENT || dividerHeight > child.getHeight()
                ? child.getHeight() : dividerHeight;
            // Centred in the item: a 100 px item with a 40 px line starts 30 px below its top.
            int top = child.getTop() + (child.getHeight() - height) / 2;
            // The line sits in the gap right after the item, on the same side getItemOffsets
            // chose.
            int left = isRtl ? child.getLeft() - dividerWidth : child.getRight();
            canvas.drawRect(left, top, left + dividerWidth, top + height, paint);
        }
    }
}
