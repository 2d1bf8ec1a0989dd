package com.huawei.videoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Locale;

/**
 * The editor's helpers; the general ones (clamp, parse, close, resize) come from the library's
 * Utils.
 */
public class Utils extends com.huawei.videolib.util.Utils {
    private static final int SECONDS_IN_MINUTE = 60;

    private static final int TENTHS_IN_SECOND = 10;

    private static final String STYLE_PATH_ROOT = "/style/";

    /**
     * Seconds as "m:ss", for example 75 gives "1:15".
     */
    public static String formatDuration(Context context, int seconds) {
        return String.format(Locale.getDefault(), "%d:%02d", seconds / SECONDS_IN_MINUTE,
            seconds % SECONDS_IN_MINUTE);
    }

    /**
     * Tenths of a second as "m:ss.t", for example 753 gives "1:15.3".
     */
    public static String formatDurationByTenth(Context context, int tenths) {
        int seconds = tenths / TENTHS_IN_SECOND;
        return String.format(Locale.getDefault(), "%d:%02d.%d", seconds / SECONDS_IN_MINUTE,
            seconds % SECONDS_IN_MINUTE, tenths % TENTHS_IN_SECOND);
    }

    /**
     * The style's path below the style root, for example "/style/aestheticism/ONE" gives
     * "aestheticism/ONE".
     */
    public static String getStyleReportMsg(String stylePath) {
        if (stylePath != null && stylePath.startsWith(STYLE_PATH_ROOT)) {
            return stylePath.substring(STYLE_PATH_ROOT.length());
        }
        return stylePath;
    }

    public static String getUpperCaseString(Context context, int resId) {
        return context.getString(resId).toUpperCase(Locale.getDefault());
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets start and end margins on the Tahiti product only.
     */
    public static void setMarginForTahitiProduct(View view, int marginStart, int marginEnd) {
        if (view == null || !ScreenUtils.isTahitiProduct()) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginStart(marginStart);
            params.setMarginEnd(marginEnd);
            view.setLayoutParams(params);
        }
    }

    /**
     * Sets start and end padding on the Tahiti product only.
     */
    public static void setPaddingForTahitiProduct(View view, int padding) {
        if (view == null || !ScreenUtils.isTahitiProduct()) {
            return;
        }
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setNavigationBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
