/*
 * Groups static helpers used across the video library: float tolerance tests and clamps, double
 * arithmetic routed through BigDecimal, bitmap downsampling factors built on power-of-two
 * rounding, parsing of strings into numbers that falls back to a caller default, display metric
 * and orientation queries, aspect-ratio tests and centre-crop bitmap scaling. computeSampleSize
 * and computeSampleSizeLarger rely on nextPowerOf2 and prevPowerOf2, and getTodayInt relies on
 * parseIntSafely. getCropSurfaceWidth derives its value from getCropSurfaceHeight, which uses
 * dip2px and isPort. Apart from constants and the logger, no state is kept.
 */
package com.huawei.videolib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.videolib.log.Logger;

import java.io.Closeable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 一般使用类
 */
@SuppressLint("AvoidMax/Min")
public class Utils {
    /**
     * Tolerance for approximateEqual: two floats compare equal when they differ by strictly less
     * than 0.01, so 0.505 and 0.51 match.
     */
    private static final float ERROR = 0.01f;
    
    /**
     * Much tighter tolerance used by isEqual, for values that should differ only by float
     * rounding.
     */
    private static final float FLOAT_ERROR = 0.000001f;
    
    /** 画布剪切区域宽高比（9:16） */
    public static final float VIDEO_SURFACE_RATIO = 0.5625f;
    
    /** 判断宽高比是否接近目标比例时允许的误差 */
    public static final float RATIO_BOUND = 0.1f;
    
    private static final float HEADBAR_HEIGHT = 50;
    
    private static final float OPERATIONPAN_HEIGHT = 262;
    
    /** 微秒*/
    public static final int MICROSECOND_IN_ONE_MILLISECOND = 1000;
    
    /** 纳秒 */
    public static final int NANOSECOND_IN_ONE_MICROSECOND = 1000;
    
    private static final Logger LOG = new Logger("Utils");
    
    /**
     * add double
     *
     * @param dv1 double value
     * @param dv2 down double value
     * @return addition of two double value
     */
    public static double addDoubleValue(double dv1, double dv2) {
        // Going through Double.toString makes BigDecimal use each double's short decimal form
        // rather than its exact binary value, so 0.1 + 0.2 yields 0.3 instead of
        // 0.30000000000000004.
        BigDecimal decimal1 = new BigDecimal(Double.toString(dv1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(dv2));
        return decimal1.add(decimal2).doubleValue();
    }

    /**
     * The difference must be strictly below ERROR; a NaN on either side always gives false because
     * any comparison with NaN fails.
     */
    public static boolean approximateEqual(float lhs, float rhs) {
        return Math.abs(lhs - rhs) < ERROR;
    }

    /**
     * Throws AssertionError whether or not JVM assertions are enabled, unlike the assert keyword.
     */
    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }
    
    /**
     * Expects min <= max. For example, clamp(12, 0, 10) returns 10 and clamp(-3, 0, 10) returns 0.
     */
    public static float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
    
