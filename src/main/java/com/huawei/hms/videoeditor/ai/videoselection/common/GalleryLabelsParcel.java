/*
 * Carries a video's file path and its track indexes across a process boundary as a tagged parcel.
 * writeToParcel stores each field under a numeric id, and the Parcel constructor, reached through
 * CREATOR, reads the same ids back.
 */
package com.huawei.hms.videoeditor.ai.videoselection.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Gallery labels handed to video selection: the video file and the indexes of its video tracks.
 */
public class GalleryLabelsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<GalleryLabelsParcel> CREATOR = new Parcelable.Creator<GalleryLabelsParcel>() {
        @Override
        public GalleryLabelsParcel createFromParcel(Parcel parcel) {
            return new GalleryLabelsParcel(parcel);
        }

        @Override
        public GalleryLabelsParcel[] newArray(int size) {
            return new GalleryLabelsParcel[size];
        }
    };

    public String filePath;

    public int[] videoTracks;

    /**
     * Leaves videoTracks null until setVideoTracks is called.
     */
    public GalleryLabelsParcel(String filePath) {
        this.filePath = filePath;
    }

    public GalleryLabelsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The ids 2 and 3 here must match the ones writeToParcel uses, or the round trip between
        // processes breaks.
        this.filePath = reader.createString(2, null);
        this.videoTracks = reader.createIntArray(3, null);
        reader.finish();
    }

    public void setVideoTracks(int[] videoTracks) {
        this.videoTracks = videoTracks;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The handle returned here goes back to finishObjectHeader after the last field, so every
        // field write must sit between those two calls.
        int header = writer.beginObjectHeader();
        writer.writeString(2, filePath, false);
        writer.writeIntArray(3, videoTracks, false);
        writer.finishObjectHeader(header);
    }
}
