/*
 * Gson-mapped canvas settings of a film template: a ratio string plus a width and height in
 * pixels.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * The canvas of a film template: its ratio ("9:16") and size in pixels.
 */
public class CanvasConfig {
    /**
     * Kept as text; nothing here derives it from width and height or checks it against them.
     */
    @SerializedName("ratio")
    @Expose
    private String ratio;

    /**
     * Width and height stay 0 when the json omits them.
     */
    @SerializedName("width")
    @Expose
    private int width;

    @SerializedName("height")
    @Expose
    private int height;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
