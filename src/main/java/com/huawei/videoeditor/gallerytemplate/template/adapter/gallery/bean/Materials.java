/*
 * Gson-mapped holder of a template's four material lists, one for each kind, each with a plain
 * getter and setter pair.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * The materials of a film template, each list found by id from the track segments.
 */
public class Materials {
    /**
     * Lists are kept as read; a key missing from the json leaves its list null, so walking a list
     * needs a null check.
     */
    @SerializedName("videos")
    @Expose
    private List<Videos> videos;

    @SerializedName("audios")
    @Expose
    private List<Audios> audios;

    /**
     * Effect and transition lists keep the json's order; nothing here indexes them by id.
     */
    @SerializedName("effects")
    @Expose
    private List<Effects> effects;

    @SerializedName("transitions")
    @Expose
    private List<Transitions> transitions;

    public List<Videos> getVideos() {
        return videos;
    }

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    public List<Audios> getAudios() {
        return audios;
    }

    public void setAudios(List<Audios> audios) {
        this.audios = audios;
    }

    public List<Effects> getEffects() {
        return effects;
    }

    public void setEffects(List<Effects> effects) {
        this.effects = effects;
    }

    public List<Transitions> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<Transitions> transitions) {
        this.transitions = transitions;
    }
}
