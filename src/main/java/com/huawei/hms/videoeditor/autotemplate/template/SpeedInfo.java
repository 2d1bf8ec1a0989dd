package com.huawei.hms.videoeditor.autotemplate.template;

import com.huawei.hms.videoeditor.apk.p.Expose;
import com.huawei.hms.videoeditor.apk.p.SerializedName;

public class SpeedInfo {
    @Expose
    @SerializedName("duration")
    public long mDuration;

    @Expose
    @SerializedName("size")
    public float mSize;

    @Expose
    @SerializedName("speed")
    public float mSpeed;

    /**
     * Default size 0 and speed 1, meaning normal playback over no share of the segment.
     */
    public SpeedInfo() {
        this(0.0f, 1.0f);
    }

    /**
     * mDuration stays 0 until Segment.updateSpeedsDuration sets it to size times the unit
     * duration.
     */
    public SpeedInfo(float size, float speed) {
        this.mSize = size;
        this.mSpeed = speed;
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

    public SpeedInfo setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public SpeedInfo setSize(float size) {
        this.mSize = size;
        return this;
    }

    public SpeedInfo setSpeed(float speed) {
        this.mSpeed = speed;
        return this;
    }
}
