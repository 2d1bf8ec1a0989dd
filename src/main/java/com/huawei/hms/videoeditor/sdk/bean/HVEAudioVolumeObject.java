/*
 * Holds one volume sample of an audio track: a time, a volume reading and the maximum that reading
 * is measured against. It implements Serializable, and the fixed serialVersionUID keeps stored
 * forms readable.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.Serializable;

@KeepOriginal
public class HVEAudioVolumeObject implements Serializable {
    private static final long serialVersionUID = 8328892496727003687L;
    private long mTime;
    private int mVolume;
    private int mMaxValue;

    /**
     * The maximum is set only here; time and volume can be changed later through their setters.
     */
    public HVEAudioVolumeObject(long time, int volume, int maxValue) {
        this.mTime = time;
        this.mVolume = volume;
        this.mMaxValue = maxValue;
    }

    public int getMaxValue() { return mMaxValue; }

    public long getTime() {
        return mTime;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public void setVolume(int mVolume) {
        this.mVolume = mVolume;
    }
}
