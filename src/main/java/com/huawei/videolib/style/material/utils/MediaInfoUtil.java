package com.huawei.videolib.style.material.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.style.StyleTime;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.HighlightsStrategy;
import com.huawei.videolib.style.strategy.MaxTimeLimit;
import com.huawei.videolib.style.strategy.PortraitVideoStrategy;
import com.huawei.videolib.style.strategy.TenSecondsStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * This is util for media info operation.
 */
public class MediaInfoUtil {

    private static final Logger LOG = new Logger("MediaInfoUtil");

    private static final int BIG_NUMBER = 30;
    private static final int LITTLE_NUMBER = 20;

    private static final int INTERVAL_MIDDLE = 2;
    private static final int INTERVAL_LARGE = 3;

    /**
     * Template type: spotlight reel.
     */
    public static final String SPOTLIGHTREEL = "spotlightreel";
    /**
     * Template type: highlight reel.
     */
    public static final String HIGHLIGHT_REEL = "highlightreel";

    private static final String TYPESLOWMOTION = "TypeSlowMotion";
    private static final String TYPESSLOWMOTION = "TypeSSlowMotion";

    /**
     * Calculate the time points of animation positions, for searching the highlight video for configuration.
     *
     * @param mediaFileInfos:
     * @return
     */
    public static List<Integer> getAnimationPoints(MediaFileInfo[] mediaFileInfos) {
        // mediaFileInfos must be non-null. The values come only from the material count, not from
        // any file's duration.
        int length = mediaFileInfos.length;
        List<Integer> timePoints = new ArrayList<>();

        //One animation position start time point is 0. If there are at least 20 materials,
        //there will be two animation positions, and if there are at least 30 materials, there will be three positions.
        int interNum = 1;
        if (length >= BIG_NUMBER) {
            interNum = INTERVAL_LARGE;
        } else if (length >= LITTLE_NUMBER) {
            interNum = INTERVAL_MIDDLE;
        }

        // The interval is one third of the count. For example, 25 materials give interval 8 and
        // points {0, 8}, and 31 give {0, 10, 20}. Fewer than 20 always give {0}.
        int interval = length / INTERVAL_LARGE;
        for (int i = 0; i < interNum; i++) {
            int num = interval * i;
            timePoints.add(num);
        }
        return timePoints;
    }

    /**
     * Get the width to height ratio of the media file.
     *
     * @param mediaFileInfo
     * @return float
     */
    public static float getAspectRatio(MediaFileInfo mediaFileInfo) {
        float aspectRatio = 0.0f;
        if (mediaFileInfo == null) {
            LOG.e("mediaFileInfo is null, can not get AspectRatio.");
        } else {
            // Float division does not throw on a zero height; the ratio becomes Infinity or NaN. A
            // null argument yields 0.0.
            aspectRatio = (float) mediaFileInfo.getWidth() / (float) mediaFileInfo.getHeight();
        }
        return aspectRatio;
    }

    /**
     * Get default scoreList.
     *
     * @param duration (unit second, type double)
     * @return ArrayList<ScoreInfo>
     */
    public static ArrayList<ScoreInfo> getDefaultScoreList(double duration) {
        ArrayList<ScoreInfo> scoreInfoList = new ArrayList<>();
        // The duration is truncated, so 3.9 s gives three entries with score and timestamp 0, 1,
        // 2. Anything below 1 s gives an empty list.
        for (int i = 0; i < (int) duration; i++) {
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.setScore(i);
            scoreInfo.setTimeStamp(i);
            scoreInfoList.add(scoreInfo);
        }
        return scoreInfoList;
    }

    /**
     * Change the rhythm if is null.
     *
     * @param context
     * @param rhythm
     * @return
     */
    public static ArrayList<Double> getExistenceRhythm(Context context, ArrayList<Double> rhythm) {

        ArrayList<Double> rhythmList = null;
        // A non-empty input is cloned, so later changes to the returned list do not alter the
        // caller's list; the Double elements are shared.
        if (rhythm == null || rhythm.isEmpty()) {
            rhythmList = RhythmInfoUtil.getRhythmFromAssets(context, "music/warm/warmfriends_hyperbeat.txt");
            LOG.d("use the default rhythm since rhythm is null");
        } else {
            rhythmList = (ArrayList<Double>) rhythm.clone();
            LOG.d("onBackgroundMusicChanged ReadRaw_RhythmFile" + rhythmList.size());
        }

        return rhythmList;
    }

    /**
     * Get the max and limit time.
     *
     * @param mediaFileInfoArr
     * @param rhythm
     * @param limitTime
     * @return StyleTime
     */
    public static StyleTime getMaxAndLimitTime(MediaFileInfo[] mediaFileInfoArr, ArrayList<Double> rhythm, int limitTime) {
        MaxTimeLimit maxTimeLimit = new MaxTimeLimit();
        maxTimeLimit.setMediaFileInfo(mediaFileInfoArr);
        maxTimeLimit.setRhythm(rhythm);
        double maxLimit = 0.0;

        // maxTime in seconds.
        maxLimit = maxTimeLimit.getMaxTimeSec();
        LOG.d("maxLimit " + maxLimit + " limitTime " + limitTime);

        // Stays -1 for a non-positive limit. The max is not raised here; getMaxTime does that as a
        // separate step.
        double limitTimeSecond = -1;
        if (limitTime > 0) {
            limitTimeSecond = (double) limitTime / 1000.0;
        }
        LOG.d("maxLimit " + maxLimit + " limitTime " + limitTimeSecond);
        return new StyleTime(maxLimit, limitTimeSecond);
    }

