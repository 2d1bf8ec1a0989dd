package com.huawei.videolib.style.material;

import android.content.Context;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.MaxTimeLimit;
import com.huawei.videolib.style.strategy.PortraitVideoStrategy;
import com.huawei.videolib.style.strategy.TenSecondsStrategy;

import java.util.ArrayList;

/**
 * Strategy.
 */
public class StrategyInfos {

    /**
     * Used only for debug traces of which rhythm is used and of the computed time limits.
     */
    private static final Logger LOG = new Logger("StrategyInfos");

    /**
     * change the rhythm if is null.
     *
     * @param rhythm
     * @param context
     * @return
     */
    public static ArrayList<Double> getExistenceRhythm(ArrayList<Double> rhythm, Context context) {

        // A null or empty rhythm is replaced by the one parsed from the bundled asset. A non-empty
        // list is returned as the same instance, not a copy.
        if (rhythm == null || rhythm.size() == 0) {
            rhythm = RhythmInfoUtil.getRhythmFromAssets(context, "music/warm/warmfriends_hyperbeat.txt");
            LOG.d("use the default rhythm since rhythm is null");
        } else {
            LOG.d("onBackgroundMusicChanged ReadRaw_RhythmFile" + rhythm.size());
        }

        return rhythm;
    }

    /**
     * The max and limit time.
     *
     * @param mediaFileInfo
     * @param rhythm
     * @param limitTimeMs
     * @return  maxLimit[0] is max time, maxLimit[1] is limit time
     */
    public static double[] getMaxAndLimitTime(MediaFileInfo[] mediaFileInfo, ArrayList<Double> rhythm, int limitTimeMs) {
        MaxTimeLimit maxTimeLimit = new MaxTimeLimit();
        maxTimeLimit.setMediaFileInfo(mediaFileInfo);
        maxTimeLimit.setRhythm(rhythm);
        double maxLimit = 0.0;

        // maxTime in seconds
        maxLimit = maxTimeLimit.getMaxTimeSec();
        double limitTime = 0.0;
        // A non-positive limit means "no limit" and is reported as -1 seconds. A positive limit is
        // turned into seconds and can only raise the max. For example, a max of 12 s with 15000 ms
        // gives {15.0, 15.0}.
        if (limitTimeMs <= 0) {
            limitTime = -1;
        } else {
            limitTime = (double) limitTimeMs / 1000.0;
            if (limitTime > maxLimit) {
                maxLimit = limitTime;
            }
        }

        double[] maxLimit2 = {maxLimit, limitTime};
        LOG.d("maxLimit " + maxLimit + " limitTime " + limitTime);
        return maxLimit2;
    }

    /**
     * Get max value from two values.
     *
     * @param maxLimit
     * @param LimitTimeMs
     * @return double
     */
    public static double getMaxTime(double maxLimit, int LimitTimeMs) {
        // For example, maxLimit 8.0 with 12000 ms gives 12.0, and maxLimit 8.0 with 5000 ms keeps
        // 8.0.
        double limittime = (double) LimitTimeMs / 1000.0;
        if (limittime > maxLimit) {
            maxLimit = limittime;
        }
        return maxLimit;
    }

    /**
     * Return strategy's value.
     *
     * @param mediaFileInfo
     * @param maxLimit
     * @param strategy
     * @return
     */
    public static DefaultTemplateStrategy getStrategy(MediaFileInfo[] mediaFileInfo, double maxLimit,
                                                      DefaultTemplateStrategy strategy) {

        // One repeated file of media type 2 always takes the portrait strategy. Otherwise only a
        // max below 10 s replaces the passed strategy. Any other case returns the argument as
        // given, which may be null.
        if (!isPortraitVideo(mediaFileInfo)) {
            if (maxLimit < 10) {
                strategy = new TenSecondsStrategy();
            }
        } else {
            strategy = new PortraitVideoStrategy();
        }
        return strategy;
    }

    /**
     *
     * @param mediaFileInfo
     * @return Judges whether is portrait video
     */
    public static boolean isPortraitVideo(MediaFileInfo[] mediaFileInfo) {
        boolean isOne = false;

        if (mediaFileInfo == null || mediaFileInfo.length == 0) {
            LOG.d("MediaFileInfo[] is null");
            return false;
        } else {
            // true only when every entry has the same file path
            isOne = StrategyInfos.isSameMediaFiles(mediaFileInfo);
            if (isOne) {
                isOne = mediaFileInfo[0].getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO;
            }
        }
        return isOne;
    }

    /**
     *
     * @param mediaFileInfo
     * @return Judge whether all the entries have the same file path.
     */
    public static boolean isSameMediaFiles(MediaFileInfo[] mediaFileInfo) {
        boolean isOneWhichType = false;
        int fileNum = mediaFileInfo.length;
        // Needs a non-null array. A single entry counts as "same" without its path being read.
        if (fileNum > 1) {
            String type = mediaFileInfo[0].getFilePath();
            for (int i = 0; i < fileNum; i++) {
                if (!type.equals(mediaFileInfo[i].getFilePath())) {
                    return isOneWhichType;
                }
            }
        }

        return true;
    }
}
