/*
 * Resizes the first and last items of the filter RecyclerView as the list lays them out.
 * getItemOffsets leaves the offsets at zero and instead writes a width into the item's layout
 * params. It uses nowWidth when both ScreenUtils device checks pass and the activity is not in
 * multi-window mode, and originWidth otherwise. Middle items are left unchanged.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.editor.filter.FilterAdapter;
import com.huawei.videoeditor.utils.ScreenUtils;

final class FilterItemDecoration extends RecyclerView.ItemDecoration {
    final int nowWidth;
    final int originWidth;
    final FilterAdapter filterAdapter;

    FilterItemDecoration(@NonNull FilterAdapter filterAdapter, int nowWidth, int originWidth) {
        this.filterAdapter = filterAdapter;
        this.nowWidth = nowWidth;
        this.originWidth = originWidth;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
                                     RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A context that is not an Activity counts as not being in multi-window mode.
        boolean isMultiWindowMode = ((view.getContext()) instanceof Activity)
                && ((Activity) view.getContext()).isInMultiWindowMode();
        if (ScreenUtils.isTahitiProduct() && ScreenUtils.isTahittFoldable() && !isMultiWindowMode) {
            // Both ends are matched by adapter position; with 15 items that is positions 0 and 14.
            if ((itemPosition == 0) || (itemPosition == (filterAdapter.getItemCount() - 1))) {
                layoutParams.width = nowWidth;
            }
        } else {
            if ((itemPosition == 0) || (itemPosition == (filterAdapter.getItemCount() - 1))) {
                layoutParams.width = originWidth;
            }
        }
        view.setLayoutParams(layoutParams);
    }
}
