package com.huawei.phoneservice.faq.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The row layout of the FAQ lists: a plain RelativeLayout whose margins the adapters set.
 */
public class ListItemRelativeLayout extends RelativeLayout {
    public ListItemRelativeLayout(Context context) {
        super(context);
    }

    public ListItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
