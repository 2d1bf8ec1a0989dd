/*
 * Carries an audio file's name, path and duration between screens as a Parcelable; the Parcel
 * constructor rebuilds it by reading the fields back in the order writeToParcel wrote them.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file picked for the timeline: its display name, path and duration (ms), handed back in
 * the extra "audio_select_result".
 */
public class AudioData implements Parcelable {
    private String name;

    private String path;

    private long duration;

    public AudioData() {
    }

    /**
     * Must read name, path and duration in the same order and with the same types as
     * writeToParcel; reordering either side shifts every later field.
     */
    protected AudioData(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static CREATOR up by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<AudioData> CREATOR = new Creator<AudioData>() {
        @Override
        public AudioData createFromParcel(Parcel in) {
            return new AudioData(in);
        }

        @Override
        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };
}
