/*
 * Gson-mapped pair of a video id and an integer offset, read from JSON keys of the same names. The
 * with-methods set a field and return this for chaining.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * This model class is used for parsing JSON data.
 */
public class AttachInfo {

    /**
     * Stays 0 when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("offset")
    private int offset;

    @Expose
    @SerializedName("videoId")
    private String videoId;

    public int getOffset() {
        return offset;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public AttachInfo withOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public AttachInfo withVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

}
