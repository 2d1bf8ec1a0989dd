package com.huawei.videoeditor.generate.studycenter.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The favourites list: the same swipe-to-delete list as the study records (same item layout).
 */
public class SwipeFavRecyclerView extends SwipeStudyRecyclerView {
    public SwipeFavRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeFavRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFavRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
