/*
 * Describes one transition resource as Gson maps it from JSON keys such as resource_id and
 * is_overlap. Its fields have plain getters and setters that do no checking, and the type field
 * takes any string.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transitions {
    /**
     * path
     */
    @SerializedName("path")
    @Expose
    private String path;
    /**
     * Resource ID
     */
    @SerializedName("resource_id")
    @Expose
    private String resourceId;
    /**
     * Unique identification ID
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Transition name
     */
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Is it overlapping
     */
    @SerializedName("is_overlap")
    @Expose
    private boolean isOverlap;
    /**
     * Transition duration
     */
    @SerializedName("duration")
    @Expose
    private int duration;
    /**
     * type
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Static, so Gson neither reads nor writes it with the instance fields; it names one value the
     * type field can be compared with.
     */
    public static final String TYPE_TRANSITION = "transition";

    public String getPath() {
        return path;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Gson maps the field itself, so the getIsOverlap accessor name does not affect the JSON key.
     */
    public boolean getIsOverlap() {
        return isOverlap;
    }

    public int getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsOverlap(boolean isOverlap) {
        this.isOverlap = isOverlap;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

}
