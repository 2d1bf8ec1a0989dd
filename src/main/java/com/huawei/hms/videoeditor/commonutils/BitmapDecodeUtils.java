package com.huawei.hms.videoeditor.commonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding that never throws: a file or stream that cannot be decoded gives null.
 */
@KeepOriginal
public final class BitmapDecodeUtils {
    private static final String TAG = "BitmapDecodeUtils";

    private static final int FIT_MAX_SIDE = 2048;

    private static final int JPEG_QUALITY = 100;

    private BitmapDecodeUtils() {
    }

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            SmartLog.e(TAG, "decodeFile failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decodes with a power-of-two sample size so that the longer side is at most maxSide.
     */
    public static Bitmap decodeFile(String path, long maxSide) {
        return decodeFile(path, maxSide, Long.MAX_VALUE, null);
    }

    /**
     * Decodes with a power-of-two sample size so that the longer side is at most maxSide and the
     * pixel count at most maxPixels, into the color space when one is given.
     */
    public static Bitmap decodeFile(String path, long maxSide, long maxPixels, ColorSpace colorSpace) {
        BitmapFactory.Options bounds = getBitmapOptions(path);
        if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSide
            || (long) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        if (colorSpace != null) {
            options.inPreferredColorSpace = colorSpace;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            SmartLog.e(TAG, "decodeFile failed: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            SmartLog.e(TAG, "decodeStream failed: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        if (data == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, offset, length);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            SmartLog.e(TAG, "decodeByteArray failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The image's size and type, read without decoding its pixels.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return options;
    }

    /**
     * Decodes an image of the given size with the sample size that fits its longer side into
     * 2048 pixels.
     */
    public static Bitmap getFitSampleBitmap(String path, int width, int height) {
        int sampleSize = 1;
        while (Math.max(width, height) / sampleSize > FIT_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            SmartLog.e(TAG, "getFitSampleBitmap failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The clockwise rotation in degrees that the image's EXIF orientation asks for.
     */
    public static int getImageDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getRotationDegrees();
        } catch (IOException e) {
            SmartLog.e(TAG, "getImageDegree failed");
            return 0;
        }
    }

    /**
     * Writes the image's pixels to the target as a JPEG without the source's EXIF tags.
     */
    public static boolean removeExifTag(String sourcePath, String targetPath) {
        Bitmap bitmap = decodeFile(sourcePath);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream outputStream = new FileOutputStream(targetPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        } catch (IOException e) {
            SmartLog.e(TAG, "removeExifTag failed");
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
