package com.huawei.phoneservice.faq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a scrolling page: it measures all its rows (no scrolling of its own) and takes the
 * screen's start and end insets from FaqAutoConfigLinearLayout as padding.
 */
public class FaqInScrollListView extends ListView {
    public FaqInScrollListView(Context context) {
        super(context);
    }

    public FaqInScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaqInScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInsetPaddingStart(int start) {
        setPaddingRelative(start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setInsetPaddingEnd(int end) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), end, getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
