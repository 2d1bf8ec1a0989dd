/*
 * Returns an image edit result through a parcel: the bitmap under id 2, the filter bytes under id
 * 3 and the success flag under id 4. The parcel constructor reads those same ids back.
 */
package com.huawei.hms.videoeditor.ai.imageedit.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Image edit result: the filtered bitmap, the generated filter data and whether it succeeded.
 */
public class ImageEditParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageEditParcel> CREATOR = new Parcelable.Creator<ImageEditParcel>() {
        @Override
        public ImageEditParcel createFromParcel(Parcel parcel) {
            return new ImageEditParcel(parcel);
        }

        @Override
        public ImageEditParcel[] newArray(int size) {
            return new ImageEditParcel[size];
        }
    };

    public Bitmap bitmap;
    public byte[] filterBytes;
    /**
     * The Java default is false, so an instance built with the empty constructor reports failure
     * until this is set.
     */
    public boolean isSuccess;

    public ImageEditParcel() {
    }

    /**
     * Stores the given bitmap and array references directly; nothing is copied.
     */
    public ImageEditParcel(Bitmap bitmap, byte[] filterBytes, boolean isSuccess) {
        this.bitmap = bitmap;
        this.filterBytes = filterBytes;
        this.isSuccess = isSuccess;
    }

    public ImageEditParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.filterBytes = reader.createByteArray(3, null);
        // Read with false as the second argument, which matches the field's Java default.
        this.isSuccess = reader.readBoolean(4, false);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // All three fields go between the header calls, and finishObjectHeader needs the value
        // beginObjectHeader returned.
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, bitmap, flags, false);
        writer.writeByteArray(3, filterBytes, false);
        writer.writeBoolean(4, isSuccess);
        writer.finishObjectHeader(header);
    }
}
