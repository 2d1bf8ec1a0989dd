package com.huawei.hms.videoeditor.autotemplate.template;

import com.huawei.hms.videoeditor.apk.p.Expose;
import com.huawei.hms.videoeditor.apk.p.SerializedName;

/**
 * keyPoints are fractions of a unit duration that Segment scales into absolute times.
 */
public class Motion {
    @Expose
    @SerializedName("key_points")
    public float[] keyPoints;

    @Expose
    @SerializedName("values")
    public float[] values;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("times")
    public long[] times;

    /**
     * times stays null until Segment.updateMotionDuration fills it with one entry per key point.
     */
    public Motion(float[] keyPoints, float[] values, String type) {
        this.keyPoints = keyPoints;
        this.values = values;
        this.type = type;
    }
}
