package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

import android.content.res.Resources;
import android.util.Log;

import com.huawei.android.fsm.HwFoldScreenManagerEx;

/**
 * A public category that can be used for screen judgments
 *
 */
public final class ScreenUtils {
    public static final String TAG = "MiniMovie_ScreenUtils";
    public static final int TAHITI_FULL_STATE = 1;

    /**
     * This is set once, when the class loads, and never refreshed. It stays false if the
     * fold-screen class is missing.
     */
    public static boolean isTahiti = false;

    static {
        try {
            // Loading the class by name first means a device without it throws
            // ClassNotFoundException here, which is caught below.
            Class<?> cls = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            if (cls != null) {
                isTahiti = HwFoldScreenManagerEx.isFoldable();
            }
            Log.d(TAG, "Is tahiti product:" + isTahiti);
        } catch (ClassNotFoundException exception) {
            Log.d(TAG, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Whether it is a foldable (Tahiti) product
     *
     * @return true if the device is foldable, false otherwise
     */
    public static boolean isTahitiProduct() {
        return isTahiti;
    }

    /**
     * The full state of whether folding products is folded
     *
     * @return true is full state
     */
    public static boolean isTahittFoldable() {
        if (isTahiti) {
            try {
                // Both the fold state and the display mode must equal 1. Any other value, or a
                // non-foldable device, gives false.
                return HwFoldScreenManagerEx.getFoldableState() == TAHITI_FULL_STATE
                        && HwFoldScreenManagerEx.getDisplayMode() == TAHITI_FULL_STATE;
            } catch (Resources.NotFoundException exception) {
                Log.d(TAG, "HwFoldScreenManagerEx Exception" + exception.getMessage());
            }
        }
        return false;
    }
}
