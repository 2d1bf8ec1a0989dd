/*
 * Scroller whose scrolls all run for one configurable duration, set through setScrollDuration,
 * instead of the duration each caller passes.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * banner调整滑动时间的Scroller
 */
public class BannerScrollerView extends Scroller {
    private int mScrollDuration;

    public BannerScrollerView(Context context) {
        super(context);
    }

    public void setScrollDuration(int scrollDuration) {
        this.mScrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored; until setScrollDuration is called the field
        // is 0.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
