/*
 * Stores a geo code and an image path; getData and setData read and write the imagePathData field.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

public class GalleryMediaInfo {
    private String geoCode;

    private String imagePathData;

    public String getData() {
        return imagePathData;
    }

    public String getGeoCode() {
        return geoCode;
    }

    public void setData(String data) {
        imagePathData = data;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
    }
}
