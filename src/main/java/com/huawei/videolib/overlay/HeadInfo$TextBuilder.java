package com.huawei.videolib.overlay;

/**
 * Every setter returns this so calls can be chained; build() may be called repeatedly, and each
 * call yields a separate text.
 */
public class HeadInfo$TextBuilder {
    private String mContent;
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mHasShadow;
    private float mFontSize;
    private float mLetterSpacing;
    private int mFontColor;
    private String mFontFamily;

    public HeadInfo$TextBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public HeadInfo$TextBuilder setIsBold(boolean isBold) {
        mIsBold = isBold;
        return this;
    }

    public HeadInfo$TextBuilder setIsItalic(boolean isItalic) {
        mIsItalic = isItalic;
        return this;
    }

    public HeadInfo$TextBuilder setHasShadow(boolean hasShadow) {
        mHasShadow = hasShadow;
        return this;
    }

    public HeadInfo$TextBuilder setFontSize(float fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public HeadInfo$TextBuilder setLetterSpacing(float letterSpacing) {
        mLetterSpacing = letterSpacing;
        return this;
    }

    public HeadInfo$TextBuilder setFontColor(int fontColor) {
        mFontColor = fontColor;
        return this;
    }

    public HeadInfo$TextBuilder setFontFamily(String fontFamily) {
        mFontFamily = fontFamily;
        return this;
    }

    /**
     * Copies every style field but not the content, so the content must be set again before
     * build(). A null argument gives all defaults: false, 0 and null.
     */
    public HeadInfo$TextBuilder(HeadInfo$TextBuilder builder) {
        if (builder != null) {
            mIsBold = builder.mIsBold;
            mIsItalic = builder.mIsItalic;
            mHasShadow = builder.mHasShadow;
            mFontSize = builder.mFontSize;
            mLetterSpacing = builder.mLetterSpacing;
            mFontColor = builder.mFontColor;
            mFontFamily = builder.mFontFamily;
        }
    }

    /**
     * Seeds the builder from a style's main or subtitle defaults. Content stays null; a null
     * argument leaves every field at its default.
     */
    private HeadInfo$TextBuilder(OverlayStyle$TextInfo textInfo) {
        if (textInfo != null) {
            mIsBold = textInfo.isBold;
            mIsItalic = textInfo.isItalic;
            mHasShadow = textInfo.hasShadow;
            mFontSize = textInfo.fontSize;
            mLetterSpacing = textInfo.letterSpacing;
            mFontColor = textInfo.fontColor;
            mFontFamily = textInfo.fontFamily;
        }
    }

    /**
     * Copies all eight fields, so later setter calls on this builder do not change texts already
     * built.
     */
    public OverlayInfo$Text build() {
        HeadInfo$HeadText text = new HeadInfo$HeadText();
        text.mContent = mContent;
        text.mIsBold = mIsBold;
        text.mIsItalic = mIsItalic;
        text.mHasShadow = mHasShadow;
        text.mFontColor = mFontColor;
        text.mFontSize = mFontSize;
        text.mLetterSpacing = mLetterSpacing;
        text.mFontFamily = mFontFamily;
        return text;
    }
}
