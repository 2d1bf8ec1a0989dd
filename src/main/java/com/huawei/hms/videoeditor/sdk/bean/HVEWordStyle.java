package com.huawei.hms.videoeditor.sdk.bean;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * A text style whose public fields are also written by setters that return this for chaining. By
 * default the text is opaque white (0xFFFFFFFF), while background, stroke and shadow default to
 * 0x00000000, whose alpha is 0.
 */
@KeepOriginal
public class HVEWordStyle implements Cloneable {

    private static final String TAG = "HVEWordStyle";

    /**
     * Horizontal left alignment.
     *
     */
    public static final int ALIGNMENT_HORIZONTAL_LEFT = 0;

    /**
     * Horizontally centered.
     *
     */
    public static final int ALIGNMENT_HORIZONTAL_CENTER = 1;

    /**
     * Horizontal right alignment.
     *
     */
    public static final int ALIGNMENT_HORIZONTAL_RIGHT = 2;

    /**
     * Vertical top alignment.
     *
     */
    public static final int ALIGNMENT_VERTICAL_TOP = 3;

    /**
     * Vertical center alignment.
     *
     */
    public static final int ALIGNMENT_VERTICAL_CENTER = 4;

    /**
     * Vertical bottom alignment.
     *
     */
    public static final int ALIGNMENT_VERTICAL_BOTTOM = 5;

    /**
     * Default font size
     *
     */
    public static final int DEFAULT_FONT_SIZE = 72;

    /**
     * Default font path
     *
     */
    public static final String DEFAULT_FONT_PATH = "font/HarmonyOSHansGB2312-Medium.ttf";

    /**
     * Font path
     *
     */
    public String fontPath = DEFAULT_FONT_PATH;

    /**
     * Font color
     *
     */
    public int fontColor = 0xFFFFFFFF;

    /**
     * Background color
     *
     */
    public int backgroundColor = 0x00000000;

    /**
     * Stroke color
     *
     */
    public int strokeColor = 0x00000000;

    /**
     * Stroke thinness
     *
     */
    public int strokeFineness = 0;

    /**
     * Shadow color
     *
     */
    public int shadowColor = 0x00000000;

    /**
     * Shadow distance
     *
     */
    public float shadowDistance = 0.1f;

    /**
     * Shadow angle
     *
     */
    public float shadowAngle = -45f;

    /**
     * Shadow blur
     *
     */
    public float shadowBlur = 0f;

    /**
     * The text alignment.
     *
     */
    public int alignment = ALIGNMENT_HORIZONTAL_CENTER;

    /**
     * Word space
     *
     */
    public int wordSpace = 0;

    /**
     * Word row spacing
     *
     */
    public int rowSpace = 0;

    /**
     * Bold or not
     *
     */
    public boolean bold = false;

    /**
     * Italicized or not
     *
     */
    public boolean italics = false;

    /**
     * Underlined or not
     *
     */
    public boolean underline = false;

    /**
     * Font size
     *
     */
    public int fontSize = DEFAULT_FONT_SIZE;

    /**
     * Unlike the other style fields this one is private, so it changes only through setCloudId,
     * copyFrom or clone.
     */
    private String mCloudId = "";

    /**
     * Copy the word's style
     *
     * @param style The original word style for copying.
     */
    public void copyFrom(HVEWordStyle style) {
        // A null source leaves this style unchanged.
        if (style == null) {
            return;
        }
        // Copies every instance field, including the private cloud ID. A field added to the class
        // must be added here too, or the copy keeps its own old value.
        this.fontPath = style.fontPath;
        this.fontColor = style.fontColor;
        this.backgroundColor = style.backgroundColor;
        this.strokeColor = style.strokeColor;
        this.strokeFineness = style.strokeFineness;
        this.shadowColor = style.shadowColor;
        this.alignment = style.alignment;
        this.wordSpace = style.wordSpace;
        this.rowSpace = style.rowSpace;
        this.bold = style.bold;
        this.italics = style.italics;
        this.underline = style.underline;
        this.fontSize = style.fontSize;
        this.shadowDistance = style.shadowDistance;
        this.shadowAngle = style.shadowAngle;
        this.shadowBlur = style.shadowBlur;
        this.mCloudId = style.mCloudId;
    }

    /**
     * Clone the current word style.
     *
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Makes a field-by-field copy. All fields are primitives or Strings, so the copy shares no
        // mutable state. Because the class implements Cloneable, the declared exception is not
        // thrown, and callers must cast the Object result.
        return super.clone();
    }

    /**
     * Get the current alignment type.
     * {@link #ALIGNMENT_HORIZONTAL_LEFT}
     * {@link #ALIGNMENT_HORIZONTAL_CENTER}
     * {@link #ALIGNMENT_HORIZONTAL_RIGHT}
     * {@link #ALIGNMENT_VERTICAL_TOP}
     * {@link #ALIGNMENT_VERTICAL_CENTER}
     * {@link #ALIGNMENT_VERTICAL_BOTTOM}
     *
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Get the background color as an ARGB value.
     *
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Get the cloud ID.
     *
     */
    public String getCloudId() {
        return mCloudId;
    }

    /**
     * Get the font color as an ARGB value.
     *
     */
    public int getFontColor() {
        return fontColor;
    }

    /**
     * Get the font path.
     *
     */
    public String getFontPath() {
        return fontPath;
    }

