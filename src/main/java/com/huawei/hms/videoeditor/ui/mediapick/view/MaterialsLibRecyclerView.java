/*
 * A RecyclerView subclass with only the three standard view constructors, so it can be created in
 * code or inflated from layout XML with attributes and a default style; it adds no behaviour of
 * its own.
 */
package com.huawei.hms.videoeditor.ui.mediapick.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid of stock media in the media picker's material pages.
 */
public class MaterialsLibRecyclerView extends RecyclerView {
    public MaterialsLibRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaterialsLibRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialsLibRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
