package com.huawei.videolib.overlay;

/**
 * Immutable set of text defaults shared by all users of a style.
 */
class OverlayStyle$TextInfo {
    final String fontFamily;
    final int fontColor;
    final float fontSize;
    final boolean hasShadow;
    final boolean isBold;
    final boolean isItalic;
    final float letterSpacing;

    /**
     * The argument order differs from the field order. Constants pass arguments by position, so
     * reordering the three booleans or the two floats would silently swap values.
     */
    OverlayStyle$TextInfo(boolean isBold, boolean isItalic, boolean hasShadow, int fontColor, float fontSize, float letterSpacing, String fontFamily) {
        this.isBold = isBold;
        this.isItalic = isItalic;
        this.hasShadow = hasShadow;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.letterSpacing = letterSpacing;
        this.fontFamily = fontFamily;
    }
}
