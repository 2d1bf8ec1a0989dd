package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Offset of a clip's centre on each axis; a fresh one leaves the clip centred (0, 0).
 */
public class Transform {
    @Expose
    @SerializedName("x")
    private double xval = 0.0;

    @Expose
    @SerializedName("y")
    private double yval = 0.0;

    public double getXval() {
        return xval;
    }

    public double getYval() {
        return yval;
    }

    public void setXval(double xval) {
        this.xval = xval;
    }

    public void setYval(double yval) {
        this.yval = yval;
    }
}
