package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers of the FAQ and feedback screens.
 */
public final class FaqUiUtils {
    private FaqUiUtils() {
    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Gives the view the width (px) of the column it sits in.
     */
    public static void setViewLayoutParams(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
