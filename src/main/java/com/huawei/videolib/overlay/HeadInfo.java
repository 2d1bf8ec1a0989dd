package com.huawei.videolib.overlay;

import android.util.Log;

import com.huawei.videolib.Path;
import java.util.Objects;

/**
 * Head overlay: a main title and a subtitle drawn in the overlay's style.
 */
public class HeadInfo extends OverlayInfo implements Cloneable {
    private static final String TAG = "HeadInfo";

    private OverlayInfo.Text mMainText;

    private OverlayInfo.Text mSubText;

    HeadInfo(Path path, OverlayStyle style) {
        super(path, style);
    }

    /**
     * Builds the path from the style's own path string.
     */
    public HeadInfo(OverlayStyle overlayStyle) {
        super(Path.fromString(overlayStyle.path), overlayStyle);
    }

    public OverlayInfo.Text getMainText() {
        return mMainText;
    }

    public void setMainText(OverlayInfo.Text mainText) {
        mMainText = mainText;
    }

    public OverlayInfo.Text getSubText() {
        return mSubText;
    }

    public void setSubText(OverlayInfo.Text subText) {
        mSubText = subText;
    }

    /**
     * A builder seeded with the style's main-title defaults.
     */
    public HeadInfo.TextBuilder createMainTitleBuilder() {
        return new HeadInfo.TextBuilder(getStyle().mMainTitle);
    }

    /**
     * A builder seeded with the style's subtitle defaults.
     */
    public HeadInfo.TextBuilder createSubTitleBuilder() {
        return new HeadInfo.TextBuilder(getStyle().mSubTitle);
    }

    @Override
    public Object clone() {
        try {
            HeadInfo headInfo = (HeadInfo) super.clone();
            if (mMainText != null) {
                headInfo.mMainText = (OverlayInfo.Text) mMainText.clone();
            }
            if (mSubText != null) {
                headInfo.mSubText = (OverlayInfo.Text) mSubText.clone();
            }
            return headInfo;
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "'HeadInfo " + e);
            return null;
        }
    }

    /**
     * The titles are stored by the project table, not in the packed form.
     */
    @Override
    public void unpack(String data) {
    }

    @Override
    public String pack() {
        return null;
    }

    /**
     * Every setter returns this so calls can be chained; build() may be called repeatedly, and each
     * call yields a separate text.
     */
    public static class TextBuilder {
        private String mContent;
        private boolean mIsBold;
        private boolean mIsItalic;
        private boolean mHasShadow;
        private float mFontSize;
        private float mLetterSpacing;
        private int mFontColor;
        private String mFontFamily;

        public HeadInfo.TextBuilder setContent(String content) {
            mContent = content;
            return this;
        }

        public HeadInfo.TextBuilder setIsBold(boolean isBold) {
            mIsBold = isBold;
            return this;
        }

        public HeadInfo.TextBuilder setIsItalic(boolean isItalic) {
            mIsItalic = isItalic;
            return this;
        }

        public HeadInfo.TextBuilder setHasShadow(boolean hasShadow) {
            mHasShadow = hasShadow;
            return this;
        }

        public HeadInfo.TextBuilder setFontSize(float fontSize) {
            mFontSize = fontSize;
            return this;
        }

        public HeadInfo.TextBuilder setLetterSpacing(float letterSpacing) {
            mLetterSpacing = letterSpacing;
            return this;
        }

        public HeadInfo.TextBuilder setFontColor(int fontColor) {
            mFontColor = fontColor;
            return this;
        }

        public HeadInfo.TextBuilder setFontFamily(String fontFamily) {
            mFontFamily = fontFamily;
            return this;
        }

        /**
         * Copies every style field but not the content, so the content must be set again before
         * build(). A null argument gives all defaults: false, 0 and null.
         */
        public TextBuilder(HeadInfo.TextBuilder builder) {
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
        private TextBuilder(OverlayStyle.TextInfo textInfo) {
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
        public OverlayInfo.Text build() {
            HeadInfo.HeadText text = new HeadInfo.HeadText();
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

    /**
     * Immutable after build(); fields are package-private and written only by
     * HeadInfo.TextBuilder.build().
     */
    public static class HeadText implements OverlayInfo.Text, Cloneable {
        String mContent;
        int mFontColor;
        String mFontFamily;
        float mFontSize;
        boolean mHasShadow;
        boolean mIsBold;
        boolean mIsItalic;
        float mLetterSpacing;

        @Override
        public String getContent() {
            return this.mContent;
        }

        @Override
        public boolean isBold() {
            return this.mIsBold;
        }

        @Override
        public boolean isItalic() {
            return this.mIsItalic;
        }

        @Override
        public boolean hasShadow() {
            return this.mHasShadow;
        }

        @Override
        public int getFontColor() {
            return this.mFontColor;
        }

        @Override
        public float getFontSize() {
            return this.mFontSize;
        }

        /**
         * Reports the letter spacing; the interface calls it font padding.
         */
        @Override
        public float getFontPadding() {
            return this.mLetterSpacing;
        }

        @Override
        public String getFontType() {
            return this.mFontFamily;
        }

        /**
         * Compares content, bold, italic, shadow, color and font family. Font size and letter spacing
         * are not compared, so texts differing only there count as equal. This overloads rather than
         * overrides Object.equals(Object), so hash-based collections do not call it.
         */
        @Override
        public boolean equals(OverlayInfo.Text textInfo) {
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
        @Override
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
        @Override
        public String toString() {
            return this.mContent;
        }
    }
}