    /**
     * Get the font size.
     *
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Get the word row spacing.
     *
     */
    public int getRowSpace() {
        return rowSpace;
    }

    /**
     * Get the shadow's angle.
     *
     */
    public float getShadowAngle() {
        return shadowAngle;
    }

    /**
     * Get the shadow's blurring.
     *
     */
    public float getShadowBlur() {
        return shadowBlur;
    }

    /**
     * Get the shadow color as an ARGB value.
     *
     */
    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Returns the shadow distance.
     *
     */
    public float getShadowDistance() {
        return shadowDistance;
    }

    /**
     * Get the stroke color as an ARGB value.
     *
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Obtain the stroke's fineness.
     *
     */
    public int getStrokeFineness() {
        return strokeFineness;
    }

    /**
     * Get the character spacing.
     *
     */
    public int getWordSpace() {
        return wordSpace;
    }

    /**
     * Check whether the word style is currently bold.
     *
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Whether it is horizontal alignment.
     *
     */
    public boolean isHorizontalAlignment() {
        // Values 0 to 2 count as horizontal and 3 to 5 as vertical; any other value is neither.
        return alignment == HVEWordStyle.ALIGNMENT_HORIZONTAL_LEFT ||
                alignment == HVEWordStyle.ALIGNMENT_HORIZONTAL_CENTER ||
                alignment == HVEWordStyle.ALIGNMENT_HORIZONTAL_RIGHT;
    }

    /**
     * Check whether the word style is currently italic.
     *
     */
    public boolean isItalics() {
        return italics;
    }

    /**
     * Check whether the word style is currently underlined.
     *
     */
    public boolean isUnderline() {
        return underline;
    }

    /**
     * Whether it is vertical alignment.
     *
     */
    public boolean isVerticalAlignment() {
        // Mirrors isHorizontalAlignment, so for values 0 to 5 exactly one of the two is true.
        return alignment == HVEWordStyle.ALIGNMENT_VERTICAL_TOP ||
                alignment == HVEWordStyle.ALIGNMENT_VERTICAL_CENTER ||
                alignment == HVEWordStyle.ALIGNMENT_VERTICAL_BOTTOM;
    }

    /**
     * Set the text align style.
     *
     * @param alignment The input alignment value can be:
     *                  {@link #ALIGNMENT_HORIZONTAL_LEFT}
     *                  {@link #ALIGNMENT_HORIZONTAL_CENTER}
     *                  {@link #ALIGNMENT_HORIZONTAL_RIGHT}
     *                  {@link #ALIGNMENT_VERTICAL_TOP}
     *                  {@link #ALIGNMENT_VERTICAL_CENTER}
     *                  {@link #ALIGNMENT_VERTICAL_BOTTOM}
     */
    public HVEWordStyle setAlignment(int alignment) {
        // The value is not range-checked. Anything outside 0 to 5 is stored and then fails both
        // isHorizontalAlignment and isVerticalAlignment.
        this.alignment = alignment;
        return this;
    }

    /**
     * Set the font's background color as an ARGB value.
     *
     */
    public HVEWordStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Indicates whether to bold a word.
     *
     */
    public HVEWordStyle setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /**
     * Set the cloud ID.
     *
     */
    public HVEWordStyle setCloudId(String aid) {
        // Null is stored as given, whereas the default is an empty string.
        this.mCloudId = aid;
        return this;
    }

    /**
     * Set the font color as an ARGB value.
     *
     */
    public HVEWordStyle setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * Set the font path.
     *
     */
    public HVEWordStyle setFontPath(String fontPath) {
        // Null is stored as given, whereas the default is DEFAULT_FONT_PATH.
        this.fontPath = fontPath;
        return this;
    }

    /**
     * Set the font size.
     *
     */
    public HVEWordStyle setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * Indicates whether to italicize a word.
     *
     */
    public HVEWordStyle setItalics(boolean italics) {
        this.italics = italics;
        return this;
    }

    /**
     * Set the word row spacing.
     *
     */
    public HVEWordStyle setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
        return this;
    }

    /**
     * Set the shadow's angle.
     *
     * @param shadowAngle Angle of the shadow
     */
    public HVEWordStyle setShadowAngle(float shadowAngle) {
        this.shadowAngle = shadowAngle;
        return this;
    }

    /**
     * Set the shadow's blurring.
     *
     */
    public HVEWordStyle setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        return this;
    }

    /**
     * Set the shadow color.
     *
     * @param shadowColor Shadow's color as an ARGB value
     */
    public HVEWordStyle setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    /**
     * Sets the shadow's distance.
     *
     * @param shadowDistance Shadow's distance
     */
    public HVEWordStyle setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        return this;
    }

    /**
     * Set the stroke color.
     *
     * @param strokeColor Stroke color as an ARGB value.
     */
    public HVEWordStyle setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * Set the stroke's fineness.
     *
     */
    public HVEWordStyle setStrokeFineness(int strokeFineness) {
        this.strokeFineness = strokeFineness;
        return this;
    }

    /**
     * Indicates whether to underline words.
     *
     * @param underline true or false.
     */
    public HVEWordStyle setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    /**
     * Set the character spacing.
     *
     */
    public HVEWordStyle setWordSpace(int wordSpace) {
        this.wordSpace = wordSpace;
        return this;
    }
}
