/*
 * Moves a segmentation mask buffer across a Parcel. The byte array is the only field; it is
 * written under id 2 inside an object header and read back under the same id by the Parcel
 * constructor that CREATOR calls.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Segmentation result: the mask bytes.
 */
public class ImageSegParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageSegParcel> CREATOR = new Parcelable.Creator<ImageSegParcel>() {
        @Override
        public ImageSegParcel createFromParcel(Parcel parcel) {
            return new ImageSegParcel(parcel);
        }

        @Override
        public ImageSegParcel[] newArray(int size) {
            return new ImageSegParcel[size];
        }
    };

    public byte[] masks;

    public ImageSegParcel() {
    }

    /**
     * Keeps a reference to the caller's array rather than a copy, so later changes to that array
     * show through this object.
     */
    public ImageSegParcel(byte[] masks) {
        this.masks = masks;
    }

    public ImageSegParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // Uses id 2 to match writeToParcel, with null passed as default; finish must follow the
        // last read.
        this.masks = reader.createByteArray(2, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, masks, false);
        writer.finishObjectHeader(header);
    }
}