    /**
     * Same order of tests as the float overload, for ints.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Same order of tests as the float overload, for longs.
     */
    public static long clamp(long x, long min, long max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
    
    /**
     * A null argument is ignored, and any Exception from close is only logged at debug level, so
     * it can sit in a finally block without hiding an earlier exception.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception t) {
            LOG.d("close failed. " + c);
        }
    }

    /**
     * 计算降采样因子
     * 
     * @param ratio 缩放系数
     * @return 降采样因子，大于0，且为2的幂
     */
    public static int computeSampleSize(float ratio) {
        // Rejects zero or negative ratios, for which the reciprocal below would be infinite or
        // negative.
        assertTrue(ratio > 0.0f);
        // The factor is the reciprocal of the scale rounded up, at least 1. For example, ratio 0.3
        // gives ceil(3.33) = 4, already a power of two, while ratio 0.05 gives 20, which the
        // branch above 8 turns into (20 + 7) / 8 << 3 = 24, since division binds tighter than the
        // shift; any ratio of 1 or more gives 1.
        int initialSize = Math.max(1, (int) Math.ceil(1.0f / ratio));
        // 当降采样因子小于等于8时，向上取值到2的幂，即1，2，4或8
        if (initialSize <= 8) {
            return nextPowerOf2(initialSize);
        }
        // 当降采样因子大于8时，向上取整为8的倍数
        return (initialSize + 7) / 8 << 3;
    }
    
    /**
     * 获取向下取值到2的幂的降采样因子，用于获取原可显示区域的降采样因子。ratio不为0
     *
     * @param ratio 缩放系数
     * @return 降采样因子，大于0，且为2的幂
     */
    public static int computeSampleSizeLarger(float ratio) {
        // Floors the reciprocal, so the result never exceeds 1/ratio. For example, ratio 0.3 gives
        // 3, lowered by prevPowerOf2 to 2, and ratio 0.05 gives 20, lowered to 20 / 8 << 3 = 16;
        // ratios above 1 floor to 0 and fall through to 1.
        int initialSize = (int) Math.floor(1.0 / ratio);
        if (initialSize > 1) {
            // 当降采样因子大于8时，向下取整为8的倍数
            if (initialSize > 8) {
                return (initialSize / 8) << 3;
            } else {
                return prevPowerOf2(initialSize);
            }

        }
        return 1;
    }
    
    /**
     * .
     * 将List<Integer>转化为int[]
     * @param list List
     * @return int[]
     */
    public static int[] convertToArray(List<Integer> list) {
        // Null and empty lists both yield a new zero-length array, never null.
        if (list == null || list.isEmpty()) {
            return new int[0];
        }
        int size = list.size();
        int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            // Unboxing throws NullPointerException if the list holds a null element.
            res[i] = list.get(i);
        }
        return res;
    }
    
