package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.apk.support.SerializeControl;
import com.huawei.hms.videoeditor.apk.support.JsonField;

/**
 * startTime is a long while duration is an int, so check both types before combining them.
 */
public class MaterialInfo {
    @JsonField("path")
    @SerializeControl
    private String path;

    @JsonField("duration")
    @SerializeControl
    private int duration;

    @JsonField("type")
    @SerializeControl
    private String type;

    @JsonField("width")
    @SerializeControl
    private int width;

    @JsonField("height")
    @SerializeControl
    private int height;

    @JsonField("rotation")
    @SerializeControl
    private float rotation;

    @JsonField("category_name")
    @SerializeControl
    private String categoryName;

    @JsonField("startTime")
    @SerializeControl
    private long startTime;

    /**
     * montagePath has no JsonField or SerializeControl annotation. Unlike the other fields, it is
     * only set through setMontagePath.
     */
    private String montagePath;

    public String getCategoryName() {
        return categoryName;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getMontagePath() {
        return montagePath;
    }

    public String getPath() {
        return path;
    }

    public float getRotation() {
        return rotation;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMontagePath(String montagePath) {
        this.montagePath = montagePath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
