/*
 * Holds the two flip flags read from the "is_horizontal" and "is_vertical" JSON keys, and both
 * start false. The with* methods set one flag and return the same Flip, so new
 * Flip().withHorizontal(true) gives a horizontal-only flip in one expression.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flip
 *
 */

public class Flip {
    /**
     * is horizontal
     */
    @SerializedName("is_horizontal")
    @Expose
    private boolean isHorizontal;
    /**
     * is vertical
     */
    @SerializedName("is_vertical")
    @Expose
    private boolean isVertical;

    public boolean getHorizontal() {
        return isHorizontal;
    }

    public boolean getVertical() {
        return isVertical;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public Flip withHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        return this;
    }

    public Flip withVertical(boolean isVertical) {
        this.isVertical = isVertical;
        return this;
    }
}
