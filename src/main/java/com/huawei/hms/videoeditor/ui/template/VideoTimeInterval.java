/*
 * Start and end of a video range as both frame numbers and timestamps. It can be loaded from JSON
 * through the annotated names and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order and types (int, long, int, int), or
 * reading would misalign every later value. The begin timestamp is a long while the end timestamp
 * is an int, so changing either type means changing both the field and its matching parcel call.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoTimeInterval implements Parcelable {

    @Expose
    @SerializedName(value = "beginFrame")
    public int beginFrame;

    @Expose
    @SerializedName(value = "beginTimeStamp")
    public long beginTimeStamp;

    @Expose
    @SerializedName(value = "endFrame")
    public int endFrame;
    @Expose
    @SerializedName(value = "endTimeStamp")
    public int endTimeStamp;

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoTimeInterval> CREATOR = new Creator<VideoTimeInterval>() {
        @Override
        public VideoTimeInterval createFromParcel(Parcel source) {
            return new VideoTimeInterval(source);
        }

        @Override
        public VideoTimeInterval[] newArray(int size) {
            return new VideoTimeInterval[size];
        }
    };
    /**
     * No-argument constructor, leaving every field at 0 until set.
     */
    public VideoTimeInterval() {
    }

    public int getBeginFrame() {
        return beginFrame;
    }

    public long getBeginTimeStamp() {
        return beginTimeStamp;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setBeginFrame(int beginFrame) {
        this.beginFrame = beginFrame;
    }

    public void setBeginTimeStamp(long beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setEndTimeStamp(int endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beginFrame);
        dest.writeLong(beginTimeStamp);
        dest.writeInt(endFrame);
        dest.writeInt(endTimeStamp);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them.
     */
    public VideoTimeInterval(Parcel in) {
        this.beginFrame = in.readInt();
        this.beginTimeStamp = in.readLong();
        this.endFrame = in.readInt();
        this.endTimeStamp = in.readInt();
    }
}
