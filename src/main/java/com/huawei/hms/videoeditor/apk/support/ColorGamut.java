/*
 * Two color gamuts a value can select: sRGB or Display P3.
 */
package com.huawei.hms.videoeditor.apk.support;

public enum ColorGamut {
    SRGB,
    DISPLAY_P3
}
