/*
 * Describes how one clip is drawn (alpha, flip, rotation, scale and transform) as a Gson-mapped
 * bean. Fields can be set through setters or through with-methods that return the same object for
 * chaining.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clip {
    @Expose
    @SerializedName("alpha")
    private int alpha = 1;

    @Expose
    @SerializedName("flip")
    private Flip flip;

    @Expose
    @SerializedName("rotation")
    private int rotation;

    /**
     * Scale starts as a new Scale so that isValidScale works on a freshly built Clip or one parsed
     * without a scale key. Flip and transform start as null.
     */
    @Expose
    @SerializedName("scale")
    private Scale scale = new Scale();

    @Expose
    @SerializedName("transform")
    private Transform transform;

    public Clip() {
    }

    public int getAlpha() {
        return alpha;
    }

    public Flip getFlip() {
        return flip;
    }

    public int getRotation() {
        return rotation;
    }

    public Scale getScale() {
        return scale;
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * This is true only when both axes are zero or more; for example, x 1.2 and y -0.5 gives
     * false. It calls getScale directly, so it fails after setScale(null).
     */
    public boolean isValidScale() {
        return getScale().getYval() >= 0.0 && getScale().getXval() >= 0.0;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFlip(Flip flip) {
        this.flip = flip;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /**
     * This changes and returns this same instance rather than a copy, so a chain of with-calls
     * changes the original Clip.
     */
    public Clip withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public Clip withFlip(Flip flip) {
        this.flip = flip;
        return this;
    }

    public Clip withRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public Clip withScale(Scale scale) {
        this.scale = scale;
        return this;
    }

    public Clip withTransform(Transform transform) {
        this.transform = transform;
        return this;
    }
}
