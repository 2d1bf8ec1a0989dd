/*
 * Reads the screen size and status bar height from the context's resources and answers fold and
 * tri-fold device questions, mostly by delegating to FoldScreenUtil. It also sets window
 * attributes so dialogs sit at the bottom or the centre and activities use the display cutout. The
 * size getters dereference the context, so it must not be null.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;

/**
 * Screen sizes, the tri-fold device checks and the placement of dialog windows.
 */
public class ScreenUtil {
    /**
     * A system property whose value names the board; it is read through
     * SystemPropertiesInvokeUtils with an empty default.
     */
    private static final String PRODUCT_BOARD_PROPERTY = "ro.product.board";

    private static final String TAHITI_BOARD = "tahiti";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Gives 0 when the platform defines no status bar height resource, and unlike FitSystemBarUtil
     * it does not handle a null context.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * The tri-fold product.
     */
    public static boolean isTahitiProduct() {
        // Both checks must hold: the device must be foldable, and the board property must equal
        // TAHITI_BOARD ignoring case. A missing property reads as empty and fails.
        return FoldScreenUtil.isFoldable()
            && TAHITI_BOARD.equalsIgnoreCase(SystemPropertiesInvokeUtils.getString(PRODUCT_BOARD_PROPERTY, ""));
    }

    /**
     * Same as isTahitiProduct; the fold state is not consulted.
     */
    public static boolean isTahittFoldable() {
        return isTahitiProduct();
    }

    /**
     * The tri-fold product, unfolded.
     */
    public static boolean isTahittFoldable(Context context) {
        // Adds the unfolded-screen check to the product check, so a folded tri-fold gives false.
        return isTahitiProduct() && FoldScreenUtil.isFoldableScreenExpand(context);
    }

    public static boolean isTriFoldExpand(Context context) {
        return isTahittFoldable(context);
    }

    public static boolean isFoldable() {
        return FoldScreenUtil.isFoldable();
    }

    public static boolean isBaliDevice() {
        return FoldScreenUtil.isBaliDevice();
    }

    public static boolean isFoldableScreenExpand(Context context) {
        return FoldScreenUtil.isFoldableScreenExpand(context);
    }

    public static boolean isFoldOpenStatus(Context context) {
        return FoldScreenUtil.isFoldOpenStatus(context);
    }

    public static boolean setFoldBackGround(Activity activity, int colorResId) {
        return FoldScreenUtil.setFoldBackGround(activity, colorResId);
    }

    /**
     * Lets the activity draw into the display cut-out.
     */
    public static void setDisplaySideMode(Activity activity) {
        // Cutout modes exist from Android P, so older versions and activities without a window are
        // left unchanged.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * A bottom dialog across the screen width.
     */
    public static void setDialogWindowAttr(Window window, Context context) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // The changed attributes take effect only when they are written back here.
        window.setAttributes(params);
    }

    public static void setDialogCenteredDisplay(Window window, Context context) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the gravity changes; width and height keep whatever the window already had.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
