package com.huawei.videolib.overlay;

public interface OverlayInfo$Text {
    Object clone();

    /**
     * Distinct from Object.equals; implementations choose which fields count.
     */
    boolean equals(OverlayInfo$Text text);

    String getContent();

    int getFontColor();

    float getFontPadding();

    float getFontSize();

    String getFontType();

    boolean hasShadow();

    boolean isBold();

    boolean isItalic();
}
