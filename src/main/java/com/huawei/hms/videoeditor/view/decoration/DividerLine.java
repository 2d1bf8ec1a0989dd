package com.huawei.hms.videoeditor.view.decoration;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * Dividers for vertical lists.
 */
public final class DividerLine {
    private DividerLine() {
    }

    /**
     * A line of the height under each item, inset from the start and end, all in dp.
     */
    public static RecyclerView.ItemDecoration getLine(Context context, float heightDp, int startDp, int endDp,
        int colorResId) {
        return new RecyclerDivider(context, RecyclerView.VERTICAL, SizeUtils.dp2Px(context, heightDp),
            SizeUtils.dp2Px(context, startDp), SizeUtils.dp2Px(context, endDp),
            ContextCompat.getColor(context, colorResId));
    }
}
