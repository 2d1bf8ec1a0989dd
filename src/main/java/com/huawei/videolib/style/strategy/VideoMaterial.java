package com.huawei.videolib.style.strategy;

import android.support.annotation.NonNull;

import com.huawei.videolib.media.VideoFileInfo;

/**
 * class is video material info.
 */
public class VideoMaterial extends AbstractMaterial {

    /**
     * clip start time (sec).
     */
    double mClipStartSec;

    /**
     * clip end time (sec).
     */
    double mClipEndSec;

    /**
     * Total file length in ms, taken from the file info, not the clip length.
     */
    int mDurationMs;

    /**
     * this is fast video information.
     */
    FastFragmentInfo mFastFragmentInfos;

    public VideoMaterial(@NonNull VideoFileInfo mediaFileInfo) {
        super(mediaFileInfo);
        mType = "video";
        // Converts ms to sec, so 1500 ms becomes 1.5.
        mClipStartSec = mediaFileInfo.getClipStartMs() / 1000.0;
        mClipEndSec = mediaFileInfo.getClipEndMs() / 1000.0;
        mDurationMs = mediaFileInfo.getDurationMs();
        mFastFragmentInfos = new FastFragmentInfo();
    }

    private String clipDuration() {
        return "clipStart:" + mClipStartSec + " clipEnd:" + mClipEndSec;
    }

    /**
     * get the clip end time.ms.
     *
     * @return clip end time in ms
     */
    public int getClipEndMs() {
        // Truncates, so 1.9999 s gives 1999 ms.
        return (int) (mClipEndSec * 1000);
    }

    /**
     * get the clip start time.ms.
     *
     * @return clip start time in ms
     */
    public int getClipStartMs() {
        return (int) (mClipStartSec * 1000);
    }

    /**
     * get the material's duration.ms.
     */
    public int getDurationMs() {
        return mDurationMs;
    }

    /**
     * Get play speed.
     *
     * @return return the mSpeed.
     */
    public float getPlaySpeed() {
        // Relies on the instance set in the constructor. Unlike getStringResult, this does not
        // check for null.
        return mFastFragmentInfos.mSpeed;
    }

    /**
     * will get the string result.
     */
    public String getStringResult() {
        // Prints "holy" when mFastFragmentInfos is null.
        return clipDuration() + " "
                + (mFastFragmentInfos == null ? "holy" : mFastFragmentInfos.getStringResult());
    }

}
