package com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventBaseInfo;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiDubbingAnalyticsInfo extends EventBaseInfo implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator<AiDubbingAnalyticsInfo> CREATOR = new AiDubbingInfoCreator();
    private String audioFormat;
    private int bitDepth;
    private int channelCount;
    private int sampleRate;

    /**
     * Reads fields in the order writeToParcel writes them. Any change to one must be mirrored in
     * both readers and the writer, or values shift into the wrong fields.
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

    public AiDubbingAnalyticsInfo(String str, int i, int i2, int i3, String str2) {
        this.audioFormat = str;
        this.channelCount = i;
        this.sampleRate = i2;
        this.bitDepth = i3;
        this.resultDetail = str2;
    }

    @Override
    public int describeContents() {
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

    public void setAudioFormat(String str) {
        this.audioFormat = str;
    }

    public void setBitDepth(int i) {
        this.bitDepth = i;
    }

    public void setChannelCount(int i) {
        this.channelCount = i;
    }

    public void setSampleRate(int i) {
        this.sampleRate = i;
    }

    public AiDubbingAnalyticsInfo() {
    }

    /**
     * Must keep the same field order as readFromParcel and writeToParcel.
     */
    public AiDubbingAnalyticsInfo(Parcel parcel) {
        this.audioFormat = parcel.readString();
        this.channelCount = parcel.readInt();
        this.sampleRate = parcel.readInt();
        this.bitDepth = parcel.readInt();
        this.resultDetail = parcel.readString();
    }
}
