/*
 * A RelativeLayout that intercepts and consumes every touch event, so neither its children nor the
 * views beneath it receive any.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SaveRelativeLayout extends RelativeLayout {
    public SaveRelativeLayout(Context context) {
        super(context);
    }

    public SaveRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
