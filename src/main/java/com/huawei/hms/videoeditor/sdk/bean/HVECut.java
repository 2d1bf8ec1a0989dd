/*
 * Describes a crop rectangle by its left-bottom and right-top corners, plus a displayed width and
 * height and the full-size widthMax and heightMax they imply. The four-argument constructor sets
 * only the corners and leaves every size at 0 until the setters fill them. The deprecated
 * six-argument constructor derives the maxima from the span between the corners. toString prints
 * only the corners and the width and height.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.Serializable;

@KeepOriginal
public class HVECut implements Serializable {
    private static final long serialVersionUID = 5786209803880821354L;
    private float glLeftBottomX;
    private float glLeftBottomY;
    private float glRightTopX;
    private float glRightTopY;
    private float width;
    private float height;
    private float widthMax;
    private float heightMax;
    /**
     * Read and written only through its deprecated accessors. No other code in this class uses it.
     */
    private boolean shouldResize;

    public HVECut(float glLeftBottomX, float glLeftBottomY, float glRightTopX, float glRightTopY) {
        this.glLeftBottomX = glLeftBottomX;
        this.glLeftBottomY = glLeftBottomY;
        this.glRightTopX = glRightTopX;
        this.glRightTopY = glRightTopY;
    }

    /**
     * widthMax is width divided by the horizontal span. For example, corners at 0.25 and 0.75 with
     * width 500 give 500 / 0.5 = 1000, and heightMax is worked out the same way. When a span is
     * exactly zero, the size itself is used to avoid dividing by zero.
     */
    @Deprecated
    public HVECut(float glLeftBottomX, float glLeftBottomY, float glRightTopX, float glRightTopY, float width,
        float height) {
        this.glLeftBottomX = glLeftBottomX;
        this.glLeftBottomY = glLeftBottomY;
        this.glRightTopX = glRightTopX;
        this.glRightTopY = glRightTopY;
        this.width = width;
        this.height = height;
        this.widthMax =
                Float.compare((glRightTopX - glLeftBottomX), 0) == 0 ? width : width / (glRightTopX - glLeftBottomX);
        this.heightMax =
                Float.compare((glRightTopY - glLeftBottomY), 0) == 0 ? height : height / (glRightTopY - glLeftBottomY);
    }

    public float getGlLeftBottomX() {
        return glLeftBottomX;
    }

    public float getGlLeftBottomY() {
        return glLeftBottomY;
    }

    public float getGlRightTopX() {
        return glRightTopX;
    }

    public float getGlRightTopY() {
        return glRightTopY;
    }

    public float getHeight() {
        return height;
    }

    public float getHeightMax() {
        return heightMax;
    }

    public float getWidth() {
        return width;
    }

    public float getWidthMax() {
        return widthMax;
    }

    @Deprecated
    public boolean isShouldResize() {
        return shouldResize;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeightMax(float heightMax) {
        this.heightMax = heightMax;
    }

    @Deprecated
    public void setShouldResize(boolean shouldResize) {
        this.shouldResize = shouldResize;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setWidthMax(float widthMax) {
        this.widthMax = widthMax;
    }

    @Override
    public String toString() {
        return "HVECut{" + "glLeftBottomX=" + glLeftBottomX + ", glLeftBottomY=" + glLeftBottomY + ", glRightTopX="
            + glRightTopX + ", glRightTopY=" + glRightTopY + ", width=" + width + ", height=" + height + '}';
    }
}
