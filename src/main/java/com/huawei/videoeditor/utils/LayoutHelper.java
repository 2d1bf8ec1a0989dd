/*
 * init reads the display metrics, orientation and platform status bar height into static fields,
 * and the getters return those values. Before the first init, getters return the defaults: 0
 * sizes, density 1 and portrait. The navigation bar handler is made only on the first init.
 * Resource lookups without a context argument use the context that init stored.
 */
package com.huawei.videoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen and resource measures of the application context, read once by init() and again on each
 * configuration change that calls init().
 */
public class LayoutHelper {
    private static Context sContext;
    private static NavigationBarHandler sNavigationBarHandler;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sStatusBarHeight;
    private static float sDensity = 1.0f;
    private static boolean sIsPort = true;

    private LayoutHelper() {
    }

    public static synchronized void init(Context context) {
        // Stores the application context when there is one, and otherwise the context passed in.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Resources resources = sContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sDensity = metrics.density;
        // Any orientation other than landscape, including undefined, counts as portrait.
        sIsPort = resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name; gives 0 when it is not
        // found.
        sStatusBarHeight = statusBarId > 0 ? resources.getDimensionPixelSize(statusBarId) : 0;
        // The handler is created once and is not rebuilt by later init calls, so it keeps the
        // context from the first call.
        if (sNavigationBarHandler == null) {
            sNavigationBarHandler = new NavigationBarHandler(sContext);
        }
    }

    public static boolean isPort() {
        return sIsPort;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    public static NavigationBarHandler getNavigationBarHandler() {
        return sNavigationBarHandler;
    }

    public static int getNavigationBarHeight() {
        // 0 before init has created the handler.
        return sNavigationBarHandler == null ? 0 : sNavigationBarHandler.getHeight();
    }

    /**
     * The bar height, or 0 while the activity runs in multi-window mode.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity != null && activity.isInMultiWindowMode()) {
            return 0;
        }
        return getNavigationBarHeight();
    }

    public static boolean isNavigationBarShowedInBottom(Context context) {
        if (sNavigationBarHandler == null) {
            return false;
        }
        Rect location = sNavigationBarHandler.getNavigationBarLocation();
        // The bar counts as bottom only if it touches the screen's bottom edge and starts at x 0.
        // For example, with screen height 2340 the rect (0,2214,1080,2340) gives true, while a
        // side bar with left 1000 gives false.
        return location.bottom == getScreenHeight() && location.left == 0;
    }

    public static int getDimensPixelSize(int resId) {
        // Needs init first; before that sContext is null.
        return getDimensPixelSize(sContext, resId);
    }

    public static int getDimensPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getInteger(int resId) {
        return sContext.getResources().getInteger(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int dpToPixel(int dp) {
        // Multiplies by density and rounds half up. For example, density 2.75 and 10 dp give 27.5,
        // which becomes 28.
        return Math.round(sDensity * dp);
    }
}
