package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of pictures and videos inside one feedback row: a RecyclerView that scrolls with the page, not on its
 * own.
 */
public class FeedbackCITListView extends RecyclerView {
    public FeedbackCITListView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public FeedbackCITListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public FeedbackCITListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
