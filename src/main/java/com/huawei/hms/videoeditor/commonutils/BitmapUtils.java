/*
 * Builds new bitmaps from existing ones by center cropping, uniform or per-axis scaling,
 * rounded-corner masking and decoding from the app's assets. The compressAndCutBitmap overloads
 * chain the other helpers. cutCompressBitmap first scales the image uniformly so it covers the
 * target box, then a square or rectangular center crop trims the overflow to the exact size.
 * Several helpers return null instead of throwing on a null, empty or recycled input or when
 * bitmap creation fails, so callers must check for null. No method here recycles a bitmap.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片操作工具类。
 * 包括：压缩、剪裁、转圆角处理等。
 */
public class BitmapUtils {
    /**
     * 日志标签
     */
    private static final String TAG = "BitmapUtils";

    /**
     * 对Bitmap做中心裁剪处理（宽高可不同）
     *
     * @return resultBitmap或bitmap
     */
    public static Bitmap centerIrregularityBitmap(Bitmap bitmap, int outWidth, int outHeight) {
        // Null input or a non-positive target size yields null.
        if (bitmap == null || outHeight <= 0 || outWidth <= 0) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth < outWidth || bitmapHeight < outHeight) {
            // When the source is smaller than the target in either dimension, the whole source
            // goes back through Bitmap.createBitmap, so the result can be smaller than requested.
            // The square variant returns the same object instead.
            return Bitmap.createBitmap(bitmap);
        }
        // 算出裁剪区域左上角坐标
        int x = (bitmapWidth - outWidth) / 2;
        int y = (bitmapHeight - outHeight) / 2;
        Bitmap resultBitmap = null;
        try {
            // Any exception from createBitmap is swallowed, and resultBitmap stays null.
            resultBitmap = Bitmap.createBitmap(bitmap, x, y, outWidth, outHeight);
        } catch (Exception e) {
            // 裁剪失败时返回null
        }
        return resultBitmap;
    }

    /**
     * 对Bitmap做中心方形裁剪处理
     *
     * @return resultBitmap或bitmap
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int length) {
        if (bitmap == null || length <= 0) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth < length || bitmapHeight < length) {
            // Too small for the square: the caller gets back the very same bitmap object.
            return bitmap;
        }
        // 算出裁剪区域左上角坐标
        int x = (bitmapWidth - length) / 2;
        int y = (bitmapHeight - length) / 2;
        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(bitmap, x, y, length, length);
        } catch (Exception e) {
            // 裁剪失败时返回null
        }
        return resultBitmap;
    }

    /**
     * 对Bitmap进行等比压缩和裁剪，生成一个中心裁剪的方形图片
     *
     * @param bitmap bitmap
     * @param length 压缩后的宽高
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressAndCutBitmap(Bitmap bitmap, int length) {
        if (bitmap == null) {
            SmartLog.d(TAG, "bitmap is null");
            return null;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            SmartLog.w(TAG, "bitmap damage");
            return null;
        }
        // Work is skipped only when the source is already a square of side length. Otherwise it is
        // scaled to cover and then center-cropped. For example, 1920x1080 with length 720 scales
        // to about 1280x720, and the crop then starts at x = 280.
        if (length != bitmap.getWidth() || bitmap.getWidth() != bitmap.getHeight()) {
            Bitmap newBitmap = cutCompressBitmap(bitmap, length, length);
            if (newBitmap == null || newBitmap.isRecycled()) {
                return null;
            }
            bitmap = BitmapUtils.centerSquareScaleBitmap(newBitmap, length);
        } else {
            SmartLog.d(TAG, "newBitmap = bitmap");
        }
        return bitmap;
    }

    /**
     * 图片按比例大小压缩
     *
     * @param bitmap Bitmap
     * @param w      new width
     * @param h      new height
     * @return bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap, double w, double h) {
        try {
            if (null == bitmap || bitmap.isRecycled()) {
                return null;
            }
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis scales on its own, so the aspect ratio follows w and h: 200x100 with w = h
            // = 100 halves only the width.
            matrix.postScale((float) w / width, (float) h / height);
            return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 从assets中的图片获取Bitmap
     *
     * @param context  context
     * @param filename String
     * @return 按比例大小压缩后的Bitmap
     */
    public static Bitmap getImageFromAssetsFile(Context context, String filename) {
        if (context == null) {
            return null;
        }
        Bitmap image = null;
        AssetManager am = context.getAssets();
        // Try-with-resources closes the asset stream. An IOException, such as a missing file, is
        // logged and null is returned because image is still null.
        try (InputStream is = am.open(filename)) {
            image = BitmapDecodeUtils.decodeStream(is);
            if (image == null) {
                return null;
            }
            // Output is a fixed 24 by 30 dp converted to pixels, whatever the aspect ratio of the
            // source.
            image = Bitmap.createScaledBitmap(image, SizeUtils.dp2Px(context, 24.0f),
                SizeUtils.dp2Px(context, 30.0f), true);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return image;
    }

    /**
     * 转成圆角图片
     *
     * @param bitmapImage 原图Bitmap
     * @param radius      圆角半径
     * @return 返回一个圆角Bitmap
     */
    public static Bitmap setRoundBitmap(Bitmap bitmapImage, float radius) {
        // Uses the bitmap's own size, so the whole image is masked.
        return setRoundBitmap(bitmapImage.getWidth(), bitmapImage.getHeight(), bitmapImage, radius);
    }

    /**
     * 转成圆角图片
     *
     * @param width       图片的宽度
     * @param height      图片的高度
     * @param bitmapImage 原图Bitmap
     * @param radius      圆角半径
     * @return 返回一个圆角Bitmap
     */
    public static Bitmap setRoundBitmap(int width, int height, Bitmap bitmapImage, float radius) {
        // Uses ARGB_8888 so the corners can be transparent. The canvas is cleared, the rounded
        // rectangle is drawn as an opaque mask, and then SRC_IN keeps source pixels only where the
        // mask is set. The same rect is used for source and destination, so nothing is scaled and
        // width and height select the top-left region of the source.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapImage, rect, rect, paint);
        return output;
    }

    /**
     * 将图片缩放到指定的尺寸（宽高均为width）
     *
     * @param width  要展示的图片的宽，单位是像素
     * @param bitmap 需要展示的原图
     * @return 缩放完成之后的图片
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width) {
        Matrix matrix = new Matrix();
        // Scales each axis to width, giving a width-by-width square that can distort the image:
        // 400x200 with width 100 uses factors 0.25 and 0.5. Filtering is off.
        matrix.postScale(width / (float) bitmap.getWidth(), width / (float) bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return bitmap;
    }

    /**
     * Cut the original image and compress to the target size
     *
     * @param bitmap       bitmap
     * @param targetWidth  targetWidth
     * @param targetHeight targetHeight
     * @return Bitmap
     */
    public static Bitmap cutCompressBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            SmartLog.w(TAG, "cutCompressBitmap:bitmap has been released!");
            return null;
        }
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        float width = targetWidth;
        float height = targetHeight;
        // The branches pick one fitting axis, so the scaled image covers the target: the scale is
        // targetWidth / srcWidth when the target is wider in shape than the source, otherwise
        // targetHeight / srcHeight.
        // Example: 1920x1080 to 1280x720 scales by 0.667 to 1280x720, and to 720x720 it scales by
        // 720 / 1080.
        if (srcWidth > srcHeight) {
            if (targetWidth / targetHeight > srcWidth / srcHeight) {
                height = targetWidth * srcHeight / srcWidth;
            } else {
                width = targetHeight * srcWidth / srcHeight;
            }
        } else {
            if (targetWidth / targetHeight <= srcWidth / srcHeight) {
                width = targetHeight * srcWidth / srcHeight;
            } else {
                height = targetWidth * srcHeight / srcWidth;
            }
        }
        // Each branch sets one side to its target and derives the other from the source ratio, so
        // both ratios are equal here and min just picks that common factor.
        float scale = Math.min(width / srcWidth, height / srcHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap desBitmap = null;
        try {
            // If createBitmap rejects the arguments, the message is logged and null is returned.
            desBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth, (int) srcHeight, matrix, true);
        } catch (IllegalArgumentException illegalArgumentException) {
            SmartLog.w(TAG, illegalArgumentException.getMessage());
        }
        return desBitmap;
    }

    /**
     * Scale proportionally based on the target size
     *
     * @param bitmap bitmap
     * @param width  targetWidth
     * @param height targetHeight
     * @return Bitmap
     */
    public static Bitmap equipartitionCompressBitmap(Bitmap bitmap, float width, float height) {
        // Which axis fits depends only on the target's own orientation, not on the source. The
        // other side then follows the source ratio and may overshoot or undershoot: 1000x1000 to
        // 400x200 scales by 0.4 to 400x400. There are no null or recycled checks.
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();

        if (width > height) {
            height = width * srcHeight / srcWidth;
        } else {
            width = height * srcWidth / srcHeight;
        }
        float scale = Math.min(width / srcWidth, height / srcHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth, (int) srcHeight, matrix, true);
    }

    /**
     * 图片等比压缩后中心裁剪
     *
     * @param bitmap    原图片
     * @param newWidth  新图宽
     * @param newHeight 新图高
     * @return bitmap
     */
    public static Bitmap compressAndCutBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            SmartLog.d(TAG, "bitmap is null");
            return null;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            SmartLog.w(TAG, "bitmap damage");
            return null;
        }
        if (newWidth == newHeight) {
            // Equal sizes go to the square overload, which may return the input untouched if it
            // already matches.
            return compressAndCutBitmap(bitmap, newWidth);
        } else {
            // Cover-scale, then crop a rectangle from the center. For example, 1920x1080 to
            // 720x1280 scales by 1280 / 1080 to about 2276x1280, and the crop then starts near x =
            // 778.
            Bitmap newBitmap = cutCompressBitmap(bitmap, newWidth, newHeight);
            if (newBitmap == null || newBitmap.isRecycled()) {
                return null;
            }
            bitmap = BitmapUtils.centerIrregularityBitmap(newBitmap, newWidth, newHeight);
        }
        return bitmap;
    }
}
