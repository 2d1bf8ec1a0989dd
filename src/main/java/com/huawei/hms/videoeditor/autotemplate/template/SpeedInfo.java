/*
 * Describes one speed section of a segment: a size fraction, a speed factor, and a duration that
 * Segment.updateDuration fills in from the size.
 */
package com.huawei.hms.videoeditor.autotemplate.template;


public class SpeedInfo {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("duration")
    public long mDuration;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("size")
    public float mSize;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("speed")
    public float mSpeed;

    /**
     * Defaults to size 0 and speed 1.0, so a default entry keeps normal speed and gets a zero
     * duration from updateDuration.
     */
    public SpeedInfo() {
        this(0.0f, 1.0f);
    }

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
