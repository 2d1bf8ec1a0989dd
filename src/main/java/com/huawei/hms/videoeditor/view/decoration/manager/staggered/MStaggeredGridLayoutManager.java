package com.huawei.hms.videoeditor.view.decoration.manager.staggered;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A staggered grid layout manager that logs and skips a layout pass whose adapter changed under
 * it, instead of crashing with an inconsistency error.
 */
public class MStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private static final String TAG = "MStaggeredGridLayoutManager";

    public MStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            SmartLog.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
