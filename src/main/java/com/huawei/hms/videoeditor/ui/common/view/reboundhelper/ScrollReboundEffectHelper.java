package com.huawei.hms.videoeditor.ui.common.view.reboundhelper;

import android.view.View;

/**
 * Gives scrolling lists the over-scroll effect at their ends.
 */
public class ScrollReboundEffectHelper {
    public static void setRecyclerViewRebound(View recyclerView) {
        setViewRebound(recyclerView, 0);
    }

    public static void setHorizontalScrollViewRebound(View scrollView) {
        setViewRebound(scrollView, 1);
    }

    /**
     * @param orientation 0 vertical, 1 horizontal
     */
    public static void setViewRebound(View view, int orientation) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
    }
}
