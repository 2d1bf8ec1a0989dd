package com.huawei.hms.videoeditor.ui.template;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * Information about segment speed
 */
public class SpeedInfo {

    // video playback speed
    @Expose
    @SerializedName("speed")
    private float mSpeed;

    // size of this speed part in template units
    @Expose
    @SerializedName("size")
    private float mSize;

    // duration of this speed part, computed as size multiplied by the template unit
    @Expose
    @SerializedName("duration")
    private long mDuration;

    /**
     * By default a part has no size and plays at normal speed (1.0).
     */
    public SpeedInfo() {
        this(0.0f, 1.0f);
    }

    public SpeedInfo(float size, float speed) {
        mSize = size;
        mSpeed = speed;
    }

    public long getDuration() {
        return mDuration;
    }

    public float getSize() {
        return mSize;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Not derived automatically. Segment.updateDuration sets it from size times unit.
     */
    public SpeedInfo setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public SpeedInfo setSize(float size) {
        mSize = size;
        return this;
    }

    public SpeedInfo setSpeed(float speed) {
        mSpeed = speed;
        return this;
    }
}
