/*
 * Base for overlay path objects: stores the OverlayStyle given at construction and declares Text,
 * a view of an overlay's text and font attributes.
 */
package com.huawei.videolib.overlay;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;

public abstract class OverlayInfo extends PathObject {
    private OverlayStyle mStyle;

    OverlayInfo(Path path, OverlayStyle style) {
        super(path);
        this.mStyle = style;
    }

    public OverlayStyle getStyle() {
        return this.mStyle;
    }

    /**
     * equals takes a Text, so it overloads Object.equals rather than overriding it.
     */
    public static interface Text {
        Object clone();

        boolean equals(OverlayInfo.Text text);

        String getContent();

        int getFontColor();

        float getFontPadding();

        float getFontSize();

        String getFontType();

        boolean hasShadow();

        boolean isBold();

        boolean isItalic();
    }
}
