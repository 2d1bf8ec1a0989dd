/*
 * Before each draw, runs the recycler view's pending pre-draw work once children exist and then
 * clears the flag; the draw always goes ahead.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final HwRecyclerView view;

    public PreDrawListener(HwRecyclerView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (HwRecyclerView.needsPreDrawHandling(view)) {
            // With no children the flag stays set, so the work is tried again on a later frame.
            if (view.getChildCount() > 0) {
                HwRecyclerView.handlePreDraw(view);
                HwRecyclerView.setNeedsPreDrawHandling(view, false);
            }
        }
        return true;
    }
}
