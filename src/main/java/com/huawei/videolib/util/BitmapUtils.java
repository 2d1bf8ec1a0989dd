package com.huawei.videolib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.huawei.videolib.dfx.DfxGuard;

/**
 * Decoding pictures at the size they are shown at.
 */
public final class BitmapUtils {
    /**
     * The full-screen frame pictures are fitted into.
     */
    public static int SCREEN_WIDTH = 1080;

    public static int SCREEN_HEIGHT = 1920;

    private BitmapUtils() {
    }

    /**
     * The scale that fits a picture of the given size inside the target, never above 1. For
     * example 4320x7680 into 1080x1920 gives 0.25.
     */
    public static float getFullScreenNailScale(int width, int height, int targetWidth, int targetHeight) {
        if (width <= 0 || height <= 0) {
            return 1.0f;
        }
        float scale = Math.min((float) targetWidth / width, (float) targetHeight / height);
        return Math.min(scale, 1.0f);
    }

    /**
     * The picture decoded at about the given scale (a power-of-two sample size), or null.
     */
    public static Bitmap loadImage(String path, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale > 0 && scale < 1.0f ? Utils.computeSampleSizeLarger(scale) : 1;
        DfxGuard.getPolicy().onDecodeImage();
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap turned by the given degrees; the source is recycled when asked and turned.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation, boolean recycle) {
        if (source == null || rotation % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycle && rotated != source) {
            source.recycle();
        }
        return rotated;
    }
}
