// Stand-in for the UI kit's linear layout manager (com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManagerEx): the
// plain LinearLayoutManager.
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class HwLinearLayoutManagerEx extends LinearLayoutManager {
    public HwLinearLayoutManagerEx(Context context) {
        super(context);
    }

    /**
     * Asked whether the layout of the item it is given must be refreshed.
     */
    public interface OnReferenceItemListener {
        boolean isNeedRefreshReferenceLayout(View view);
    }
}
