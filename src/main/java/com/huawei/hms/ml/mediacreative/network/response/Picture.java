/*
 * Picture entry of a tutorial that can be passed between components as a Parcelable. The parcel
 * constructor and writeToParcel must read and write type, url and aspectRatio in the same order.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * One picture of a tutorial: its type (cover and the like), url and aspect ratio.
 */
@KeepOriginal
public class Picture implements Parcelable {
    /**
     * The platform looks up CREATOR to rebuild Picture objects from a parcel, and arrays of them
     * through newArray.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    private int type;

    private String url;

    private String aspectRatio;

    public Picture() {
    }

    protected Picture(Parcel in) {
        // The read order must match writeToParcel exactly: an int, then two strings. Swapping url
        // and aspectRatio here would silently exchange their values.
        type = in.readInt();
        url = in.readString();
        aspectRatio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(aspectRatio);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String toString() {
        return "Picture{type=" + type + ", url='" + url + "', aspectRatio='" + aspectRatio + "'}";
    }
}
