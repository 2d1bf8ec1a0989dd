/*
 * Holds one slot of a film template as Gson reads it from json: each field is bound to the json
 * key of the same name, and the getters and setters read and write those fields without checks.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * A video or photo slot of a film template (type "video", "photo" or a mask); path is relative to the template folder.
 */
public class Videos {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("path")
    @Expose
    private String path;

    /**
     * Stays 0 when the json has no duration key, because Gson leaves an int field at its default.
     */
    @SerializedName("duration")
    @Expose
    private int duration;

    @SerializedName("rotation")
    @Expose
    private int rotation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
