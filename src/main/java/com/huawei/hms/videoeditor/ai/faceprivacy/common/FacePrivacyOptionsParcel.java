/*
 * Carries a Bundle and a folder path across a Parcel. The fields are filled directly, through the
 * two-argument constructor, or from a Parcel by the constructor CREATOR calls, which reads ids 2
 * and 3 as writeToParcel writes them.
 */
package com.huawei.hms.videoeditor.ai.faceprivacy.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Options handed to the face privacy engine: the app bundle and the model folder.
 */
public class FacePrivacyOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FacePrivacyOptionsParcel> CREATOR = new Parcelable.Creator<FacePrivacyOptionsParcel>() {
        @Override
        public FacePrivacyOptionsParcel createFromParcel(Parcel parcel) {
            return new FacePrivacyOptionsParcel(parcel);
        }

        @Override
        public FacePrivacyOptionsParcel[] newArray(int size) {
            return new FacePrivacyOptionsParcel[size];
        }
    };

    public Bundle bundle;
    public String folderPath;

    /**
     * Leaves both fields null for the caller to set.
     */
    public FacePrivacyOptionsParcel() {
    }

    public FacePrivacyOptionsParcel(Bundle bundle, String folderPath) {
        this.bundle = bundle;
        this.folderPath = folderPath;
    }

    public FacePrivacyOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // Ids 2 and 3 match writeBundle and writeString below, and the reads follow the same
        // order.
        this.bundle = reader.readBundle(2, null);
        this.folderPath = reader.createString(3, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // All writes sit between beginObjectHeader and finishObjectHeader, which enclose the
        // fields as one object.
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, bundle, true);
        writer.writeString(3, folderPath, false);
        writer.finishObjectHeader(header);
    }
}
