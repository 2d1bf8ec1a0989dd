/*
 * Holds where a piece appears on the final video as a start and a duration, read from JSON keys of
 * the same names. The getters turn negative values into 0. equals and hashCode both use the
 * adjusted values, so a stored -5 and a stored 0 count as equal.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * display range on final video.
 */

public class TargetTimeRange {
    @Expose
    @SerializedName("start")
    private int start;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TargetTimeRange)) {
            return false;
        }
        // Comparing through the getters rather than the fields keeps equals consistent with
        // hashCode, which hashes the same adjusted values.
        TargetTimeRange image = (TargetTimeRange) obj;
        return this.getStart() == image.getStart()
                && this.getDuration() == image.getDuration();
    }

    public int getDuration() {
        if (duration < 0) {
            return 0;
        }
        return this.duration;
    }

    public final int getStart() {
        if (start < 0) {
            return 0;
        }
        return this.start;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(getStart(), getDuration());
    }

    public void setDuration(int value) {
        duration = value;
    }

    public void setStart(int value) {
        start = value;
    }

    /**
     * Changes this range in place and returns it; after the change the range may hash differently.
     */
    public TargetTimeRange withDuration(int value) {
        this.duration = value;
        return this;
    }

    public TargetTimeRange withStart(int value) {
        this.start = value;
        return this;
    }
}
