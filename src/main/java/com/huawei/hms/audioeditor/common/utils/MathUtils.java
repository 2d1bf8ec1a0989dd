/*
 * Parses int and long text and returns a caller-supplied default instead of throwing when parsing
 * fails.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.regex.Pattern;

public final class MathUtils {
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");

    private MathUtils() {
    }

    /**
     * Catching Exception covers null input and values outside int range, so parseInt("2147483648",
     * 5) returns 5.
     */
    @KeepOriginal
    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    /**
     * An invalid radix also makes Integer.parseInt throw NumberFormatException, so it yields the
     * default too.
     */
    public static int parseIntWithRadix(String str, int radix, int defaultValue) {
        try {
            return Integer.parseInt(str, radix);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

}
