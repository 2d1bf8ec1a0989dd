/*
 * Immutable Parcelable pair of a double ts and an int label. ParcelWriter writes them under field
 * ids 2 and 3, and ParcelReader rebuilds them.
 */
package com.huawei.hms.videoeditor.ai.audiobeat.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

public class AudioBeatParcel extends AbstractSafeParcelable {
    /**
     * Android requires this public static CREATOR for Parcelable types; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AudioBeatParcel> CREATOR = new Parcelable.Creator<AudioBeatParcel>() {
        @Override
        public AudioBeatParcel createFromParcel(Parcel parcel) {
            return new AudioBeatParcel(parcel);
        }

        @Override
        public AudioBeatParcel[] newArray(int size) {
            return new AudioBeatParcel[size];
        }
    };
    /**
     * Both fields are final, so each constructor must assign both of them exactly once.
     */
    public final double ts;
    public final int label;

    public AudioBeatParcel(double ts, int label) {
        this.ts = ts;
        this.label = label;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        parcelWriter.writeDouble(2, this.ts);
        parcelWriter.writeInt(3, this.label);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }

    public AudioBeatParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // Reads ts from id 2 and label from id 3, matching writeToParcel.
        this.ts = parcelReader.readDouble(2, 0);
        this.label = parcelReader.readInt(3, 0);
        parcelReader.finish();
    }
}
