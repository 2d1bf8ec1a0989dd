/*
 * Converts between density-independent, scale-independent and pixel units using the current
 * DisplayMetrics. It also formats byte counts as a short unit string and tests a touch position
 * against EditText bounds. Each unit conversion has a one-argument form that takes its Context
 * from AppUtilContext and delegates to the Context overload. That overload returns 0 when the
 * Context, its Resources or its DisplayMetrics is null.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import java.text.DecimalFormat;

public class SizeUtils {
    private static final String TAG = "SizeUtils";
    private static final float KB = 1024.0f;
    private static final float MB = (float) BigDecimalUtil.mul2(KB, KB, 0);
    private static final float GB = (float) BigDecimalUtil.mul2(BigDecimalUtil.mul(KB, KB), KB, 0);
    /**
     * Picks the largest unit whose quotient is at least 1, checking GB, then MB, then KB. The
     * "###.0" pattern always prints one fraction digit, so 1536 gives 1536 / 1024 = 1.5 and
     * "1.5KB", while 2048 gives "2.0KB". Counts below one KB, including zero and negatives, come
     * back unscaled with a "B" suffix, e.g. "500B".
     */
    public static String bytes2kb(long bytes) {
        DecimalFormat format = new DecimalFormat("###.0");
        if (bytes / GB >= 1) {
            return format.format(bytes / GB) + "GB";
        } else if (bytes / MB >= 1) {
            return format.format(bytes / MB) + "MB";
        } else if (bytes / KB >= 1) {
            return format.format(bytes / KB) + "KB";
        } else {
            return bytes + "B";
        }
    }
    private static final float HALF = 0.5f;
    public static int dp2Px(float dpValue) {
        return dp2Px(AppUtilContext.getContext(), dpValue);
    }
    /**
     * Each comparison is strict, so a touch exactly on an edge also counts as outside: getX()
     * equal to left yields true. Views that are not EditText always yield false. The bounds come
     * from the view's location in its window plus its current width and height.
     */
    public static boolean isClickInView(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // true when the touch lies outside the EditText bounds
            return !(motionEvent.getX() > left) || !(motionEvent.getX() < right)
                || !(motionEvent.getY() > top) || !(motionEvent.getY() < bottom);
        }
        return false;
    }
    public static int px2Dp(float pxValue) {
        return px2Dp(AppUtilContext.getContext(), pxValue);
    }
    public static int px2Sp(float pxValue) {
        return px2Sp(AppUtilContext.getContext(), pxValue);
    }
    public static int sp2Px(float spValue) {
        return sp2Px(AppUtilContext.getContext(), spValue);
    }
    public static int dp2Px(Context ctx, float dpValue) {
        if (ctx == null) {
            return 0;
        }
        Resources resources = ctx.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        // Adding HALF before the int cast rounds a non-negative result to the nearest pixel. For
        // example, 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
        return (int) (dpValue * metrics.density + HALF);
    }
    public static int px2Dp(Context ctx, float pxValue) {
        if (ctx == null) {
            return 0;
        }
        Resources resources = ctx.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        return (int) (pxValue / metrics.density + HALF);
    }
    public static int px2Sp(Context ctx, float pxValue) {
        if (ctx == null) {
            return 0;
        }
        Resources resources = ctx.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        // Uses scaledDensity rather than density, so the result follows the user's font scale as
        // well as the screen density.
        return (int) (pxValue / metrics.scaledDensity + HALF);
    }
    public static int sp2Px(Context ctx, float spValue) {
        if (ctx == null) {
            return 0;
        }
        Resources resources = ctx.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        return (int) (spValue * metrics.scaledDensity + HALF);
    }
}
