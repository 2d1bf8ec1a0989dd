/*
 * A Gson-mapped time span of a source material. It carries the trim range, its duration and a
 * playback speed, and its setters return the object so calls can be chained.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Clip {

    @SerializedName("duration") // 模板时长
    @Expose
    private long duration;

    @SerializedName("speed")
    @Expose
    private float speed;

    @SerializedName("trim_in") // 素材区间起始点
    @Expose
    private long trimIn;

    @SerializedName("trim_out") // 素材区间终止点
    @Expose
    private long trimOut;

    /**
     * Starts with a 0 to 0 trim range. Duration and speed also stay 0 until they are set.
     */
    public Clip() {
        this(0, 0);
    }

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

    /**
     * Each setter returns this, so values can be set in a chain such as new
     * Clip().setTrimIn(a).setTrimOut(b).
     */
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
