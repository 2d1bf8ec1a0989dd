/*
 * Carries one moment record across Android Parcel boundaries: a name, a date-taken range as two
 * longs, a date string, a cover path, a story id and a scene string. writeToParcel writes the
 * seven fields in a fixed order. The Parcel constructor used by CREATOR and readFromParcel both
 * read them back in that same order, so all three methods must change together. The no-argument
 * constructor plus setters builds an instance to send, and toString renders every field as text.
 */
package com.huawei.hms.videoeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryAllMomentBean implements Parcelable {

    /**
     * Parcelable requires this: Android calls createFromParcel to rebuild an instance and newArray
     * to allocate a typed array when unparcelling.
     */
    public static final Creator<GalleryAllMomentBean> CREATOR =
            new Creator<GalleryAllMomentBean>() {
                @Override
                public GalleryAllMomentBean createFromParcel(Parcel in) {
                    return new GalleryAllMomentBean(in);
                }

                @Override
                public GalleryAllMomentBean[] newArray(int size) {
                    return new GalleryAllMomentBean[size];
                }
            };

    private String name;
    /**
     * minDatetaken and maxDatetaken are raw longs, and nothing here checks that the minimum is not
     * greater than the maximum.
     */
    private long minDatetaken;
    private long maxDatetaken;
    private String date;
    private String coverPath;

    private String momentStoryId;
    private String albumScene;


    /**
     * Refills an existing instance from a Parcel and overwrites every field. It repeats the
     * constructor's read order, so any field added to writeToParcel must be added here as well.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        minDatetaken = in.readLong();
        maxDatetaken = in.readLong();
        date = in.readString();
        coverPath = in.readString();
        momentStoryId = in.readString();
        albumScene = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GalleryAllMomentBean{");
        // String fields are wrapped in single quotes while longs are appended bare, and a null
        // string appends as the text null, giving for example name='null'.
        sb.append("name='").append(name).append('\'');
        sb.append(", minDatetaken=").append(minDatetaken);
        sb.append(", maxDatetaken=").append(maxDatetaken);
        sb.append(", date='").append(date).append('\'');
        sb.append(", coverPath='").append(coverPath).append('\'');
        sb.append(", momentStoryId='").append(momentStoryId).append('\'');
        sb.append(", albumScene='").append(albumScene).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public GalleryAllMomentBean(Parcel in) {
        name = in.readString();
        minDatetaken = in.readLong();
        maxDatetaken = in.readLong();
        date = in.readString();
        coverPath = in.readString();
        momentStoryId = in.readString();
        albumScene = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public GalleryAllMomentBean() {
    }

    @Override
    public void writeToParcel(Parcel parcel,int flags) {
        parcel.writeString(name);
        parcel.writeLong(minDatetaken);
        parcel.writeLong(maxDatetaken);
        parcel.writeString(date);
        parcel.writeString(coverPath);
        parcel.writeString(momentStoryId);
        parcel.writeString(albumScene);
    }

    public String getAlbumScene() {
        return albumScene;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getDate() {
        return date;
    }

    public long getMaxDatetaken() {
        return maxDatetaken;
    }

    public long getMinDatetaken() {
        return minDatetaken;
    }

    public String getMomentStoryId() {
        return momentStoryId;
    }

    public String getName() {
        return name;
    }

    public void setAlbumScene(String albumScene) {
        this.albumScene = albumScene;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxDatetaken(long maxDatetaken) {
        this.maxDatetaken = maxDatetaken;
    }

    public void setMinDatetaken(long minDatetaken) {
        this.minDatetaken = minDatetaken;
    }

    public void setMomentStoryId(String momentStoryId) {
        this.momentStoryId = momentStoryId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
