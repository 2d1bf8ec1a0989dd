/*
 * Holds the options of one segmentation request and moves them across a Parcel. The five-argument
 * constructor fills all fields directly. writeToParcel stores them under ids 2 to 6 inside one
 * object header, and the Parcel constructor reads those same ids back. Any new field therefore
 * needs the same new id in both methods.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Options handed to the segmentation engine: app bundle, analyzer mode, segmentation type, blur degree and model folder.
 */
public class ImageSegOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageSegOptionsParcel> CREATOR = new Parcelable.Creator<ImageSegOptionsParcel>() {
        @Override
        public ImageSegOptionsParcel createFromParcel(Parcel parcel) {
            return new ImageSegOptionsParcel(parcel);
        }

        @Override
        public ImageSegOptionsParcel[] newArray(int size) {
            return new ImageSegOptionsParcel[size];
        }
    };

    public Bundle bundle;
    public int analyzerMode;
    public int segType;
    public int blurDegree;
    public String folderPath;

    public ImageSegOptionsParcel() {
    }

    /**
     * Stores each argument as given, bundle and folderPath included, with no checks and no copies.
     */
    public ImageSegOptionsParcel(Bundle bundle, int analyzerMode, int segType, int blurDegree, String folderPath) {
        this.bundle = bundle;
        this.analyzerMode = analyzerMode;
        this.segType = segType;
        this.blurDegree = blurDegree;
        this.folderPath = folderPath;
    }

    /**
     * Mirrors writeToParcel field by field: bundle 2, mode 3, type 4, blur 5, folder path 6, with
     * null or 0 passed as defaults. finish runs once, after the last read.
     */
    public ImageSegOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bundle = reader.readBundle(2, null);
        this.analyzerMode = reader.readInt(3, 0);
        this.segType = reader.readInt(4, 0);
        this.blurDegree = reader.readInt(5, 0);
        this.folderPath = reader.createString(6, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // Every field must be written between beginObjectHeader and finishObjectHeader, and the
        // header value is handed back at the end.
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, bundle, true);
        writer.writeInt(3, analyzerMode);
        writer.writeInt(4, segType);
        writer.writeInt(5, blurDegree);
        writer.writeString(6, folderPath, false);
        writer.finishObjectHeader(header);
    }
}
