/*
 * Carries the engine's init bundle and model folder path between processes as a tagged parcel.
 * writeToParcel writes bundle under id 2 and modelDir under id 3, and the Parcel constructor,
 * called through CREATOR, reads them back by the same ids.
 */
package com.huawei.hms.videoeditor.ai.videoselection.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * Options handed to the video selection engine: the init bundle and the model folder.
 */
public class VideoSelectionOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VideoSelectionOptionsParcel> CREATOR = new Parcelable.Creator<VideoSelectionOptionsParcel>() {
        @Override
        public VideoSelectionOptionsParcel createFromParcel(Parcel parcel) {
            return new VideoSelectionOptionsParcel(parcel);
        }

        @Override
        public VideoSelectionOptionsParcel[] newArray(int size) {
            return new VideoSelectionOptionsParcel[size];
        }
    };

    public Bundle bundle;
    public String modelDir;

    /**
     * Both fields stay null until they are assigned directly.
     */
    public VideoSelectionOptionsParcel() {
    }

    public VideoSelectionOptionsParcel(Bundle bundle, String modelDir) {
        this.bundle = bundle;
        this.modelDir = modelDir;
    }

    public VideoSelectionOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bundle = reader.readBundle(2, null);
        // These ids must match the ones writeToParcel uses: 2 for bundle and 3 for modelDir.
        this.modelDir = reader.createString(3, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // Every field write belongs between this call and finishObjectHeader, which takes the
        // handle returned here.
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, bundle, true);
        writer.writeString(3, modelDir, false);
        writer.finishObjectHeader(header);
    }
}
