/*
 * Carries one image frame across the detector binder calls: a raw byte array, integer width,
 * height, rotation and format, and an optional Bitmap. The sender fills the fields, usually
 * through the six-argument constructor, and writeToParcel emits them through ParcelWriter inside
 * an object header, each under a numeric field id. On the receiving side CREATOR calls the Parcel
 * constructor, which reads the same ids back through ParcelReader. The fields are public and
 * unchecked, so any combination of values is carried as given.
 */
package com.huawei.hms.videoeditor.ai.waterwalk.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

public class WaterWalkFrameParcel extends AbstractSafeParcelable {
    /**
     * IRemoteWaterWalkDelegate.Stub uses this creator to rebuild the frame argument of detect
     * after the presence flag is 1.
     */
    public static final Parcelable.Creator<WaterWalkFrameParcel> CREATOR = new Parcelable.Creator<WaterWalkFrameParcel>() {
        @Override // android.os.Parcelable.Creator
        public WaterWalkFrameParcel createFromParcel(Parcel parcel) {
            return new WaterWalkFrameParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public WaterWalkFrameParcel[] newArray(int i) {
            return new WaterWalkFrameParcel[i];
        }
    };
    public Bitmap bitmap;
    public byte[] bytes;
    public int format;
    public int height;
    public int rotation;
    public int width;

    /**
     * All fields keep their Java defaults: null for bytes and bitmap, and 0 for the four ints.
     */
    public WaterWalkFrameParcel() {
    }

    public WaterWalkFrameParcel(byte[] bytes, int width, int height, int rotation, int format, Bitmap bitmap) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.bitmap = bitmap;
    }

    /**
     * The ids read here must stay equal to those in writeToParcel: 2 for bytes, 3 for width, 4 for
     * height, 5 for rotation, 6 for format and 7 for bitmap. finish runs only after the last field
     * has been read.
     */
    public WaterWalkFrameParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.bytes = parcelReader.createByteArray(2, null);
        this.width = parcelReader.readInt(3, 0);
        this.height = parcelReader.readInt(4, 0);
        this.rotation = parcelReader.readInt(5, 0);
        this.format = parcelReader.readInt(6, 0);
        this.bitmap = parcelReader.readParcelable(7, Bitmap.CREATOR, null);
        parcelReader.finish();
    }

    @Override // com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int i) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        parcelWriter.writeByteArray(2, this.bytes, false);
        parcelWriter.writeInt(3, this.width);
        parcelWriter.writeInt(4, this.height);
        parcelWriter.writeInt(5, this.rotation);
        parcelWriter.writeInt(6, this.format);
        parcelWriter.writeParcelable(7, this.bitmap, i, false);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }
}
