/*
 * Holds the AI beat data of a beats entry as Gson reads it from JSON. @SerializedName binds each
 * field to a snake_case key, and @Expose keeps the field when Gson is set to include only exposed
 * fields. Plain setters and the chainable with-methods, which return this, write the same fields.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * This model class is used for parsing JSON data.
 */
public class AiBeats {
    @Expose
    @SerializedName("beats_path")
    private String beatsPath;

    @Expose
    @SerializedName("beats_url")
    private String beatsUrl;

    @Expose
    @SerializedName("melody_path")
    private String melodyPath;

    /**
     * Holds one Double for each element of the JSON array. The field stays null when the key is
     * absent.
     */
    @Expose
    @SerializedName("melody_percents")
    private List<Double> melodyPercents;

    @Expose
    @SerializedName("melody_url")
    private String melodyUrl;

    public String getBeatsPath() {
        return beatsPath;
    }

    public String getBeatsUrl() {
        return beatsUrl;
    }

    public String getMelodyPath() {
        return melodyPath;
    }

    public List<Double> getMelodyPercents() {
        return melodyPercents;
    }

    public String getMelodyUrl() {
        return melodyUrl;
    }

    public void setBeatsPath(String beatsPath) {
        this.beatsPath = beatsPath;
    }

    public void setBeatsUrl(String beatsUrl) {
        this.beatsUrl = beatsUrl;
    }

    public void setMelodyPath(String melodyPath) {
        this.melodyPath = melodyPath;
    }

    public void setMelodyPercents(List<Double> melodyPercents) {
        this.melodyPercents = melodyPercents;
    }

    public void setMelodyUrl(String melodyUrl) {
        this.melodyUrl = melodyUrl;
    }

    public AiBeats withBeatsPath(String beatsPath) {
        this.beatsPath = beatsPath;
        return this;
    }

    public AiBeats withBeatsUrl(String beatsUrl) {
        this.beatsUrl = beatsUrl;
        return this;
    }

    public AiBeats withMelodyPath(String melodyPath) {
        this.melodyPath = melodyPath;
        return this;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * this object.
     */
    public AiBeats withMelodyPercents(List<Double> melodyPercents) {
        this.melodyPercents = melodyPercents;
        return this;
    }

    public AiBeats withMelodyUrl(String melodyUrl) {
        this.melodyUrl = melodyUrl;
        return this;
    }
}
