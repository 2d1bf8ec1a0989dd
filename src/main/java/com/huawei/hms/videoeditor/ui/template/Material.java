/*
 * A Gson-mapped description of one source material used in a template. It holds the ID, the type,
 * the duration, the size, the shot type and the highlight clips. Two extra values, highlightTrimIn
 * and trueDuration, are marked with @Expose(serialize = false). Setters return the object for
 * chaining.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

public class Material {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("type")  // 素材类型
    @Expose
    private String mType;

    @SerializedName("duration")  // video: 素材原时长；animation: 动画时长；image: 保留字段，无意义
    @Expose
    private long mDuration;

    @Expose(serialize = false)
    private long mHighlightTrimIn;

    /**
     * Like mHighlightTrimIn, this field is read-only for Gson. It sits apart from mDuration, which
     * is both read and written under "duration".
     */
    @Expose(serialize = false)
    private long mTrueDuration;

    @SerializedName("width")  // 素材宽度
    @Expose
    private int mWidth;

    @SerializedName("height")  // 素材高度
    @Expose
    private int mHeight;

    @SerializedName("highlight_clips")
    @Expose
    private List<Clip> mHighlightClips;

    @SerializedName("shot_type")
    @Expose
    private String mShotType;


    /**
     * Sets the shot type to an empty string rather than null. The type, duration and size stay at
     * their defaults, and the highlight clip list stays null until set.
     */
    public Material(String id) {
        mId = id;
        mShotType = "";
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
        mDuration = duration;
        return this;
    }

    public Material setHeight(int height) {
        mHeight = height;
        return this;
    }

    public Material setHighlightClips(List<Clip> highlightClips) {
        mHighlightClips = highlightClips;
        return this;
    }

    public Material setHighlightTrimIn(long highlightTrimIn) {
        mHighlightTrimIn = highlightTrimIn;
        return this;
    }

    public Material setId(String id) {
        mId = id;
        return this;
    }

    public Material setShotType(String shotType) {
        mShotType = shotType;
        return this;
    }

    public Material setTrueDuration(long trueDuration) {
        mTrueDuration = trueDuration;
        return this;
    }

    public Material setType(String type) {
        mType = type;
        return this;
    }

    public Material setWidth(int width) {
        mWidth = width;
        return this;
    }
}
