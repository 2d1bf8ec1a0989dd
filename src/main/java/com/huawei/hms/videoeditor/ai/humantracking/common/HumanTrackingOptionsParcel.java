/*
 * Carries tracking options through a parcel. The writer stores the bundle under field id 2 and the
 * folder path under id 3, and the parcel constructor reads those same ids back, so both sides must
 * keep ids and order paired.
 */
package com.huawei.hms.videoeditor.ai.humantracking.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Options handed to the human tracking engine: the app bundle and the model folder.
 */
public class HumanTrackingOptionsParcel extends AbstractSafeParcelable {
    /**
     * Android rebuilds instances through this creator, which hands the parcel straight to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<HumanTrackingOptionsParcel> CREATOR = new Parcelable.Creator<HumanTrackingOptionsParcel>() {
        @Override
        public HumanTrackingOptionsParcel createFromParcel(Parcel parcel) {
            return new HumanTrackingOptionsParcel(parcel);
        }

        @Override
        public HumanTrackingOptionsParcel[] newArray(int size) {
            return new HumanTrackingOptionsParcel[size];
        }
    };

    public Bundle bundle;
    public String folderPath;

    public HumanTrackingOptionsParcel() {
    }

    public HumanTrackingOptionsParcel(Bundle bundle, String folderPath) {
        this.bundle = bundle;
        this.folderPath = folderPath;
    }

    public HumanTrackingOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bundle = reader.readBundle(2, null);
        this.folderPath = reader.createString(3, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The value returned here must be passed to finishObjectHeader after the last field is
        // written, so every field write belongs between these two calls.
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, bundle, true);
        writer.writeString(3, folderPath, false);
        writer.finishObjectHeader(header);
    }
}
