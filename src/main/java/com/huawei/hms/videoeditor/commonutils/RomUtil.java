/*
 * Reads Build.BRAND, upper-cases it, and checks it against two brand names; a null brand becomes
 * an empty string and matches neither.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.os.Build;

import java.util.Locale;

/**
 * The device's brand.
 */
public final class RomUtil {
    private static final String BRAND_HUAWEI = "HUAWEI";

    private static final String BRAND_HONOR = "HONOR";

    private RomUtil() {
    }

    /**
     * The brand in upper case, e.g. "HUAWEI".
     */
    public static String getDeviceBrand() {
        // Locale.ENGLISH keeps the upper-casing independent of the device language, so a Turkish
        // locale cannot change how an i is capitalized.
        return Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.ENGLISH);
    }

    public static boolean getSupportHuaweiBrand() {
        String brand = getDeviceBrand();
        return BRAND_HUAWEI.equals(brand) || BRAND_HONOR.equals(brand);
    }
}
