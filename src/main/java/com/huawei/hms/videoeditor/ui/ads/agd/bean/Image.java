/*
 * Holds one image's URL with its width and height. The sizes are ints that stay 0 until set, and
 * no setter checks its value; toString prints all three, with null for an unset URL.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

/**
 * One image of an ad creative.
 */
public class Image {
    private String imgUrl;

    private int width;

    private int height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    @Override
    public String toString() {
        return "Image{imgUrl=" + imgUrl + ", width=" + width + ", height=" + height + '}';
    }
}
