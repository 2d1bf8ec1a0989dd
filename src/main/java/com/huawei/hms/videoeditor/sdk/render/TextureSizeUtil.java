package com.huawei.hms.videoeditor.sdk.render;

/**
 * Sizes of the textures frames are captured into.
 */
public final class TextureSizeUtil {
    private static final int MAX_SIZE = 4096;

    private TextureSizeUtil() {
    }

    /**
     * The frame's size, scaled down to fit MAX_SIZE on its longer side, in even pixels of at least 2.
     */
    public static int[] getCaptureSize(int width, int height) {
        float scale = Math.min(1f, MAX_SIZE / (float) Math.max(1, Math.max(width, height)));
        int w = Math.max(2, Math.round(width * scale) / 2 * 2);
        int h = Math.max(2, Math.round(height * scale) / 2 * 2);
        return new int[] {w, h};
    }
}
