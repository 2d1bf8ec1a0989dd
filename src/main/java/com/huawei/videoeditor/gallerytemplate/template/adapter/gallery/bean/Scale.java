package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Size factor of a clip on each axis; a fresh one keeps the clip at its size (1, 1).
 */
public class Scale {
    @Expose
    @SerializedName("x")
    private double xval = 1.0;

    @Expose
    @SerializedName("y")
    private double yval = 1.0;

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
