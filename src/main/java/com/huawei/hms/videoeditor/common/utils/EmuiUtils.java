/*
 * Reports whether the device runs EMUI 10 or later, by reading the major version number from a
 * system property.
 */
package com.huawei.hms.videoeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The EMUI version of the device, read from "ro.build.version.emui" (e.g. "EmotionUI_10.1.0").
 */
public final class EmuiUtils {
    private static final String EMUI_VERSION_PROPERTY = "ro.build.version.emui";

    /**
     * Captures the digits between the first underscore and the next dot. For example,
     * "EmotionUI_10.1.0" gives 10 and "EmotionUI_9.1.0" gives 9.
     */
    private static final Pattern MAJOR_VERSION = Pattern.compile("_(\\d+)\\.");

    private static final int EMUI_10 = 10;

    private EmuiUtils() {
    }

    /**
     * False on devices without EMUI.
     */
    public static boolean isEMUI10xorHigher() {
        String version = SystemPropertiesInvokeUtils.getString(EMUI_VERSION_PROPERTY, "");
        // A null or empty property finds no match, so find() fails and the method returns false.
        Matcher matcher = MAJOR_VERSION.matcher(version == null ? "" : version);
        return matcher.find() && Integer.parseInt(matcher.group(1)) >= EMUI_10;
    }
}
