/*
 * On each scroll, once the last adapter item has a laid-out view, resizes the bottom padding from
 * the list height and that item's height. The previous bottom padding is saved before the new
 * value is set.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class BottomPaddingScrollListener extends RecyclerView.OnScrollListener {
    public final HwRecyclerView recyclerView;

    public BottomPaddingScrollListener(HwRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        int count = lm.getItemCount();
        if (count < 1) {
            return;
        }
        View lastView = lm.findViewByPosition(count - 1);
        if (lastView == null) {
            return;
        }
        int lastHeight = lastView.getHeight();
        // Padding that lets the last item scroll to the vertical center.
        int itemPadding = (int) (recyclerView.getHeight() * 0.5f - lastHeight * 0.5f);
        // Returns when the padding already matches, so the saved original is not overwritten on
        // later scrolls. Also returns when the item is at least as tall as the list, which makes
        // the result zero or negative.
        if (recyclerView.getPaddingBottom() == itemPadding || itemPadding <= 0) {
            return;
        }
        HwRecyclerView.setOriginalPaddingBottom(recyclerView, recyclerView.getPaddingBottom());
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), itemPadding);
    }
}
