/*
 * Answers screen and window questions from four sources: the resources' display metrics, the
 * WindowManager's real display size, an activity's visible window frame, and the platform's own
 * dimen resources. The no-argument size getters use the application context from AppUtilContext,
 * while the rest use the context they are given. getNavigationBarHeightIfRoom first compares the
 * real height with the metrics height to decide whether a navigation bar takes any room, and only
 * then reads its height. The two right-to-left checks read different sources and can disagree.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import java.util.Locale;

/**
 * Screen sizes, system bar heights and layout direction.
 */
@KeepOriginal
public final class ScreenBuilderUtil {
    private ScreenBuilderUtil() {
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppUtilContext.getContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppUtilContext.getContext());
    }

    /**
     * The width of the app's window area, without system decorations.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full size of the display, system bars included.
     */
    public static int getScreenRealWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getScreenRealHeight(Context context) {
        return getRealSize(context).y;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        // When the service is not a WindowManager, the metrics size is used instead; it leaves out
        // the system bars, so the real and plain sizes then come out equal.
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            Display display = ((WindowManager) service).getDefaultDisplay();
            // getRealSize fills the point with the whole display, system bars included.
            display.getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * The height of the activity's visible window frame.
     */
    public static int getAppHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Before the first layout the visible frame can be empty; the height then falls back to
        // the display metrics height.
        return rect.height() > 0 ? rect.height() : getScreenHeight(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionPixelSize(context, "status_bar_height");
    }

    /**
     * The navigation bar's height when it takes room below the app's window, else 0.
     */
    public static int getNavigationBarHeightIfRoom(Context context) {
        if (context == null) {
            return 0;
        }
        // Example: a real height of 2340 and a metrics height of 2208 leave 132 pixels, so a bar
        // is taken to be there; a difference of 0, as when getRealSize fell back to the metrics,
        // gives 0.
        if (getScreenRealHeight(context) - getScreenHeight(context) <= 0) {
            return 0;
        }
        return getDimensionPixelSize(context, "navigation_bar_height");
    }

    private static int getDimensionPixelSize(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier searches the framework's own dimens and returns 0 when the name is
        // missing, in which case the height is 0.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the default locale is written right to left.
     */
    public static boolean isRTL() {
        // isRTL goes only by the default locale, while isRtl reads the given context's
        // configuration, so the two can differ when a context carries its own locale.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
