package com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video attached to a feedback: its content address, type, file, size, duration (ms, 0 for a picture)
 * and, once uploaded, the attachment id the feedback service gave it. Passed between the feedback screens in
 * bundles.
 */
public class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public final Uri uri;
    public final String mimeType;
    public final String filePath;
    public final long size;
    public final long duration;
    public String attachId;

    public MediaItem(Uri uri, String mimeType, String filePath, long size, long duration) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.size = size;
        this.duration = duration;
    }

    private MediaItem(Parcel source) {
        uri = source.readParcelable(Uri.class.getClassLoader());
        mimeType = source.readString();
        filePath = source.readString();
        size = source.readLong();
        duration = source.readLong();
        attachId = source.readString();
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
        dest.writeString(filePath);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(attachId);
    }
}
