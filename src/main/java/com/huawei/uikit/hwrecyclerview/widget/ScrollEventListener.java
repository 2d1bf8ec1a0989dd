package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * Represents a listener used to receive scroll events.
 *
 */
class ScrollEventListener implements HwGenericEventDetector.OnScrollListener {
    public final HwRecyclerView recyclerView;

    /**
     * Constructs a {@code ScrollEventListener} instance.
     *
     * @param recyclerView The {@link HwRecyclerView} instance.
     */
    public ScrollEventListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onScrollBy(float deltaX, float deltaY, @NonNull MotionEvent event) {
        // Deltas from the generic event detector go straight to performScroll, and its result is
        // returned unchanged as this listener's answer for the event.
        return recyclerView.performScroll(deltaX, deltaY);
    }
}
