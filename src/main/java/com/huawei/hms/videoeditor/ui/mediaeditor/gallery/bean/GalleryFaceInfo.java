/*
 * Holds one face record as plain mutable fields: a hash and a tag id as strings, plus four float
 * scale values, each with its own getter and setter.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

public class GalleryFaceInfo {
    private String hash;

    /**
     * The four scale floats default to 0f and the strings to null until set; no setter checks
     * ranges or keeps the values consistent with one another.
     */
    private float scaleHeight;

    private float scaleWidth;

    private float scaleX;

    private float scaleY;

    private String tagId;

    public String getHash() {
        return hash;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public String getTagId() {
        return tagId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
