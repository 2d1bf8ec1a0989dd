package com.huawei.videolib.style.strategy;

/**
 * A class mark fast playing time info.
 */
public class FastFragmentInfo {
    /**
     * fast playing speed.
     */
    public float mSpeed = 1.0f;

    /**
     * NORMAL.
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * FASTER.
     */
    public static final int TYPE_FASTER = 2;

    /**
     * Source video start time.
     */
    public double mSartTimeSec;
    /**
     * Source video end time.
     */
    public double mEndTimeSec;
    /**
     * Source video start display time.
     */
    public double mStartDisplayTimeSec;
    /**
     * Source video end display time.
     */
    public double mEndDisplayTimeSec;
    /**
     * fast play type.
     */
    public int mType;

    /**
     * Describes this fragment as text.
     * @return string
     */
    public String getStringResult() {
        // Builds a one-line summary of speed and the four time fields. mType is not included, so
        // fragments that differ only in type print the same.
        return "speed:" + mSpeed
                + " startTime:" + mSartTimeSec + " endTmie:" + mEndTimeSec
                + " startDisplayTime:" +mStartDisplayTimeSec + " endDisplayTime:" + mEndDisplayTimeSec;
    }
}
