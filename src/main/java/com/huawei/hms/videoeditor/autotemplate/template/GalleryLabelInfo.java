/*
 * Carries one label record, made of an id, a type, a probability and a list of time intervals. It
 * can be read from JSON through Gson and written to an Android Parcel. The Parcel path goes
 * through writeToParcel out and through CREATOR, which calls the Parcel constructor, back in.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;

public class GalleryLabelInfo implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("labelId")
    public int labelId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("labelType")
    public int labelType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videoTimeIntervals")
    public ArrayList<VideoTimeInterval> videoTimeIntervals;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("probability")
    public float probability;

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<GalleryLabelInfo> CREATOR = new Creator<GalleryLabelInfo>() {
        @Override
        public GalleryLabelInfo createFromParcel(Parcel in) {
            return new GalleryLabelInfo(in);
        }

        @Override
        public GalleryLabelInfo[] newArray(int size) {
            return new GalleryLabelInfo[size];
        }
    };

    /**
     * Leaves videoTimeIntervals null, so callers of getVideoTimeIntervals must check for null.
     */
    public GalleryLabelInfo() {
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

    /**
     * Returns the stored list itself, so changes made to it by the caller change this object.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is labelId, labelType, probability, and the Parcel constructor reads in
     * that same order; adding or reordering a field in one place without the other mixes up the
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelId);
        dest.writeInt(labelType);
        dest.writeFloat(probability);
    }

    public GalleryLabelInfo(Parcel in) {
        labelId = in.readInt();
        labelType = in.readInt();
        probability = in.readFloat();
    }
}
