package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Split-screen (multi-window) helpers.
 */
public final class MultiWindowUtil {
    private MultiWindowUtil() {
    }

    public static boolean getIsMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * In a split window the keyboard pans the content instead of resizing it.
     */
    public static int getInputMode(boolean isMultiWindow) {
        return isMultiWindow ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }
}
