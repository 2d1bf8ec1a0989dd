/*
 * Parcelable holding a Bundle, a path string and four ints: channel count, format, rate and
 * duration. The constructor sets all six, and ParcelWriter and ParcelReader carry them across
 * Binder under field ids 2 to 7.
 */
package com.huawei.hms.videoeditor.ai.audiobeat.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

public class AudioBeatOptionsParcel extends AbstractSafeParcelable {
    /**
     * CREATOR rebuilds instances through the Parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<AudioBeatOptionsParcel> CREATOR = new Parcelable.Creator<AudioBeatOptionsParcel>() {
        @Override
        public AudioBeatOptionsParcel createFromParcel(Parcel parcel) {
            return new AudioBeatOptionsParcel(parcel);
        }

        @Override
        public AudioBeatOptionsParcel[] newArray(int size) {
            return new AudioBeatOptionsParcel[size];
        }
    };
    public Bundle bundle;
    public String mediaPath;
    public int channelCount;
    public int mediaFormat;
    public int mediaRate;
    public int mediaDuration;

    /**
     * There is no no-argument constructor, so every instance starts with all six values given by
     * the caller.
     */
    public AudioBeatOptionsParcel(Bundle bundle, String mediaPath, int channelCount, int mediaFormat, int mediaRate,
        int mediaDuration) {
        this.bundle = bundle;
        this.mediaPath = mediaPath;
        this.channelCount = channelCount;
        this.mediaFormat = mediaFormat;
        this.mediaRate = mediaRate;
        this.mediaDuration = mediaDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        // Ids are bundle 2 and mediaPath 3, then channelCount, mediaFormat, mediaRate and
        // mediaDuration as 4 to 7. The Parcel constructor reads the same ids.
        parcelWriter.writeBundle(2, this.bundle, true);
        parcelWriter.writeString(3, this.mediaPath, false);
        parcelWriter.writeInt(4, this.channelCount);
        parcelWriter.writeInt(5, this.mediaFormat);
        parcelWriter.writeInt(6, this.mediaRate);
        parcelWriter.writeInt(7, this.mediaDuration);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }

    public AudioBeatOptionsParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // Reads back each field under the id writeToParcel used. A new field must be added on both
        // sides with a new, unused id.
        this.bundle = parcelReader.readBundle(2, null);
        this.mediaPath = parcelReader.createString(3, null);
        this.channelCount = parcelReader.readInt(4, 0);
        this.mediaFormat = parcelReader.readInt(5, 0);
        this.mediaRate = parcelReader.readInt(6, 0);
        this.mediaDuration = parcelReader.readInt(7, 0);
        parcelReader.finish();
    }
}
