/*
 * Describes one trimmed span of media by trim-in and trim-out points, a duration and a playback
 * speed, all mapped to JSON with Gson; the setters return this so calls can be chained.
 */
package com.huawei.hms.videoeditor.autotemplate.template;


public class Clip {
    /**
     * JSON keys come from com.google.gson.annotations.SerializedName, so renaming a field keeps the key. Changing the
     * annotation breaks existing JSON.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("trim_in")
    public long trimIn;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("trim_out")
    public long trimOut;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("duration")
    public long duration;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("speed")
    public float speed;

    /**
     * Starts both trim points at zero; duration and speed keep the Java default of 0, so speed is
     * 0 rather than 1 until setSpeed is called.
     */
    public Clip() {
        this(0, 0);
    }

    /**
     * Sets only the trim points; duration is not derived from them and must be set separately.
     */
    public Clip(long trimIn, long trimOut) {
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public long getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public Clip setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Clip setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public Clip setTrimIn(long trimIn) {
        this.trimIn = trimIn;
        return this;
    }

    public Clip setTrimOut(long trimOut) {
        this.trimOut = trimOut;
        return this;
    }
}
