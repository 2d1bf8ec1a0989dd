/*
 * Holds one title layer's text and font settings as a mutable bean whose setters return this, so a
 * config is built by chaining calls. The font color starts as -1 and the other fields start at
 * zero, false or null; no setter checks its value.
 */
package com.huawei.videolib.gles.gldrawer;

import com.huawei.videolib.gles.animations.CurvedAnimation;

/**
 * A title layer: the text drawn into a texture, and the animations it is drawn through.
 */
public class TextLayerConfig {
    private String mContent;
    /**
     * 0 until set; nothing here supplies a usable default size.
     */
    private int mFontSize;
    /**
     * -1 as an ARGB int is 0xFFFFFFFF, opaque white, which is the color used until setFontColor is
     * called.
     */
    private int mFontColor = -1;
    private String mFontFamilyName;
    private int mFontStyle;
    private float mLetterSpacing;
    /**
     * False by default, so text has no shadow unless setShadow(true) is called.
     */
    private boolean mShadow;
    private CurvedAnimation[] mCurvedAnimations;

    public String getContent() {
        return mContent;
    }

    public TextLayerConfig setContent(String content) {
        mContent = content;
        return this;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public TextLayerConfig setFontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public TextLayerConfig setFontColor(int fontColor) {
        mFontColor = fontColor;
        return this;
    }

    public String getFontFamilyName() {
        return mFontFamilyName;
    }

    public TextLayerConfig setFontFamilyName(String fontFamilyName) {
        mFontFamilyName = fontFamilyName;
        return this;
    }

    /**
     * A Typeface style: 0 normal, 1 bold, 2 italic, 3 both.
     */
    public int getFontStyle() {
        return mFontStyle;
    }

    public TextLayerConfig setFontStyle(int fontStyle) {
        // Not range-checked; a value outside 0 to 3 is stored as given.
        mFontStyle = fontStyle;
        return this;
    }

    public float getLetterSpacing() {
        return mLetterSpacing;
    }

    public TextLayerConfig setLetterSpacing(float letterSpacing) {
        mLetterSpacing = letterSpacing;
        return this;
    }

    public boolean getShadow() {
        return mShadow;
    }

    public TextLayerConfig setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public CurvedAnimation[] getCurvedAnimations() {
        return mCurvedAnimations;
    }

    public TextLayerConfig setCurvedAnimations(CurvedAnimation[] curvedAnimations) {
        // The caller's array itself is stored, not a copy.
        mCurvedAnimations = curvedAnimations;
        return this;
    }
}
