/*
 * Carries the audio format, channel count, sample rate and bit depth of a dubbing result, together
 * with the inherited result detail, and can travel in a Parcel. writeToParcel, readFromParcel and
 * the Parcel constructor all use the same field order: audioFormat, channelCount, sampleRate,
 * bitDepth, resultDetail. A Parcel is read back by position, so all three must be changed
 * together. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventBaseInfo;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiDubbingAnalyticsInfo extends EventBaseInfo implements Parcelable {
    /**
     * Parcelable requires this static CREATOR field, which is used to turn parcels back into
     * instances of this class.
     */
    public static final Parcelable.Creator<AiDubbingAnalyticsInfo> CREATOR = new AiDubbingInfoCreator();
    private String audioFormat;
    private int bitDepth;
    private int channelCount;
    private int sampleRate;

    /**
     * Overwrites every field of an existing instance; the parcel must be positioned at data
     * written by writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        this.audioFormat = parcel.readString();
        this.channelCount = parcel.readInt();
        this.sampleRate = parcel.readInt();
        this.bitDepth = parcel.readInt();
        this.resultDetail = parcel.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilder.startBuilder("TtsAnalyticsInfo{audioFormat='");
        TextBuilder.append(builder, this.audioFormat, '\'', ", channelCount=");
        builder.append(this.channelCount).append(", sampleRate=");
        builder.append(this.sampleRate).append(", bitDepth=");
        builder.append(this.bitDepth).append(", resultDetail='");
        return builder.append(this.resultDetail).append('\'').append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.audioFormat);
        parcel.writeInt(this.channelCount);
        parcel.writeInt(this.sampleRate);
        parcel.writeInt(this.bitDepth);
        parcel.writeString(this.resultDetail);
    }

    public AiDubbingAnalyticsInfo(String audioFormat, int channelCount, int sampleRate, int bitDepth,
            String resultDetail) {
        this.audioFormat = audioFormat;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.resultDetail = resultDetail;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getAudioFormat() {
        return this.audioFormat;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Leaves the strings null and the numbers 0.
     */
    public AiDubbingAnalyticsInfo() {
    }

    /**
     * Repeats readFromParcel's reads and must stay in step with it and with writeToParcel.
     */
    public AiDubbingAnalyticsInfo(Parcel parcel) {
        this.audioFormat = parcel.readString();
        this.channelCount = parcel.readInt();
        this.sampleRate = parcel.readInt();
        this.bitDepth = parcel.readInt();
        this.resultDetail = parcel.readString();
    }
}
