/*
 * Task that requests a fresh layout of the stored RecyclerView when it runs, so a layout request
 * can be deferred by posting it.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class LayoutRequestRunnable implements Runnable {
    public final HwScaleLayoutCallback callback;
    public final RecyclerView view;

    public LayoutRequestRunnable(HwScaleLayoutCallback callback, RecyclerView view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
