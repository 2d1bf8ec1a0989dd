package com.huawei.hms.videoeditor.ui.track.view.utils;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * Converts between timeline time (ms) and track x (px) at a scale of intervalRatio px a ms.
 */
public class TimeLineUtil {
    /**
     * The starting scale: one 48 dp thumbnail a second.
     */
    public static final double NORMAL_INTERVAL_RATIO = SizeUtils.dp2Px(48f) / 1000.0;

    public static float timeToX(long time, double intervalRatio) {
        return (float) (time * intervalRatio);
    }

    public static long xToTime(double x, double intervalRatio) {
        if (intervalRatio == 0) {
            return 0;
        }
        return Math.round(x / intervalRatio);
    }
}
