/*
 * Carries image edit options through a parcel. Ten fields are written under ids 2 to 11, and the
 * parcel constructor reads the same ids back, so any new field needs a fresh id on both sides. The
 * short constructor sets only bundle, analyzer mode and folder path, which leaves the filter
 * request fields at their Java defaults.
 */
package com.huawei.hms.videoeditor.ai.imageedit.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Options handed to the image edit engine: app bundle, analyzer mode, model folder, and the filter request (mode, filter data, content bitmap, texture id and size, degree).
 */
public class ImageEditOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageEditOptionsParcel> CREATOR = new Parcelable.Creator<ImageEditOptionsParcel>() {
        @Override
        public ImageEditOptionsParcel createFromParcel(Parcel parcel) {
            return new ImageEditOptionsParcel(parcel);
        }

        @Override
        public ImageEditOptionsParcel[] newArray(int size) {
            return new ImageEditOptionsParcel[size];
        }
    };

    public Bundle bundle;
    public int analyzerMode;
    public String folderPath;
    public int filterMode;
    /**
     * Raw filter data, written and read as a byte array under id 6; it stays null unless assigned.
     */
    public byte[] filterBytes;
    public Bitmap contentBitmap;
    /**
     * The texture id, width and height travel as plain ints under ids 8 to 10.
     */
    public int textureId;
    public int width;
    public int height;
    public float degree;

    public ImageEditOptionsParcel() {
    }

    public ImageEditOptionsParcel(Bundle bundle, int analyzerMode, String folderPath) {
        this.bundle = bundle;
        this.analyzerMode = analyzerMode;
        this.folderPath = folderPath;
    }

    /**
     * Reads follow the writer's id order; each read passes null, 0 or 0.0F alongside its id.
     */
    public ImageEditOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bundle = reader.readBundle(2, null);
        this.analyzerMode = reader.readInt(3, 0);
        this.folderPath = reader.createString(4, null);
        this.filterMode = reader.readInt(5, 0);
        this.filterBytes = reader.createByteArray(6, null);
        this.contentBitmap = reader.readParcelable(7, Bitmap.CREATOR, null);
        this.textureId = reader.readInt(8, 0);
        this.width = reader.readInt(9, 0);
        this.height = reader.readInt(10, 0);
        this.degree = reader.readFloat(11, 0.0F);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, bundle, true);
        writer.writeInt(3, analyzerMode);
        writer.writeString(4, folderPath, false);
        writer.writeInt(5, filterMode);
        writer.writeByteArray(6, filterBytes, false);
        // The bitmap is written as a nested parcelable with the caller's flags, matching the
        // Bitmap.CREATOR read under id 7.
        writer.writeParcelable(7, contentBitmap, flags, false);
        writer.writeInt(8, textureId);
        writer.writeInt(9, width);
        writer.writeInt(10, height);
        writer.writeFloat(11, degree);
        writer.finishObjectHeader(header);
    }
}
