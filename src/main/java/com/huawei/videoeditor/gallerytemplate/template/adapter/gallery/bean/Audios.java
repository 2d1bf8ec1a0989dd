package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * A music material of a film template; path is relative to the template folder.
 */
public class Audios {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("path")
    @Expose
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
