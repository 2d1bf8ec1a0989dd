/*
 * Describes a start and a duration, mapped to the JSON keys "start" and "duration". The getters
 * turn negative stored values into 0, and contains builds a half-open interval from those adjusted
 * values.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * time range for source.
 * start and duration
 */
public class SourceTimeRange {
    @Expose
    @SerializedName("start")
    private int start;

    @Expose
    @SerializedName("duration")
    private int duration;

    public SourceTimeRange(int start, int duration) {
        this.start = start;
        this.duration = duration;
    }

    /**
     * Setters or JSON can store a negative value, but this getter returns zero or more.
     */
    public final int getDuration() {
        if (duration < 0) {
            return 0;
        }
        return this.duration;
    }

    public int getStart() {
        if (start < 0) {
            return 0;
        }
        return this.start;
    }

    /**
     * Whether the time (in the range's own unit) lies in [start, start + duration).
     */
    public boolean contains(long time) {
        // Widening to long keeps start + duration from overflowing int. For example, start 100 and
        // duration 50 contain 100 through 149 but not 150.
        return time >= getStart() && time < (long) getStart() + getDuration();
    }

    public void setDuration(int value) {
        duration = value;
    }

    public void setStart(int value) {
        start = value;
    }

    /**
     * Changes this instance and returns it, so chained calls edit the same range.
     */
    public SourceTimeRange withDuration(int value) {
        this.duration = value;
        return this;
    }

    public SourceTimeRange withStart(int value) {
        this.start = value;
        return this;
    }
}
