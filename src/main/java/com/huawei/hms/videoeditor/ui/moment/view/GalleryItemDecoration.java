package com.huawei.hms.videoeditor.ui.moment.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GalleryItemDecoration
 *
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is the left margin of the template item
     */
    private final int mDefaultMargin;

    /**
     * This is the left margin of the first item template and the right margin of the last one
     */
    private final int mFirstLeftMargin;

    /**
     * constructor
     *
     * @param defaultMargin left margin of the items after the first one
     * @param firstLeftMargin left margin of the first item and right margin of the last item
     */
    public GalleryItemDecoration(int defaultMargin, int firstLeftMargin) {
        mDefaultMargin = defaultMargin;
        mFirstLeftMargin = firstLeftMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Spacing is applied through the item's layout params rather than outRect, and outRect is
        // left to the default.
        RecyclerView.Adapter adapter = parent.getAdapter();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only when an adapter is set and the item uses RecyclerView layout params
        if (adapter != null && layoutParams instanceof RecyclerView.LayoutParams) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = adapter.getItemCount();
            // The first item gets mFirstLeftMargin on the left and the last gets it on the right;
            // a single item gets both. Items in between get mDefaultMargin on the left and 0 on
            // the right.
            int leftMargin = (position == 0) ? mFirstLeftMargin : mDefaultMargin;
            int rightMargin = (position == itemCount - 1) ? mFirstLeftMargin : 0;
            ((RecyclerView.LayoutParams) layoutParams).setMargins(leftMargin, 0, rightMargin, 0);
            view.setLayoutParams(layoutParams);
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
