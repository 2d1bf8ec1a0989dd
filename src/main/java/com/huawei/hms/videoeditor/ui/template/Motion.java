package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.apk.support.JsonField;
import com.huawei.hms.videoeditor.apk.support.SerializeControl;

/**
 * Animation curve data. Fields are public and assigned directly.
 */
public class Motion {
    @JsonField("key_points")
    @SerializeControl
    public float []keyPoints;
    @JsonField("times")
    @SerializeControl
    public long[] times;
    @JsonField("values")
    @SerializeControl
    public float []values;
    @JsonField("type")
    @SerializeControl
    public String type;

    /**
     * times is not set here and stays null until assigned separately.
     */
    public Motion(float[] keyPoints, float[] values, String type) {
        this.keyPoints = keyPoints;
        this.values = values;
        this.type = type;
    }
}
