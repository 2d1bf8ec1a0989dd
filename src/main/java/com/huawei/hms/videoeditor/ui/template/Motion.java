/*
 * A Gson-mapped motion curve made of key points, time stamps, values and a type name. Its fields
 * are public and can be changed directly.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Motion {
    @SerializedName("key_points")
    @Expose
    public float []keyPoints;
    @SerializedName("times")
    @Expose
    public long[] times;
    @SerializedName("values")
    @Expose
    public float []values;
    @SerializedName("type")
    @Expose
    public String type;

    /**
     * times is not set here and stays null until it is assigned or read from JSON.
     */
    public Motion(float[] keyPoints, float[] values, String type) {
        this.keyPoints = keyPoints;
        this.values = values;
        this.type = type;
    }
}
