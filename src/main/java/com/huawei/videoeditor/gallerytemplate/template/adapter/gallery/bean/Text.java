/*
 * Holds one text element's style and placement, mapped to and from JSON by Gson through the
 * annotated key names. Arrays are copied on the way in and out, and string getters turn null into
 * an empty string. The with methods call the matching setter and return this for chaining.
 * copyText and clone copy every field, arrays included, and equals and hashCode cover every field
 * except maxWidth.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public final class Text implements Cloneable {
    @SerializedName("isBold")
    @Expose
    private boolean isBold;

    @SerializedName("isItalic")
    @Expose
    private boolean isItalic;

    @SerializedName("hasShadow")
    @Expose
    private boolean hasShadow;

    @SerializedName("content")
    @Expose
    private String content = "";

    @SerializedName("color")
    @Expose
    private int color = Color.WHITE;

    /**
     * Holds two entries: setFontSize writes in place and ignores other lengths, and copyText
     * copies another Text's two-entry array, so equals can read both indexes.
     */
    @SerializedName("fontSize")
    @Expose
    private int[] fontSize = new int[]{24, 24};

    @SerializedName("fontFamily")
    @Expose
    private String fontFamily = "serif";

    @SerializedName("letterSpacing")
    @Expose
    private float[] letterSpacing = new float[]{0.0f};

    @SerializedName("id")
    @Expose
    private String id = "";

    @SerializedName("fontTypeFace")
    @Expose
    private int fontTypeFace = 0;

    /**
     * clone, copyText and equals read indexes 0 and 1, so any array given to setPosition needs at
     * least two entries.
     */
    @SerializedName("position")
    @Expose
    private float[] position = new float[2];
    /**
     * Integer.MAX_VALUE stands for no limit; this field is left out of equals and hashCode.
     */
    @SerializedName("maxWidth")
    @Expose
    private int maxWidth=Integer.MAX_VALUE;

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isHasShadow() {
        return hasShadow;
    }

    /**
     * A null set through setContent reads as empty, and equals compares these read values, so null
     * and empty content match.
     */
    public String getContent() {
        return (content != null) ? content : "";
    }

    public int getColor() {
        return color;
    }

    public int[] getFontSize() {
        return fontSize.clone();
    }

    public String getFontFamily() {
        return (fontFamily != null) ? fontFamily : "";
    }

    public float[] getLetterSpacing() {
        return letterSpacing.clone();
    }

    public int getFontTypeFace() {
        return fontTypeFace;
    }

    public String getId() {
        return (id != null) ? id : "";
    }

   
    public float[] getPosition() {
        return position.clone();
    }


    public int getMaxWidth() {
        return maxWidth;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Only a two-entry array is taken; null or any other length leaves the sizes as they were.
     */
    public void setFontSize(int[] fontSize) {
        if (null == fontSize || fontSize.length != 2) {
            return;
        }
        this.fontSize[0] = fontSize[0];
        this.fontSize[1] = fontSize[1];
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setLetterSpacing(float[] letterSpacing) {
        if (letterSpacing == null) {
            return;
        }
        this.letterSpacing = letterSpacing.clone();
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setFontTypeFace(int fontTypeFace) {
        this.fontTypeFace = fontTypeFace;
    }


    public void setPosition(float[] position) {
        if (position == null) {
            return;
        }
        this.position = position.clone();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Text() {
        this.position[0] = 0.0f;
        this.position[1] = 0.0f;
    }

    /**
     * Arrays get their own copies, and position values go into this object's existing array. A
     * null argument leaves this object unchanged.
     */
    public void copyText(@NonNull Text text) {
        if (text == null) {
            return;
        }
        isBold = text.isBold;
        isItalic = text.isItalic;
        hasShadow = text.hasShadow;
        content = text.content;
        color = text.color;
        fontSize = text.fontSize.clone();
        fontFamily = text.fontFamily;
        letterSpacing = text.letterSpacing.clone();
        id = text.id;
        fontTypeFace = text.fontTypeFace;
        position[0] = text.position[0];
        position[1] = text.position[1];
        maxWidth=text.maxWidth;
    }

    @Override
    public Text clone() {
        // Built through the constructor instead of super.clone, so no CloneNotSupportedException
        // can arise; the strings are shared because they cannot change.
        Text text = new Text();
        text.isBold = isBold;
        text.isItalic = isItalic;
        text.hasShadow = hasShadow;
        text.content = content;
        text.color = color;
        text.fontSize = fontSize.clone();
        text.fontFamily = fontFamily;
        text.letterSpacing = letterSpacing.clone();
        text.id = id;
        text.fontTypeFace = fontTypeFace;
        text.position[0] = position[0];
        text.position[1] = position[1];
        text.maxWidth=maxWidth;
        return text;
    }

    public Text withBold(boolean isBold) {
        setBold(isBold);
        return this;
    }

    public Text withItalic(boolean isItalic) {
        setItalic(isItalic);
        return this;
    }

    public Text withHasShadow(boolean hasShadow) {
        setHasShadow(hasShadow);
        return this;
    }

    public Text withContent(String content) {
        setContent(content);
        return this;
    }

    public Text withColor(int color) {
        setColor(color);
        return this;
    }

    public Text withFontSize(int[] fontSize) {
        setFontSize(fontSize);
        return this;
    }

    /**
     * Uses one size for both entries; for example, 30 becomes {30, 30}.
     */
    public Text withFontSize(int fontSize) {
        return withFontSize(new int[]{fontSize, fontSize});
    }

    public String getFontReportString() {
        // Gives one digit per flag in the order bold, italic, shadow; for example, bold with a
        // shadow but no italic gives "101".
        return (isBold ? "1" : "0") + (isItalic ? "1" : "0") + (hasShadow ? "1" : "0");
    }

    @Override
    public int hashCode() {
        // Arrays are hashed by content, matching the element-wise checks in equals, so equal
        // objects give equal hashes.
        return Objects.hash(getId(), getContent(), isBold(), isItalic(), isHasShadow(), getColor(),
                Arrays.hashCode(getFontSize()), getFontFamily(), Arrays.hashCode(getLetterSpacing()),
                getFontTypeFace(), Arrays.hashCode(getPosition()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Text)) {
            return false;
        }
        Text text = (Text) obj;
        // Float.compare counts NaN as equal to itself and tells 0.0 from -0.0, which matches how
        // Arrays.hashCode hashes float bits.
        return !(isBold() != text.isBold() || isItalic() != text.isItalic() || isHasShadow() != text.isHasShadow()
                || getColor() != text.getColor()
                || getFontSize()[0] != text.getFontSize()[0]
                || getFontSize()[1] != text.getFontSize()[1]
                || !Arrays.equals(getLetterSpacing(), text.getLetterSpacing())
                || !Objects.equals(getId(), text.getId())
                || !Objects.equals(getContent(), text.getContent())
                || !Objects.equals(getFontFamily(), text.getFontFamily())
                || getFontTypeFace()!= text.getFontTypeFace()
                || Float.compare(getPosition()[0], text.getPosition()[0]) != 0
                || Float.compare(getPosition()[1], text.getPosition()[1]) != 0
        );
    }
}
