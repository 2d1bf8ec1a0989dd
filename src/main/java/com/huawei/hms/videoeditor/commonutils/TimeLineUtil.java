/*
 * Maps a timeline zoom-level constant to the spacing between time marks in milliseconds. The
 * finest levels are measured in frames and the coarsest is twenty seconds. Any unknown value,
 * including zero, falls back to 100 ms.
 */
package com.huawei.hms.videoeditor.commonutils;

/**
 * 时间轴时间处理工具
 *
 */
public class TimeLineUtil {
    /* 五帧 */
    public static final int INTERVAL_FIVE_FRAME = 1;
    /* 十帧 */
    public static final int INTERVAL_TEN_FRAME = 2;
    /* 十五帧 */
    public static final int INTERVAL_FIFTEEN_FRAME = 3;
    /* 一秒 */
    public static final int INTERVAL_ONE_SECOND = 4;
    /* 两秒 */
    public static final int INTERVAL_TWO_SECOND = 5;
    /* 三秒 */
    public static final int INTERVAL_THREE_SECOND = 6;
    /* 五秒 */
    public static final int INTERVAL_FIVE_SECOND = 7;
    /* 十秒 */
    public static final int INTERVAL_TEN_SECOND = 8;
    /* 二十秒 */
    public static final int INTERVAL_TWENTY_SECOND = 9;

    /**
     * The result is a double because the frame-based spacings are not whole milliseconds. For
     * example, the five-frame level gives 1000/6 ≈ 166.67 ms.
     */
    public static double getIntervalTime(int zoomInIntervalType) {
        double intervalTime;
        switch (zoomInIntervalType) {
            case INTERVAL_FIVE_FRAME:
                // The frame levels match 30 frames per second: five frames is 5 × 1000/30 = 1000/6
                // ms, ten frames is 1000/3 ms, and fifteen frames is 500 ms.
                intervalTime = 1000D / 6D;
                break;
            case INTERVAL_TEN_FRAME:
                intervalTime = 1000D / 3D;
                break;
            case INTERVAL_FIFTEEN_FRAME:
                intervalTime = 500;
                break;
            case INTERVAL_ONE_SECOND:
                intervalTime = 1000;
                break;
            case INTERVAL_TWO_SECOND:
                intervalTime = 2000;
                break;
            case INTERVAL_THREE_SECOND:
                intervalTime = 3000;
                break;
            case INTERVAL_FIVE_SECOND:
                intervalTime = 5000;
                break;
            // The order of the cases has no effect. Each constant matches only its own case, so
            // twenty seconds listed before ten changes nothing.
            case INTERVAL_TWENTY_SECOND:
                intervalTime = 20000;
                break;
            case INTERVAL_TEN_SECOND:
                intervalTime = 10000;
                break;
            default:
                intervalTime = 100;
                break;
        }

        return intervalTime;
    }
}
