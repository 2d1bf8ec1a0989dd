package com.huawei.hms.videoeditor.generate.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.text.DecimalFormat;

/**
 * Utils of screen size
 */
public class SizeUtils {
    /**
     * Binary units, so 1 KB is 1024 bytes. Declared as float so that bytes / GB divides without
     * integer truncation.
     */
    public static final float GB = 1024 * 1024 * 1024;
    public static final float MB = 1024 * 1024;
    public static final float KB = 1024;

    /**
     * Formats a byte count as a GB, MB, KB or B string
     *
     * @param bytes byte count
     * @return string of size
     */
    public static String bytes2kb(long bytes) {
        DecimalFormat format = new DecimalFormat("###.0");
        float tmp = 0;
        // Picks the largest unit whose quotient is at least 1. For example, 1536 bytes gives 1.5
        // in KB, and 512 bytes falls through to "512B".
        if ((tmp = bytes / GB) >= 1) {
            return format.format(tmp) + "GB";
        } else if ((tmp = bytes / MB) >= 1) {
            return format.format(tmp) + "MB";
        } else if ((tmp = bytes / KB) >= 1) {
            return format.format(tmp) + "KB";
        } else {
            return new StringBuilder().append(bytes).append("B").toString();
        }
    }

    /**
     * Measures the view without constraints
     *
     * @param view view to measure
     * @return measured width
     */
    public static int controlWidth(View view) {
        // UNSPECIFIED with size 0 lets the view report its wanted size. This runs a new measure
        // pass, which replaces any earlier measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Measures the view without constraints
     *
     * @param view view to measure
     * @return measured height
     */
    public static int controlHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Get scale multiple
     *
     * @return scale multiple
     */
    public static float getScale(int vWidth, int vHeight, int ivW, int ivH) {
        // Stays 1.0 when no branch matches. The checks run in order and a later match overwrites
        // an earlier one.
        float scale = 1.0F;
        if (vWidth > ivW && vHeight <= ivH) {
            scale = 1.0F * ivW / vWidth;
        }
        if (vWidth <= ivW && vHeight > ivH) {
            scale = 1.0F * ivH / vHeight;
        }
        // When the source fits both bounds or exceeds both, the smaller ratio wins. For example,
        // 1920x1080 into 960x720 gives min(0.5, 0.667) = 0.5.
        if (vWidth <= ivW && vHeight <= ivH || vWidth >= ivW && vHeight >= ivH) {
            scale = Math.min(1.0F * ivW / vWidth, 1.0F * ivH / vHeight);
        }
        SmartLog.i("SizeUtil",
                "scale:" + scale + "--width:" + vWidth * scale + "--height" + vHeight * scale);
        return scale;
    }

    /**
     * Determine whether a point is in the control
     *
     * @return result of whether a point is in the control
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Compares against screen coordinates, so x and y must be screen positions, not view-local
        // ones. Uses the measured size, and points on the edges count as inside.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Determines whether a click falls outside the given EditText
     *
     * @return true if the view is an EditText and the click is outside it
     */
    public static boolean isClickInView(View view, MotionEvent event) {
        // Returns false for null or non-EditText views. Bounds are in window coordinates while
        // getX/getY are relative to the receiving view, so the two match only when that view
        // starts at the window origin. Points on the border count as outside.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Get screen width and height
     *
     * @return string of screen width and height
     */
    public static String screenWandH(Context context) {
        // Produces a string such as "1080x2340".
        return LogMessageBuilder2.concat(String.valueOf(
                context.getResources().getDisplayMetrics().widthPixels), "x",
                String.valueOf(context.getResources().getDisplayMetrics().heightPixels)).toString();
    }

    /**
     * Get screen DPI
     *
     * @return dpi value
     */
    public static int screenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * dp 2 px
     *
     * @return px value
     */
    public static int dp2Px(Context context, final float dpValue) {
        Resources resources = context.getResources();
        // Missing resources or display metrics give 0 here and in the other converters below.
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        final float scale = displayMetrics.density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28px. Negative values round
        // toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 2 dp
     *
     * @return dp value
     */
    public static int px2Dp(Context context, final float pxValue) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        final float scale = displayMetrics.density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp 2 px
     *
     * @return px value
     */
    public static int sp2px(Context context, float spValue) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        // scaledDensity includes the user's font scale, so the result changes with the system text
        // size.
        final float scaledDensity = displayMetrics.scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * px 2 sp
     *
     * @return sp value
     */
    public static int px2sp(Context context, float pxValue) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        final float fontScale = displayMetrics.scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Get screen width
     *
     * @return int value of screen width
     */
    public static int screenWidth(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Get screen height
     *
     * @return int value of screen height
     */
    public static int screenHeight(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Height that keeps the input aspect ratio at the given zoom width
     *
     * @return int value of zoom height
     */
    public static int calcZoomHeight(int inputWidth, int inputHeight, int zoomWidth) {
        // Integer math, multiplying before dividing to keep precision. For example, 1920x1080 at
        // zoom width 720 gives 405. An inputWidth of 0 throws ArithmeticException, and a large
        // product can overflow int.
        return zoomWidth * inputHeight / inputWidth;
    }

    /**
     * Calculate the width of a text string
     *
     * @return float value of text width
     */
    public static float getTextWidth(String text, float size) {
        // A fresh TextPaint uses the default typeface, so the result can differ from a view that
        // uses another font. The size is in pixels.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);
        return textPaint.measureText(text);
    }
}
