/*
 * Smooth scroller for the snap helper. Once the target view is found, it swaps the default
 * stopping distance for the helper's snap distance and decelerates across it. Its speed is scaled
 * to screen density.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A smooth scroller used in {@code HwLinearSnapHelper}.
 *
 */
class SnapSmoothScroller extends LinearSmoothScroller {
    public final HwLinearSnapHelper snapHelper;

    public SnapSmoothScroller(HwLinearSnapHelper snapHelper, Context context) {
        super(context);
        this.snapHelper = snapHelper;
    }

    @Override
    public void onTargetFound(@NonNull View targetView, @NonNull RecyclerView.State state,
                              @NonNull Action action) {
        // Without an attached view, the default action is left unchanged.
        RecyclerView recyclerView = snapHelper.mRecyclerView;
        if (null == recyclerView) {
            return;
        }
        int[] snapDistances = snapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
        final int dx = snapDistances[0];
        final int dy = snapDistances[1];
        // The time is based on the larger of the two axis distances; when it is zero, the action
        // keeps its default values.
        final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel equal 300 divided by the density; for example, 480 dpi gives
        // 0.625, the same as the fallback used when the density is not positive.
        return displayMetrics.densityDpi > 0 ? 300.0f / displayMetrics.densityDpi : 0.625f;
    }
}
