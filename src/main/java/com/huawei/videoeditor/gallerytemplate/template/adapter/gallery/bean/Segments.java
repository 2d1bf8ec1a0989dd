/*
 * Gson-mapped segment record read from a track's segments list. Fields are filled from the json
 * keys named in each annotation and read back through getters. withFadeOutDuration is the one
 * setter that returns the segment, so calls can be chained.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * One segment of a track: which material it plays, where in the timeline (target range) and which part of the material (source range), with its clip transform, speed and volume.
 */
public class Segments {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Only the id string is kept; resolving it against Materials is left to the caller.
     */
    @SerializedName("material_id")
    @Expose
    private String materialId;

    /**
     * Primitive fields stay 0 when the json omits them, so a missing speed reads as 0, not 1.
     */
    @SerializedName("render_index")
    @Expose
    private int renderIndex;

    @SerializedName("speed")
    @Expose
    private float speed;

    @SerializedName("volume")
    @Expose
    private float volume;

    @SerializedName("clip")
    @Expose
    private Clip clip;

    /**
     * The target and source ranges are separate objects, each null when its key is absent.
     */
    @SerializedName("target_timerange")
    @Expose
    private TargetTimeRange segmentsTargetTimerange;

    @SerializedName("source_timerange")
    @Expose
    private SourceTimeRange segmentsSourceTimeRange;

    /**
     * Kept as the json's list of strings, and null when the key is absent.
     */
    @SerializedName("extra_material_refs")
    @Expose
    private List<String> extraMaterialRefs;

    /**
     * The fade-out duration in ms, as withFadeOutDuration states; it is 0 when absent.
     */
    @SerializedName("fade_out_duration")
    @Expose
    private int fadeOutDuration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getRenderIndex() {
        return renderIndex;
    }

    public void setRenderIndex(int renderIndex) {
        this.renderIndex = renderIndex;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public Clip getClip() {
        return clip;
    }

    public void setClip(Clip clip) {
        this.clip = clip;
    }

    public TargetTimeRange getSegmentsTargetTimerange() {
        return segmentsTargetTimerange;
    }

    public void setSegmentsTargetTimerange(TargetTimeRange segmentsTargetTimerange) {
        this.segmentsTargetTimerange = segmentsTargetTimerange;
    }

    public SourceTimeRange getSegmentsSourceTimeRange() {
        return segmentsSourceTimeRange;
    }

    public void setSegmentsSourceTimeRange(SourceTimeRange segmentsSourceTimeRange) {
        this.segmentsSourceTimeRange = segmentsSourceTimeRange;
    }

    public List<String> getExtraMaterialRefs() {
        return extraMaterialRefs;
    }

    public void setExtraMaterialRefs(List<String> extraMaterialRefs) {
        this.extraMaterialRefs = extraMaterialRefs;
    }

    public int getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    /**
     * Sets the fade-out duration (ms) and returns this segment.
     */
    public Segments withFadeOutDuration(int duration) {
        // Changes this segment in place, not a copy:
        // seg.withFadeOutDuration(500).getFadeOutDuration() gives 500, and seg itself now holds
        // 500.
        this.fadeOutDuration = duration;
        return this;
    }
}
