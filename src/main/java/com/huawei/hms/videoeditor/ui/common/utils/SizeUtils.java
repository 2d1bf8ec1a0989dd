/*
 * Converts dp to pixels through the common SizeUtils and gives the current screen width and height
 * in pixels from the context's display metrics.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;

/**
 * Sizes in pixels.
 */
public class SizeUtils {
    public static int dp2Px(Context context, float dpValue) {
        return com.huawei.hms.videoeditor.commonutils.SizeUtils.dp2Px(context, dpValue);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
