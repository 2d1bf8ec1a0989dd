/*
 * Holds an animation curve as key points and values of a given type; the constructor leaves times
 * null, and Segment.updateDuration later fills it with one entry per key point.
 */
package com.huawei.hms.videoeditor.autotemplate.template;


public class Motion {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("key_points")
    public float[] keyPoints;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("values")
    public float[] values;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    public String type;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("times")
    public long[] times;

    public Motion(float[] keyPoints, float[] values, String type) {
        this.keyPoints = keyPoints;
        this.values = values;
        this.type = type;
    }
}
