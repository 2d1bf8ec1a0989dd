/*
 * Moves a frame across a Parcel. The Parcel constructor, reached through CREATOR, reads field ids
 * 2 and 3, and writeToParcel writes the same ids inside an object header.
 */
package com.huawei.hms.videoeditor.ai.faceprivacy.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * One frame for face detection and its presentation time.
 */
public class FacePrivacyFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FacePrivacyFrameParcel> CREATOR = new Parcelable.Creator<FacePrivacyFrameParcel>() {
        @Override
        public FacePrivacyFrameParcel createFromParcel(Parcel parcel) {
            return new FacePrivacyFrameParcel(parcel);
        }

        @Override
        public FacePrivacyFrameParcel[] newArray(int size) {
            return new FacePrivacyFrameParcel[size];
        }
    };

    public Bitmap bitmap;
    public long presentationTimeUs;

    public FacePrivacyFrameParcel() {
    }

    public FacePrivacyFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // These ids must stay paired with those in writeToParcel; changing one side alone breaks
        // reading parcels written by the other.
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.presentationTimeUs = reader.readLong(3, 0L);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The header opened here is closed by finishObjectHeader after the last field, so new
        // fields belong between the two calls.
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, bitmap, flags, false);
        writer.writeLong(3, presentationTimeUs);
        writer.finishObjectHeader(header);
    }
}
