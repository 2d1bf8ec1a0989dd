package com.huawei.videolib.save;

/**
 * The video encoder's settings for saved movies: H.264 at 30 frames a second, a key frame each
 * second.
 */
public class EncoderFormat {
    private static final int BIT_RATE = 16 * 1024 * 1024;

    private static final int FRAME_RATE = 30;

    private static final int FRAME_INTERVAL = 1;

    private int mBitRate = BIT_RATE;

    private int mFrameRate = FRAME_RATE;

    private int mFrameInterval = FRAME_INTERVAL;

    public int getmBitRate() {
        return mBitRate;
    }

    public int getmFrameRate() {
        return mFrameRate;
    }

    public int getmFrameInterval() {
        return mFrameInterval;
    }
}
