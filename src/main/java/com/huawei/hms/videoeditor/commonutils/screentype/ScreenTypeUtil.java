/*
 * Maps the width in dp of the current configuration to a class, testing the larger threshold
 * first. For example, 900dp gives LARGE, 700dp gives MEUIDM and 599dp gives NORMAL. A null context
 * counts as NORMAL.
 */
package com.huawei.hms.videoeditor.commonutils.screentype;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.PadUtil;

/**
 * The width class of a window.
 */
public final class ScreenTypeUtil {
    private static final int MEDIUM_MIN_WIDTH_DP = 600;

    private static final int LARGE_MIN_WIDTH_DP = 840;

    private ScreenTypeUtil() {
    }

    public static ScreenType getScreenType(Context context) {
        if (context == null) {
            return ScreenType.NORMAL;
        }
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        if (widthDp >= LARGE_MIN_WIDTH_DP) {
            return ScreenType.LARGE;
        }
        if (widthDp >= MEDIUM_MIN_WIDTH_DP) {
            return ScreenType.MEUIDM;
        }
        return ScreenType.NORMAL;
    }

    public static boolean isHwMagic(Activity activity) {
        return PadUtil.isHwMagic(activity);
    }
}
