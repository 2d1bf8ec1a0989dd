/*
 * Moves a stereo album result, a bitmap plus an int state, across a Parcel. The bitmap goes under
 * id 2 as a nested Parcelable with the caller's flags and the state under id 3, both inside one
 * object header. CREATOR hands unparcelling to the Parcel constructor, which reads the same ids.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Stereo album result: the composed bitmap and the engine state.
 */
public class StereoAlbumParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StereoAlbumParcel> CREATOR = new Parcelable.Creator<StereoAlbumParcel>() {
        @Override
        public StereoAlbumParcel createFromParcel(Parcel parcel) {
            return new StereoAlbumParcel(parcel);
        }

        @Override
        public StereoAlbumParcel[] newArray(int size) {
            return new StereoAlbumParcel[size];
        }
    };

    public Bitmap bitmap;
    /**
     * State code passed through as an int; this class gives it no meaning and reads it back with 0
     * as default.
     */
    public int state;

    public StereoAlbumParcel() {
    }

    /**
     * Keeps the bitmap reference as given; nothing here copies or recycles it.
     */
    public StereoAlbumParcel(Bitmap bitmap, int state) {
        this.bitmap = bitmap;
        this.state = state;
    }

    public StereoAlbumParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.state = reader.readInt(3, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        // The caller's flags are passed on to the bitmap's own writing, while the id must match
        // the read in the Parcel constructor.
        writer.writeParcelable(2, bitmap, flags, false);
        writer.writeInt(3, state);
        writer.finishObjectHeader(header);
    }
}