    /**
     * .
     * dip转为px
     * @param context 上下文
     * @param dpValue dip
     * @return px
     */
    public static int dip2px(Context context, float dpValue) {
        // A null context yields 0 px rather than an exception.
        if (context == null) {
            LOG.e("context is null, can not get px from dip value.");
            return 0;
        }
        
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 3dp at density 1.5 is 4.5
        // + 0.5 = 5.0, giving 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * When the bitmap reports no config, RGB_565 is used so that createBitmap in
     * resizeAndCropCenter always gets a non-null config, though that format has no alpha channel.
     */
    private static Config getConfig(Bitmap bitmap) {
        Config config = bitmap.getConfig();
        if (config == null) {
            config = Config.RGB_565;
        }
        return config;
    }

    /**
     * 获得画布剪切区域的高度
     * 
     * @param context context
     * @param bottomNavigationHeight controllerBox高度
     * @param topHeadBarHeight 画幅时为最上层控件高度
     * @return 画布剪切区域高度
     */
    private static float getCropSurfaceHeight(Context context, int bottomNavigationHeight,
            int topHeadBarHeight) {
        // Uses Display.getRealSize rather than the DisplayMetrics read by getScreenHeight, so the
        // two heights can differ.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getRealSize(outSize);
        float screenHeight = outSize.y;
        LOG.d("screen height is: " + screenHeight);
        
        // 56dp is subtracted in every orientation; portrait also subtracts 190dp, 72dp and the two
        // caller-supplied pixel heights. On a 2340px portrait screen at density 3 with bars of
        // 150px and 120px: 168 + 570 + 216 + 120 + 150 = 1224, leaving 1116px.
        float otherHeight = dip2px(context, 56);
        if (isPort(context)) {
            otherHeight += dip2px(context, 190) + dip2px(context, 72) + topHeadBarHeight
                    + bottomNavigationHeight;
        }
        LOG.d("other height is: " + otherHeight);
        return screenHeight - otherHeight;
    }

    /**
     * 获得画布剪切区域的宽度
     * 
     * @param context context
     * @param bottomNavigationHeight controllerBox高度
     * @param topHeadBarHeight 画幅时为最上层控件高度
     * @return 画布剪切区域宽度
     */
    public static float getCropSurfaceWidth(Context context, int bottomNavigationHeight,
            int topHeadBarHeight) {
        // Applies the 9:16 ratio to the available height. Continuing the example, 1116 * 0.5625 =
        // 627.75px; the value goes negative if the subtracted heights exceed the screen.
        float cropSurfaceWidth = getCropSurfaceHeight(context, bottomNavigationHeight, topHeadBarHeight)
                * VIDEO_SURFACE_RATIO;
        LOG.d("cropSurfaceWidth is: " + cropSurfaceWidth);
        return cropSurfaceWidth;
    }
    
    /**
     * Ties return y; if either argument is NaN the test is false, so getMax returns y and getMin
     * returns x.
     */
    public static float getMax(float x, float y) {
        return (x > y) ? x : y;
    }
    
    public static float getMin(float x, float y) {
        return (x > y) ? y : x;
    }
    
    /**
     * 从配置中获取屏幕真实高度
     * @param context 上下文
     * @return 屏幕真实高度（像素）
     */
    public static int getScreenHeight(Context context) {
        // Returns 0 for a null context.
        if (context == null) {
            LOG.e("context is null, can not get screen height.");
            return 0;
        }
        // Comes from the resources' DisplayMetrics, not the real display size that
        // getCropSurfaceHeight reads.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    /**
     * 从配置中获取屏幕真实宽度
     * @param context 上下文
     * @return 屏幕真实宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            LOG.e("context is null, can not get screen width.");
            return 0;
        }
        // Like getScreenHeight, read from DisplayMetrics and 0 for a null context.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    /**
     * 从系统获取今日yyyyMMdd整型形式
     * 
     * @return yyyyMMdd整型形式
     */
    public static int getTodayInt() {
        // Formatted in the default time zone, so the value changes at local midnight; 0 is
        // returned if the string does not parse.
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        final String today = dateFormat.format(new Date());
        return parseIntSafely(today, 0);
    }
    
    /**
     * Null counts as empty.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
    
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Same strict test as approximateEqual but with a 0.000001 tolerance.
     */
    public static boolean isEqual(float lhs, float rhs) {
        return Math.abs(lhs - rhs) < FLOAT_ERROR;
    }
    
    /**
     * 判断是否是9:16
     * 
     * @param ratio 高宽比
     * @return true 9:16
     */
    public static boolean isNineToSixteen(float ratio) {
        // Accepts ratios strictly between 0.4625 and 0.6625; both 720x1280 and 1080x1920 give
        // exactly 0.5625, while 3:4 (0.75) is rejected.
        return (Math.abs(ratio - VIDEO_SURFACE_RATIO) < RATIO_BOUND);
    }
    
    /**
     * 判断是否是1:1
     * 
     * @param ratio 高宽比
     * @return true 1:1
     */
    public static boolean isOneToOne(float ratio) {
        // Accepts ratios strictly between 0.9 and 1.1.
        return (Math.abs(ratio - 1.0f) < RATIO_BOUND);
    }
    
    /**
     * 判断屏幕是否是竖屏
     * 
     * @param context
     *            Context
     * @return true屏幕是竖屏；false 屏幕是横屏
     */
    public static boolean isPort(Context context) {
        if (context == null) {
            LOG.e("context is null, can not judge whether screen is port.");
            return false;
        }
        // Any orientation other than ORIENTATION_PORTRAIT, including undefined, counts as
        // landscape, as does a null context.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    /**
     * 判断是否是16:9
     * 
     * @param ratio 长宽比
     * @return true 16:9
     */
    public static boolean isSixteenToNine(float ratio) {
        // 16/9 is about 1.7778, so accepted ratios lie roughly between 1.6778 and 1.8778; 1.85
        // passes, 2.0 does not.
        return Math.abs(ratio - (16.0f/9.0f)) < RATIO_BOUND;
    }
    
    /**
     * Limited to 1 through 2^30 so that the result, at most 2^30, stays a positive int.
     */
    public static int nextPowerOf2(int n) {
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        // Subtracting first keeps exact powers of two unchanged, the shifts copy the highest set
        // bit into every lower bit, and adding one carries up to the next power. For example, 5
        // becomes 4 (100b), which is smeared to 111b = 7, giving 8; 8 becomes 7 (111b), which
        // stays 7, giving 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }
    
    /**
     * Catching RuntimeException covers NumberFormatException for bad text and NullPointerException
     * for null content; both are logged before the default is returned.
     */
    public static double parseDoubleSafely(String content, double defaultValue) {
        try {
            return Double.parseDouble(content);
        } catch (RuntimeException e) {
            LOG.w("parseDoubleSafely parse double failed " + content + " exception:" + e.toString());
            return defaultValue;
        }
    }
    
    public static float parseFloatSafely(String content, float defaultValue) {
        // Checked up front because only NumberFormatException is caught below, and
        // Float.parseFloat(null) throws NullPointerException.
        if (content == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(content);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    public static int parseIntSafely(String content, int defaultValue) {
        try {
            // Integer.parseInt(null) throws NumberFormatException, so null and out-of-range text
            // such as "9999999999" return the default silently through the first catch; other
            // runtime failures are logged.
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            return defaultValue;
        } catch (RuntimeException e) {
            LOG.w("parse int failed " + content + " exception:" + e.toString());
            return defaultValue;
        }
    }
    
    public static long parseLongSafely(String content, long defaultValue) {
        try {
            // Long.parseLong also reports null input as NumberFormatException, so null yields the
            // default here too.
            return Long.parseLong(content);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    public static int prevPowerOf2(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        // Largest power of two not above n; e.g. 6 gives 4 and 8 gives 8.
        return Integer.highestOneBit(n);
    }
    
    /**
     * Null counts as already released; a throwing release is logged and reported as false, so
     * callers in finally blocks can ignore the result.
     */
    public static boolean release(MediaMetadataRetriever mediaMetadataRetriever) {
        if (mediaMetadataRetriever == null) {
            return true;
        }
        try {
            mediaMetadataRetriever.release();
            return true;
        } catch (Exception e) {
            LOG.d("release failed. " + mediaMetadataRetriever, e);
            return false;
        }
    }

    /**
     * 释放资源，null 视为释放成功
     *
     * @param mediaMetadataRetriever input args
     * @return release done
     */
    public static boolean release(Releasable mediaMetadataRetriever) {
        // Same contract as the MediaMetadataRetriever overload, for Releasable objects.
        if (mediaMetadataRetriever == null) {
            return true;
        }
        try {
            mediaMetadataRetriever.release();
            return true;
        } catch (Exception e) {
            LOG.d("release failed. " + mediaMetadataRetriever, e);
            return false;
        }
    }

    /**
     * 宽度适应，高度裁剪
     * 
     * @param bitmap 原Bitmap
     * @param width 目标宽度
     * @param height 目标高度
     * @param recycle 是否回收原Bitmap
     * @return 显示新Bitmap
     */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int width, int height, boolean recycle) {
        // 输入Bitmap为空
        if (bitmap == null) {
            LOG.e("bitmap is null, can not resize and crop center of it.");
            return null;
        }
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The input itself is returned when its size already matches, and recycle is ignored in
        // that case, so callers must not assume they received a copy.
        if (w == width && h == height) {
            return bitmap;
        }
        
        // 使用较大的缩放系数，目的是使图片适应目标大小后，扩充为目标大小，多余部分不显示
        float scale = (float) width / w;
        // Taking the larger factor makes the scaled image cover the target in both axes. For
        // example, a 1000x500 source into 300x300 gives 0.3 and 0.6 and uses 0.6, producing
        // 600x300; the translate below shifts it by (300 - 600) / 2 = -150, so the middle 300px
        // show.
        float scale2 = (float) height / h;
        if (scale < scale2) {
            scale = scale2;
        }
        Bitmap target = Bitmap.createBitmap(width, height, getConfig(bitmap));
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        Canvas canvas = new Canvas(target);
        // Translating before scaling keeps the offset in target pixels rather than scaled source
        // pixels.
        canvas.translate((width - scaledWidth) / 2f, (height - scaledHeight) / 2f);
        canvas.scale(scale, scale);
        // Filtering smooths the scaled pixels, and dithering reduces banding, notably with
        // RGB_565.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // The source is recycled only after it has been drawn into the new bitmap.
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }
    
    /**
     * subtract double
     *
     * @param dv1 double value
     * @param dv2 down double value
     * @return subtraction of two double value
     */
    public static double subDoubleValue(double dv1, double dv2) {
        // Uses the same decimal-string conversion as addDoubleValue; 0.3 - 0.1 gives 0.2 rather
        // than 0.19999999999999998.
        BigDecimal decimal1 = new BigDecimal(Double.toString(dv1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(dv2));
        return decimal1.subtract(decimal2).doubleValue();
    }
}
