package com.huawei.hms.videoeditor.view.decoration.manager.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A grid layout manager that logs and skips a layout pass whose adapter changed under it,
 * instead of crashing with an inconsistency error.
 */
public class BaseGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "BaseGridLayoutManager";

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
