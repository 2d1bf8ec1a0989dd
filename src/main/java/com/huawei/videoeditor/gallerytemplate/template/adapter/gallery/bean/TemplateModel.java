/*
 * Top-level Gson mapping of a template file. It has plain fields for the id, names, titles, times,
 * duration and channel, nested objects for the canvas and materials, and a list of tracks. Every
 * field has a getter and a setter and no logic, so the object holds exactly what the json or a
 * setter gave it.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A film (story) template as its template.json describes it: the canvas, the materials and the tracks whose segments place the materials in time. rootPath is the folder the json was read from.
 */
public class TemplateModel {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("head_title")
    @Expose
    private String headTitle;

    @SerializedName("head_sub_title")
    @Expose
    private String headSubTitle;

    /**
     * Times are longs and stay 0 when the json omits them; nothing here fixes their unit.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;

    @SerializedName("update_time")
    @Expose
    private long updateTime;

    /**
     * Duration is an int and is 0 when absent; its unit is not set here.
     */
    @SerializedName("duration")
    @Expose
    private int duration;

    @SerializedName("channel")
    @Expose
    private String channel;

    /**
     * root_path is also a json key, so a value in the file is read in like any other field, and a
     * later setRootPath replaces it.
     */
    @SerializedName("root_path")
    @Expose
    private String rootPath;

    /**
     * The canvas and materials are single nested objects, each null when its key is missing.
     */
    @SerializedName("canvas_config")
    @Expose
    private CanvasConfig canvasConfig;

    @SerializedName("materials")
    @Expose
    private Materials materials;

    /**
     * Tracks keep the json's order; nothing here sorts them or groups them by type.
     */
    @SerializedName("tracks")
    @Expose
    private List<Tracks> tracks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadSubTitle() {
        return headSubTitle;
    }

    public void setHeadSubTitle(String headSubTitle) {
        this.headSubTitle = headSubTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public CanvasConfig getCanvasConfig() {
        return canvasConfig;
    }

    public void setCanvasConfig(CanvasConfig canvasConfig) {
        this.canvasConfig = canvasConfig;
    }

    public Materials getMaterials() {
        return materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }

    public List<Tracks> getTracks() {
        return tracks;
    }

    public void setTracks(List<Tracks> tracks) {
        this.tracks = tracks;
    }
}
