/*
 * Moves one scene bitmap of a stereo album, together with its position, across a Parcel. The
 * bitmap is written under id 2 as a nested Parcelable with the caller's flags, index under 3 and
 * total under 4, all inside one object header. The Parcel constructor reads them back in the same
 * order.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * One scene image of a stereo album with its index among total images.
 */
public class StereoAlbumFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StereoAlbumFrameParcel> CREATOR = new Parcelable.Creator<StereoAlbumFrameParcel>() {
        @Override
        public StereoAlbumFrameParcel createFromParcel(Parcel parcel) {
            return new StereoAlbumFrameParcel(parcel);
        }

        @Override
        public StereoAlbumFrameParcel[] newArray(int size) {
            return new StereoAlbumFrameParcel[size];
        }
    };

    public Bitmap sceneBitmap;
    /**
     * Position of this image within total; nothing here checks that index is below total or that
     * either is non-negative.
     */
    public int index;
    public int total;

    public StereoAlbumFrameParcel() {
    }

    public StereoAlbumFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // Bitmap.CREATOR rebuilds the bitmap written under id 2; null is passed as default, and
        // the ints get 0.
        this.sceneBitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.index = reader.readInt(3, 0);
        this.total = reader.readInt(4, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, sceneBitmap, flags, false);
        writer.writeInt(3, index);
        writer.writeInt(4, total);
        writer.finishObjectHeader(header);
    }
}