    /**
     * Compare the limit and max time, return the larger.
     *
     * @param maxLimit (unit second, type double)
     * @param limitTime (unit ms, type int)
     * @return double
     */
    public static double getMaxTime(double maxLimit, int limitTime) {
        // limitTime is in ms and maxLimit in seconds. For example, 8.0 with 12000 gives 12.0. A
        // larger maxLimit is kept.
        double limitSecond = (double) limitTime / 1000.0;
        LOG.d("getMaxTime durationSec= " + limitSecond);
        if (limitSecond > maxLimit) {
            maxLimit = limitSecond;
        }
        return maxLimit;
    }

    /**
     * Return strategy's value.
     *
     * @param mediaFileInfoArr
     * @param maxLimit
     * @param strategy
     * @param scoreList
     * @param type
     * @return strategy
     */
    public static DefaultTemplateStrategy getStrategy(MediaFileInfo[] mediaFileInfoArr, double maxLimit,
                                                      DefaultTemplateStrategy strategy,
                                                      List<ScoreInfo> scoreList, String type) {
        //Unless the materials are one single video, only a short duration changes the strategy.
        if (!hasMaterialType(mediaFileInfoArr)) {
            //Short video.
            if (maxLimit <= 10) {
                // The boundary is inclusive here: exactly 10 s also selects TenSecondsStrategy.
                strategy = new TenSecondsStrategy();
            }
        } else {
            //Whether the scorelist is null, and if whether has the highlight template.
            boolean isShowHighlight = scoreList != null && !scoreList.isEmpty() && TextUtils.equals(HIGHLIGHT_REEL, type);
            //Whether has spotlight template or slow motion.
            boolean isPortraitStyle = TextUtils.equals(SPOTLIGHTREEL, type) || TextUtils.equals(TYPESLOWMOTION, type)
                        || TextUtils.equals(TYPESSLOWMOTION, type);
            // Highlight wins over portrait, but only with a non-empty score list and the highlight
            // type. Otherwise the passed strategy is returned unchanged and may be null.
            if (isShowHighlight) {
                LOG.d("Enter highlight video strategy.");
                strategy = new HighlightsStrategy();
            } else if (isPortraitStyle) {
                LOG.d("Enter portrait video strategy.");
                strategy = new PortraitVideoStrategy();
            } else {
                LOG.d("Enter default video strategy.");
            }
        }
        return strategy;
    }

    /**
     * Check whether there is material type.
     *
     * @param mediaFileInfos
     * @return true if all entries share one file path and its media type is 2
     */
    public static boolean hasMaterialType(MediaFileInfo[] mediaFileInfos) {
        boolean result = false;

        if (mediaFileInfos == null || mediaFileInfos.length == 0) {
            LOG.d("MediaFileInfo[] is null");
            return result;
        } else {
            // Check the file path of each entry, return true if it same, return false if it do not.
            result = MediaInfoUtil.isSameMediaFiles(mediaFileInfos);
            if (result) {
                result = mediaFileInfos[0].getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO;
            }
        }
        return result;
    }

    /**
     * Check whether all the entries have the same file path.
     *
     * @param mediaFileInfos
     * @return Judge whether all the entries have the same file path.
     */
    public static boolean isSameMediaFiles(MediaFileInfo[] mediaFileInfos) {
        boolean isOneWhichType = false;
        int fileNum = mediaFileInfos.length;
        // Needs a non-null array. A single entry is "same" without its path being read.
        if (fileNum > 1) {
            String type = mediaFileInfos[0].getFilePath();
            for (int i = 0; i < fileNum; i++) {
                if (!type.equals(mediaFileInfos[i].getFilePath())) {
                    return isOneWhichType;
                }
            }
        }

        return true;
    }


    /**
     * Set the strategy param.
     *
     * @param strategy
     * @param mediaFileInfoArr
     * @param rhythm
     * @param limitTime
     * @return DefaultTemplateStrategy
     */
    public static DefaultTemplateStrategy setStrategyParam(DefaultTemplateStrategy strategy,
                                                           MediaFileInfo[] mediaFileInfoArr, ArrayList<Double> rhythm,
                                                           double limitTime) {
        // Returns null instead of throwing, so callers must check. The parameters are set on the
        // given instance, which is also the return value.
        if (strategy == null) {
            LOG.e("strategy is null, can not set params.");
            return null;
        }
        strategy.setMediaFileInfo(mediaFileInfoArr);
        strategy.setRhythm(rhythm);
        strategy.setLimitTime(limitTime);
        return strategy;
    }
}
