/*
 * Lays out one child view per item of a BaseCategoryAdapter, as a row in portrait and as a column
 * otherwise. setAdapter registers a DataSetObserver and builds the children. After that, a change
 * notification rebuilds them only when the item count differs and otherwise just redraws them,
 * while an invalidation always rebuilds them.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;

/**
 * category linear layout
 */
public class CategoryLinearLayout extends LinearLayout {
    BaseCategoryAdapter mAdapter;

    /**
     * Observer shared with the adapter. It reads mAdapter when called, so it follows whichever
     * adapter was set last.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (mAdapter != null) {
                // A count mismatch means children must be added or removed, so the whole list is
                // rebuilt. With an equal count the existing views are only redrawn.
                if (getChildCount() != mAdapter.getCount()) {
                    fillContent();
                    return;
                }

                invalidateAllChildren();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            fillContent();
        }
    };

    /**
     * The orientation is fixed from the configuration at construction time. Portrait gives a
     * horizontal row and landscape a vertical column.
     */
    public CategoryLinearLayout(Context context) {
        super(context);
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    public CategoryLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Invalidates each child and then the layout itself, so views whose data changed in place
     * repaint without being recreated.
     */
    final void invalidateAllChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.invalidate();
            }
        }
        invalidate();
    }

    /**
     * Each call discards every child and asks the adapter for fresh views, passing null as the
     * convertView so no old view is reused. With a null adapter the layout is simply left empty.
     */
    public void fillContent() {
        removeAllViews();

        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = mAdapter.getView(i, null, this);
                addView(view, i);
            }
            setGravity(Gravity.CENTER);
            requestLayout();
        }
    }

    /**
     * The adapter must not be null, because it is registered at once. The children are then built
     * immediately.
     */
    public void setAdapter(BaseCategoryAdapter adapter) {
        this.mAdapter = adapter;
        this.mAdapter.registerDataSetObserver(mDataSetObserver);
        fillContent();
    }
}
