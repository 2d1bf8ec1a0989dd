package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.apk.support.SerializeControl;
import com.huawei.hms.videoeditor.apk.support.JsonField;

/**
 * Flip
 *
 */

public class Flip {
    /**
     * is horizontal
     */
    @JsonField("is_horizontal")
    @SerializeControl
    private boolean isHorizontal;
    /**
     * is vertical
     */
    @JsonField("is_vertical")
    @SerializeControl
    private boolean isVertical;

    /**
     * Both flags default to false. The accessors use the get prefix, not is.
     */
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

    /**
     * This changes this instance and returns it for chaining.
     */
    public Flip withHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        return this;
    }

    public Flip withVertical(boolean isVertical) {
        this.isVertical = isVertical;
        return this;
    }
}
