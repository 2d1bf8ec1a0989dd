/*
 * A label found in gallery media, with its ID, type, probability and a list of video time
 * intervals. It can be read from JSON by Gson, and it can be passed through Android Parcels via
 * CREATOR. The parcel constructor reads values in the same order that writeToParcel writes them:
 * labelId, labelType and then probability.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GalleryLabelInfo implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel and create typed arrays of them.
     */
    public static final Parcelable.Creator<GalleryLabelInfo> CREATOR =
            new Parcelable.Creator<GalleryLabelInfo>() {
                @Override
                public GalleryLabelInfo createFromParcel(Parcel in) {
                    return new GalleryLabelInfo(in);
                }

                @Override
                public GalleryLabelInfo[] newArray(int size) {
                    return new GalleryLabelInfo[size];
                }
            };

    @SerializedName("labelId")
    @Expose
    private int labelId;

    @SerializedName("labelType")
    @Expose
    private int labelType;

    @SerializedName("probability")
    @Expose
    private float probability;

    @SerializedName("videoTimeIntervals")
    @Expose
    private ArrayList<VideoTimeInterval> videoTimeIntervals;

    /**
     * The read order must match writeToParcel exactly. Reordering either side alone would put
     * values into the wrong fields.
     */
    public GalleryLabelInfo(Parcel in) {
        labelId = in.readInt();
        labelType = in.readInt();
        probability = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelId);
        dest.writeInt(labelType);
        dest.writeFloat(probability);
    }

    /**
     * Needed by Gson and callers. All numeric fields start at 0 and the interval list starts as
     * null.
     */
    public GalleryLabelInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getLabelType() {
        return labelType;
    }

    public float getProbability() {
        return probability;
    }

    public ArrayList<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setVideoTimeIntervals(ArrayList<VideoTimeInterval> videoTimeIntervals) {
        this.videoTimeIntervals = videoTimeIntervals;
    }
}
