package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

/**
 * Foldable-screen state, read from the fold display system property and the screen's shape.
 */
public final class FoldScreenUtil {
    private static final String FOLD_DISPLAY_PROPERTY = "ro.config.hw_fold_disp";

    private static final String PRODUCT_BOARD_PROPERTY = "ro.product.board";

    private static final String BALI_BOARD = "bali";

    private static final String GLG_BOARD = "glg";

    /**
     * An unfolded screen is close to square: its short side is at least this share of its long
     * side.
     */
    private static final float EXPAND_MIN_ASPECT = 0.75F;

    private FoldScreenUtil() {
    }

    public static boolean isFoldable() {
        return !StringUtil.isEmpty(SystemPropertiesInvokeUtils.getString(FOLD_DISPLAY_PROPERTY, ""));
    }

    public static boolean isBaliDevice() {
        return isFoldable() && BALI_BOARD.equalsIgnoreCase(
            SystemPropertiesInvokeUtils.getString(PRODUCT_BOARD_PROPERTY, ""));
    }

    public static boolean isGLGStatus() {
        return isFoldable() && GLG_BOARD.equalsIgnoreCase(
            SystemPropertiesInvokeUtils.getString(PRODUCT_BOARD_PROPERTY, ""));
    }

    public static boolean isFoldableScreenExpand(Context context) {
        if (context == null || !isFoldable()) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return longSide > 0 && (float) shortSide / longSide >= EXPAND_MIN_ASPECT;
    }

    public static boolean isFoldOpenStatus(Context context) {
        return isFoldableScreenExpand(context);
    }

    /**
     * Paints the window behind the activity's content in the colour; false while the window has
     * no decor view yet.
     */
    public static boolean setFoldBackGround(Activity activity, int colorResId) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return false;
        }
        decorView.setBackgroundColor(ContextCompat.getColor(activity, colorResId));
        return true;
    }
}
