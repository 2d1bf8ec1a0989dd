/*
 * Sets the spacing between RecyclerView thumbnails. Each item gets a gap of mGap on its right. The
 * first item gets an inset of mSpace plus 1 dp at the layout's start, and the last gets mSpace
 * minus 1 dp at its end. In right-to-left layouts these edge insets move to the mirrored side.
 */
package com.huawei.videoeditor.editor.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.VideoEditorUtils;

public class ThumbViewDividerItemDecoration extends RecyclerView.ItemDecoration {
    // half value
    private static final int HALF_SPACE = 2;

    private int mSpace;
    RecyclerView.Adapter mAdapter;
    private int mGap;

    public ThumbViewDividerItemDecoration(int space, int gap, RecyclerView.Adapter adapter) {
        mSpace = space;
        mAdapter = adapter;
        mGap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        outRect.right = mGap;
        outRect.left = 0;

        if (position == 0) {
            // start position setOffset Space
            if (!VideoEditorUtils.isLayoutRTL()) {
                outRect.left = mSpace + ScreenUtils.dp2px(1);
            } else {
                outRect.right = mSpace + ScreenUtils.dp2px(1);
            }
        }

        // A single item is both first and last, so both branches apply. In a left-to-right layout
        // with space 20 px and 1 dp = 3 px, that gives left 23 and right 17.
        if (position == mAdapter.getItemCount() - 1) {
            // Last item
            if (!VideoEditorUtils.isLayoutRTL()) {
                outRect.right = mSpace - ScreenUtils.dp2px(1);
            } else {
                outRect.left = mSpace - ScreenUtils.dp2px(1);
            }
        }
    }
}
