/*
 * Describes one source media item used in a template: its id, type, shot type, size, duration and
 * a list of highlight clips, mapped to JSON by Gson. Two fields, the true duration and the
 * highlight trim-in, are marked to be left out of both serializing and deserializing, so they live
 * only in memory. Every setter returns this so calls can be chained.
 */
package com.huawei.hms.videoeditor.autotemplate.template;


import java.util.List;

public class Material {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    public String mId;

    /**
     * Segment.toString compares this against Constants.VIDEO and labels any other value as an
     * image.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    public String mType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("shot_type")
    public String mShotType = "";

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("duration")
    public long mDuration;

    /**
     * With a Gson built using excludeFieldsWithoutExposeAnnotation, serialize = false and
     * deserialize = false keep this out of JSON in both directions, so it is 0 whenever a Material
     * is read back.
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public long mTrueDuration = 0;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("width")
    public int mWidth;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("height")
    public int mHeight;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("highlight_clips")
    public List<Clip> mHighlightClips;

    /**
     * Left out of JSON in the same way as mTrueDuration, so any value set here is lost when the
     * object goes through Gson.
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public long mHighlightTrimIn;

    /**
     * Sets only the id and an empty shot type; type, size, duration and highlight clips stay null
     * or zero until they are set.
     */
    public Material(String id) {
        this.mId = id;
        this.mShotType = "";
    }

    public long getDuration() {
        return mDuration;
    }

    public int getHeight() {
        return mHeight;
    }

    public List<Clip> getHighlightClips() {
        return mHighlightClips;
    }

    public long getHighlightTrimIn() {
        return mHighlightTrimIn;
    }

    public String getId() {
        return mId;
    }

    public String getShotType() {
        return mShotType;
    }

    public long getTrueDuration() {
        return mTrueDuration;
    }

    public String getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public Material setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public Material setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public Material setHighlightClips(List<Clip> highlightClips) {
        this.mHighlightClips = highlightClips;
        return this;
    }

    public Material setHighlightTrimIn(long highlightTrimIn) {
        this.mHighlightTrimIn = highlightTrimIn;
        return this;
    }

    public Material setId(String id) {
        this.mId = id;
        return this;
    }

    public Material setShotType(String shotType) {
        this.mShotType = shotType;
        return this;
    }

    public Material setTrueDuration(long trueDuration) {
        this.mTrueDuration = trueDuration;
        return this;
    }

    public Material setType(String type) {
        this.mType = type;
        return this;
    }

    public Material setWidth(int width) {
        this.mWidth = width;
        return this;
    }
}
