package com.huawei.hms.videoeditor.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Half the space on every side of each item, so neighbours end up the whole space apart.
 */
public class AroundDividerDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public AroundDividerDecoration(int space) {
        this.halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
