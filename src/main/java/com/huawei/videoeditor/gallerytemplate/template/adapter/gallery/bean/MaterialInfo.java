/*
 * Describes one source media item as read from JSON: path, type, duration, size, rotation,
 * category name and start time, each bound to the key named in its SerializedName. It is plain
 * state with get/set pairs. No setter checks its value, so null paths or negative sizes are stored
 * as given.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialInfo {
    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("duration")
    @Expose
    private int duration;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("width")
    @Expose
    private int width;

    @SerializedName("height")
    @Expose
    private int height;

    /**
     * Rotation is stored apart from width and height; nothing here swaps the two sizes for a
     * rotated item.
     */
    @SerializedName("rotation")
    @Expose
    private float rotation;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    /**
     * The key is camelCase "startTime" while others such as "category_name" use snake_case, so the
     * JSON must use these exact spellings; startTime is a long while duration is an int.
     */
    @SerializedName("startTime")
    @Expose
    private long startTime;

    /**
     * montagePath has no SerializedName or Expose annotation. Unlike the other fields, it is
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
