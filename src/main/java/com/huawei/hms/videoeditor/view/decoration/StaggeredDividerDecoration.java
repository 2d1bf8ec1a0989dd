package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

/**
 *HVE Decorator of the staggered list.
 */
public class StaggeredDividerDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "StaggeredDrviderDecorat";
    private final int space;
    private final int spanCount;
    private final int parentMargin;

    /**
     * HVE Decorator of the staggered list.
     *
     * @param space Divider
     * @param parentMargin Spacing between the staggered list and the child controls on both sides of the parent control.
     * @param spanCount Number of columns.
     */
    public StaggeredDividerDecoration(int space, int parentMargin, int spanCount) {
        this.space = space;
        this.parentMargin = parentMargin;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Throws ClassCastException unless the view is laid out by a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        LogMessageBuilder2.logValue("spanIndex:", spanIndex, TAG);

        // Outer columns take parentMargin on their outer side, and inner sides take half of space,
        // so neighbours end up space apart. For example, space 20, parentMargin 16 and 3 columns
        // give 16/10, 10/10 and 10/16. With one column only this branch runs, leaving space/2 on
        // the right. A spanCount of 0 throws ArithmeticException.
        if (spanIndex % spanCount == 0) {
            outRect.set(parentMargin, 0, space / 2, space);
        } else if (spanIndex % spanCount == spanCount - 1) {
            outRect.set(space / 2, 0, parentMargin, space);
        } else {
            outRect.set(space / 2, 0, space / 2, space);
        }
    }

}
