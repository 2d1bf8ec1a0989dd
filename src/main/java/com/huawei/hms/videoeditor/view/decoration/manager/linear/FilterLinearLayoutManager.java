package com.huawei.hms.videoeditor.view.decoration.manager.linear;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A linear layout manager that logs and skips a layout pass whose adapter changed under it,
 * instead of crashing with an inconsistency error.
 */
public class FilterLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FilterLinearLayoutManager";

    public FilterLinearLayoutManager(Context context) {
        super(context);
    }

    public FilterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
