/*
 * Describes a clip background as a type, COLOR or BLUR, plus a color. Every constructor, copyFrom
 * and setColor store a new HVEColor built from their argument. getColor returns the stored
 * instance itself, so changes made through it alter this background.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;

@KeepOriginalForApp
public class HVEBackground {
    @KeepOriginalForApp
    public enum Type{ COLOR, BLUR;}

    private Type mType;

    private HVEColor mColor;

    /**
     * The HVEColor constructor divides each component by 255, so the default is COLOR with every
     * component 0, which is transparent black.
     */
    public HVEBackground() {
        this.mType = Type.COLOR;
        this.mColor = new HVEColor(0F, 0F, 0F, 0F);
    }

    /**
     * The type is COLOR whatever color is given. A null color throws from the HVEColor copy
     * constructor.
     */
    public HVEBackground(HVEColor color) {
        this.mType = Type.COLOR;
        this.mColor = new HVEColor(0F, 0F, 0F, 0F);
        this.mColor = new HVEColor(color);
        this.mType = Type.COLOR;
    }

    /**
     * Takes the other background's type and a new copy of its color. Despite its name, the
     * parameter is a whole background.
     */
    public HVEBackground(HVEBackground mType) {
        this.mType = Type.COLOR;
        this.mColor = new HVEColor(0F, 0F, 0F, 0F);
        this.mType = mType.mType;
        this.mColor = new HVEColor(mType.mColor);
    }

    public void copyFrom(HVEBackground bean){
        this.mType = bean.mType;
        this.mColor = new HVEColor(bean.mColor);
    }

    public HVEColor getColor() {
        return mColor;
    }

    public Type getType() {
        return mType;
    }

    public void setColor(@NonNull HVEColor mColor) {
        this.mColor = new HVEColor(mColor);
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

}
