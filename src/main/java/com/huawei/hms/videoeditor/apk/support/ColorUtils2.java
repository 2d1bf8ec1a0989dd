package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.util.Base64;

import com.google.android.material.color.MaterialColors;

import io.reactivex.exceptions.Exceptions;

/**
 * Colour, hex and Base64 helpers.
 */
public final class ColorUtils2 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ColorUtils2() {
    }

    /**
     * color with its alpha scaled by alpha (0 to 255).
     */
    public static int applyAlpha(int color, int alpha) {
        return MaterialColors.compositeARGBWithAlpha(color, alpha);
    }

    public static int compositeWithAlpha(int color, int alpha) {
        return MaterialColors.compositeARGBWithAlpha(color, alpha);
    }

    /**
     * The colour the theme gives attr, or defaultValue when it gives none.
     */
    public static int getColor(Context context, int attr, int defaultValue) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    public static void throwIfFatal(Throwable throwable) {
        Exceptions.throwIfFatal(throwable);
    }

    /**
     * Lower-case hex of the bytes; empty for null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] & 0xf0) >>> 4];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Base64 of the bytes, on one line; empty for null.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The bytes of a Base64 text; empty for null or text that isn't Base64.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
