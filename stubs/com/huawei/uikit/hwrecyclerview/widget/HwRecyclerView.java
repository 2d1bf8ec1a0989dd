// Stand-in for the UI kit's recycler view (com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView): behaves as the plain androidx.recyclerview.widget.RecyclerView,
// with the kit's HwDefaultItemAnimator (the plain default item animations) as its item animator.
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
        setItemAnimator(new HwDefaultItemAnimator());
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(new HwDefaultItemAnimator());
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(new HwDefaultItemAnimator());
    }

    // The kit's over-scroll effects: the plain RecyclerView has none, so these only turn them off.

    public void enableOverScroll(boolean enable) {
        if (!enable) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public void enableTopOverScroll(boolean enable) {
        enableOverScroll(enable);
    }

    public void enableBottomOverScroll(boolean enable) {
        enableOverScroll(enable);
    }

    public void enablePhysicalFling(boolean enable) {
    }
}
