package com.huawei.hms.videoeditor.sdk.util;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.bean.HVECut;

/**
 * Sizes of pictures placed in boxes: fitted inside, covering, and the part of a covering picture that shows.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * The largest size of the picture's aspect that fits inside the box: {width, height}.
     */
    public static float[] correctionWH(float boxWidth, float boxHeight, float width, float height) {
        if (width <= 0 || height <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return new float[] {boxWidth, boxHeight};
        }
        float scale = Math.min(boxWidth / width, boxHeight / height);
        return new float[] {width * scale, height * scale};
    }

    /**
     * As above for a picture shown turned by a quarter when rotated is true: its width and height swap places on
     * the screen, and the size returned is the on-screen one.
     */
    public static float[] correctionWH(boolean rotated, float boxWidth, float boxHeight, float width, float height) {
        return rotated ? correctionWH(boxWidth, boxHeight, height, width) : correctionWH(boxWidth, boxHeight, width,
            height);
    }

    /**
     * The size of the picture's aspect that covers the box: {width, height}.
     */
    public static float[] coverWH(float boxWidth, float boxHeight, float width, float height) {
        if (width <= 0 || height <= 0) {
            return new float[] {boxWidth, boxHeight};
        }
        float scale = Math.max(boxWidth / width, boxHeight / height);
        return new float[] {width * scale, height * scale};
    }

    /**
     * The largest part of the source with the target's aspect: {width, height}.
     */
    public static float[] getScaledSize(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        return correctionWH(sourceWidth, sourceHeight, targetWidth, targetHeight);
    }

    /**
     * The cut of a picture that covers an area centred on (centerX, centerY): the part that shows, in 0..1 picture
     * coordinates, with its size in picture pixels.
     */
    public static HVECut calculateCut(float areaWidth, float areaHeight, float centerX, float centerY, float width,
        float height) {
        float[] cover = coverWH(areaWidth, areaHeight, width, height);
        float visibleX = cover[0] <= 0 ? 1f : Math.min(1f, areaWidth / cover[0]);
        float visibleY = cover[1] <= 0 ? 1f : Math.min(1f, areaHeight / cover[1]);
        float middleX = areaWidth <= 0 ? 0.5f : centerX / areaWidth;
        float middleY = areaHeight <= 0 ? 0.5f : centerY / areaHeight;
        float left = Math.max(0f, Math.min(1f - visibleX, middleX - visibleX / 2f));
        float bottom = Math.max(0f, Math.min(1f - visibleY, middleY - visibleY / 2f));
        HVECut cut = new HVECut(left, bottom, left + visibleX, bottom + visibleY);
        cut.setWidth(width * visibleX);
        cut.setHeight(height * visibleY);
        cut.setWidthMax(width);
        cut.setHeightMax(height);
        return cut;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
