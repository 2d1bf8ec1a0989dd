/*
 * Lists overlay styles, each with default text settings for a main title and a subtitle, and a
 * head path derived from its name. Because the path is built from the lowercased constant name,
 * OverlayCreator can turn the last path segment back into the same constant by uppercasing it and
 * calling valueOf. TextInfo holds those font settings in final fields.
 */
package com.huawei.videolib.overlay;

import java.util.Locale;

public enum OverlayStyle {
    /**
     * Every entry passes bold true, italic false, shadow false, color -1 and family "Default";
     * only size and letter spacing vary, and each subtitle is smaller than its main title.
     */
    NONE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    LINE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    CUP(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    /**
     * BRACKETS has the largest main title in the table, 130 over a 60 subtitle.
     */
    BRACKETS(new OverlayStyle.TextInfo(true, false, false, -1, 130.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 60.0f, 0.0f, "Default")),
    ZOOM_IN(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.2f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 40.0f, 0.2f, "Default")),
    /**
     * A main spacing of 1.0 is the widest in the table, while the subtitle uses 0.1.
     */
    ZOOM_OUT(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 1.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 40.0f, 0.1f, "Default")),
    OPACITY(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    COLOR(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.1f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    UP(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    DOWN(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    LEFT(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    RIGHT(new OverlayStyle.TextInfo(true, false, false, -1, 90.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 65.0f, 0.0f, "Default")),
    SLOW_LINE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    SLOW_SHOT(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    SLOW_CIRCLE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    TIMELAPSE_CIRCLE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    TIMELAPSE_LINE(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default")),
    TIMELAPSE_RADIAL(new OverlayStyle.TextInfo(true, false, false, -1, 80.0f, 0.0f, "Default"), new OverlayStyle.TextInfo(true, false, false, -1, 45.0f, 0.0f, "Default"));
    
    /**
     * Same text as OverlayCreator.HEAD_PREFIX; changing only one of them breaks the round trip
     * from style to path and back.
     */
    private static final String PATH_ROOT = "/overlay/head/";
    /**
     * For example "/overlay/head/slow_line" for SLOW_LINE.
     */
    public final String path;
    final OverlayStyle.TextInfo mMainTitle;
    final OverlayStyle.TextInfo mSubTitle;

    /**
     * The subtitle stays null here, so readers of mSubTitle must allow for it; every constant
     * above uses the two-argument form.
     */
    OverlayStyle(OverlayStyle.TextInfo textInfo) {
        this.path = genPath();
        this.mMainTitle = textInfo;
        this.mSubTitle = null;
    }

    OverlayStyle(OverlayStyle.TextInfo textInfo, OverlayStyle.TextInfo textInfo2) {
        this.path = genPath();
        this.mMainTitle = textInfo;
        this.mSubTitle = textInfo2;
    }

    /**
     * name() is already set when the constructors call this, since the Enum superclass constructor
     * runs first; Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    private String genPath() {
        return PATH_ROOT + name().toLowerCase(Locale.ENGLISH);
    }

    static class TextInfo {
        final String fontFamily;
        final int fontColor;
        final float fontSize;
        final boolean hasShadow;
        final boolean isBold;
        final boolean isItalic;
        final float letterSpacing;

        /**
         * Arguments run flags first, then color, size, spacing and family, which is the positional
         * order the constants above rely on.
         */
        TextInfo(boolean isBold, boolean isItalic, boolean hasShadow, int fontColor, float fontSize, float letterSpacing, String fontFamily) {
            this.isBold = isBold;
            this.isItalic = isItalic;
            this.hasShadow = hasShadow;
            this.fontColor = fontColor;
            this.fontSize = fontSize;
            this.letterSpacing = letterSpacing;
            this.fontFamily = fontFamily;
        }
    }
}
