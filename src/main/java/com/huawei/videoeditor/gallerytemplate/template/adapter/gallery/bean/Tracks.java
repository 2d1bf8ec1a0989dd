/*
 * Gson-mapped track: an id, a type string, an int flag and its segments list, each with a plain
 * getter and setter.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A track of a film template ("video", "audio", "effect" and so on) and its segments in time order.
 */
public class Tracks {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The type stays a raw string; nothing here checks it against known kinds.
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * The flag is 0 when the json omits it.
     */
    @SerializedName("flag")
    @Expose
    private int flag;

    /**
     * Segments keep the json's order and are null when the key is absent.
     */
    @SerializedName("segments")
    @Expose
    private List<Segments> segments;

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<Segments> getSegments() {
        return segments;
    }

    public void setSegments(List<Segments> segments) {
        this.segments = segments;
    }
}
