package com.huawei.videoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.videolib.log.Logger;

/**
 * Tools functions
 *
 * Could get screen width, height, dpi
 *
 */

public final class ScreenUtils {
    private static final Logger LOG = Logger.get("ScreenUtils");

    /**
     * key of code that tahiti fold is on full state
     */

    private static final int TAHITI_FULL_STATE = 1;

    /**
     * Set only in the static block below; isTahitiProduct reports it.
     */
    private static boolean isTahitiProduct = false;

    static {
        try {
            if (Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx") != null) {
                isTahitiProduct = false;
            }
            LOG.d("Is tahiti product:" + isTahitiProduct);
        } catch (ClassNotFoundException cnfe) {
            LOG.d("Exception: " + cnfe.getMessage());
        }
    }

    /**
     * dip convert to pixel
     *
     * @param context application's context
     * @param dpValue this value use to convert
     * @return the pixel's value of the the integer
     *
     */
    public static int dip2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative input. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * display metrics of device
     *
     * @param context the param of input context received
     * @return display metrics
     */
    public static DisplayMetrics displayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // A null context yields a default DisplayMetrics with zero width and height, so getHeight
        // and getWidth return 0.
        if (context == null) {
            LOG.e("in displayMetrics : context is null");
            return dm;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * dp convert to pixel
     *
     * @param dp input value for dp
     * @return this is a public static final int dp2px
     */
    public static int dp2px(int dp) {
        // Uses the system display metrics, not an app context, and truncates. Example: 600 dp at
        // density 3 gives 1800.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * for get screen's height
     *
     * @param context application's context
     * @return screen's height
     */
    public static int getHeight(Context context) {
        return displayMetrics(context).heightPixels;
    }

    /**
     * get screen size
     *
     * @param activity Main activity
     * @return screen size
     */
    public static double getScreenSizeOfDevice(@NonNull Activity activity) {
        Point point = new Point();
        // The real size includes system decorations, so the diagonal covers the whole panel.
        // Example: 1080x2340 at 400 dpi on both axes gives sqrt(2.7² + 5.85²), about 6.44 inches.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        LOG.d("screen width: " + point.x + "screen height: " + point.y);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        double screenInches;
        // A zero dpi on either axis would divide by zero, so 0 is returned instead.
        if ((dm.xdpi * dm.ydpi) == 0) {
            screenInches = 0;
            LOG.e("illegal displayMetrics, return 0!");
        } else {
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            screenInches = Math.sqrt(x + y);
        }
        return screenInches;
    }

    /**
     * for get screen's width
     *
     * @param context application's context
     * @return screen's width
     */
    public static int getWidth(Context context) {
        return displayMetrics(context).widthPixels;
    }

    /**
     * product type
     *
     * @return product type
     */
    public static boolean isTahitiProduct() {
        return isTahitiProduct;
    }

    /**
     * it a tahitaFoldable
     *
     * @return ture or false
     */
    public static boolean isTahittFoldable() {
        return false;
    }

    // screens of 8.4 inches and more count as tablets
    private static boolean notTahitiAndPad(Activity context) {
        // A size of 0 from bad metrics also counts as under 8.4 and forces portrait.
        return !isTahitiProduct() && getScreenSizeOfDevice(context)
            < 8.4F;
    }

    /**
     * set Orientation On Create
     *
     * @param context the param of input context received
     */
    public static void setOrientationOnCreate(Activity context) {
        if (context == null) {
            LOG.e("in setOrientationOnCreate : activity is null");
            return;
        }
        if (tahitiFold() || notTahitiAndPad(context)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    /**
     * sp convert to pixel
     *
     * @param sp the input sp
     * @return pixel value from sp
     */
    public static int sp2px(int sp) {
        // Applies the system font scale on top of density, and truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    private static boolean tahitiFold() {
        return isTahitiProduct() && !isTahittFoldable();
    }

    /**
     * for Tahiti Product
     *
     * @param context the param of input context received
     */
    public static void updateOrientation(Activity context) {
        if (!isTahitiProduct()) {
            LOG.e("in updateOrientation : is not Tahiti Product");
            return;
        }
        if (context == null) {
            LOG.e("in updateOrientation : activity is null");
            return;
        }
        // SENSOR lets orientation follow the device, undoing any portrait lock set at creation.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
