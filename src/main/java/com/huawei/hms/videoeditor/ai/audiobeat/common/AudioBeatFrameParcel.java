/*
 * Parcelable carrier for a byte array plus an end flag. ParcelWriter writes it and ParcelReader
 * reads it back under numbered field ids so it can cross a Binder call.
 */
package com.huawei.hms.videoeditor.ai.audiobeat.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

public class AudioBeatFrameParcel extends AbstractSafeParcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<AudioBeatFrameParcel> CREATOR = new Parcelable.Creator<AudioBeatFrameParcel>() {
        @Override
        public AudioBeatFrameParcel createFromParcel(Parcel parcel) {
            return new AudioBeatFrameParcel(parcel);
        }

        @Override
        public AudioBeatFrameParcel[] newArray(int size) {
            return new AudioBeatFrameParcel[size];
        }
    };
    public byte[] bytes;
    /**
     * Stays false when the no-argument constructor is used.
     */
    public boolean isEnd = false;

    public AudioBeatFrameParcel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        // The bytes go under id 2 and isEnd under id 3. The Parcel constructor reads the same ids,
        // so both sides must change together.
        parcelWriter.writeByteArray(2, this.bytes, false);
        parcelWriter.writeBoolean(3, this.isEnd);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }

    public AudioBeatFrameParcel(byte[] bytes, boolean isEnd) {
        this.bytes = bytes;
        this.isEnd = isEnd;
    }


    public AudioBeatFrameParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.bytes = parcelReader.createByteArray(2,null);
        this.isEnd = parcelReader.readBoolean(3, false);
        parcelReader.finish();
    }
}
