package com.huawei.videolib.overlay;

import android.util.Log;

import java.util.Objects;

/**
 * Immutable after build(); fields are package-private and written only by
 * HeadInfo$TextBuilder.build().
 */
public class HeadInfo$HeadText implements OverlayInfo$Text, Cloneable {
    String mContent;
    int mFontColor;
    String mFontFamily;
    float mFontSize;
    boolean mHasShadow;
    boolean mIsBold;
    boolean mIsItalic;
    float mLetterSpacing;

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public String getContent() {
        return this.mContent;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean isBold() {
        return this.mIsBold;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean isItalic() {
        return this.mIsItalic;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean hasShadow() {
        return this.mHasShadow;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public int getFontColor() {
        return this.mFontColor;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public float getFontSize() {
        return this.mFontSize;
    }

    /**
     * Reports the letter spacing; the interface calls it font padding.
     */
    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public float getFontPadding() {
        return this.mLetterSpacing;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public String getFontType() {
        return this.mFontFamily;
    }

    /**
     * Compares content, bold, italic, shadow, color and font family. Font size and letter spacing
     * are not compared, so texts differing only there count as equal. This overloads rather than
     * overrides Object.equals(Object), so hash-based collections do not call it.
     */
    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean equals(OverlayInfo$Text textInfo) {
        if (textInfo == null) {
            Log.e("HeadInfo", "equals: textInfo is null");
            return false;
        }
        return Objects.equals(this.mContent, textInfo.getContent()) && this.mIsBold == textInfo.isBold() && this.mIsItalic == textInfo.isItalic() && this.mHasShadow == textInfo.hasShadow() && this.mFontColor == textInfo.getFontColor() && Objects.equals(this.mFontFamily, textInfo.getFontType());
    }

    /**
     * Shallow copy; every field is a primitive or a String. Returns null only if cloning is
     * refused.
     */
    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d("HeadInfo", "clone failed");
            return null;
        }
    }

    /**
     * Returns the raw content, which is null if no content was set.
     */
    @Override // java.lang.Object
    public String toString() {
        return this.mContent;
    }
}
