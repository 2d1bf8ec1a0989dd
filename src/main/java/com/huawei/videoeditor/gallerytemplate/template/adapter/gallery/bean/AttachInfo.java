package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.apk.support.JsonField;
import com.huawei.hms.videoeditor.apk.support.SerializeControl;

/**
 * This model class is used for parsing JSON data.
 */
public class AttachInfo {

    /**
     * Stays 0 until set, because it is a primitive int.
     */
    @SerializeControl
    @JsonField("offset")
    private int offset;

    @SerializeControl
    @JsonField("videoId")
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

    /**
     * Returns this so the setters can be chained.
     */
    public AttachInfo withOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public AttachInfo withVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

}
