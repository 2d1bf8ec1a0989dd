package com.huawei.hms.videoeditor.ai.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image encoding helpers of the AI kit.
 */
public final class ImageConvertUtils {
    private ImageConvertUtils() {
    }

    /**
     * The bitmap as JPEG of the given quality (0-100); empty for a null bitmap.
     */
    public static byte[] bitmap2Jpeg(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }
}
