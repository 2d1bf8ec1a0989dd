package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 《慢动作》
 * 视频按评分高点分段，各片段以慢速播放。
 */

public class AestheticismSlowMotionStrategy extends DefaultTemplateStrategy {
    /**
     * faster playback speed
     */
    public static final float FASTER_SPEED = 2.0f;

    /**
     * slow playback speed
     */
    protected static final float SLOW_SPEED = 0.5f;
    private static final Logger LOG = Logger.get("AestheticismSlowMotionStrategy");

    /**
     * Number of fragments for each limit time range split by FRAGMENTS_POINT.
     */
    protected static final int[] SEGMENTS_NUMBER = {1, 2, 3};

    /**
     * key value to determine number of fast forward slice.
     */
    protected static final double[] FRAGMENTS_POINT = {16.0, 24.0};

    /**
     * calculate fragments number
     *
     * @param currentSecond
     * @return fast forward number
     */
    private int calculateFragmentsNumber(double currentSecond) {
        // according to the given time, calculate fast forward number
        int fragmentsNumber = SEGMENTS_NUMBER[SEGMENTS_NUMBER.length - 1];
        // Bounds are exclusive: 15.9 gives 1, 16.0 and 23.9 give 2, and 24.0 or more gives 3.
        if (currentSecond < FRAGMENTS_POINT[0]) {
            fragmentsNumber = SEGMENTS_NUMBER[0];
        } else if (currentSecond < FRAGMENTS_POINT[1]) {
            fragmentsNumber = SEGMENTS_NUMBER[1];
        }
        return fragmentsNumber;
    }

    /**
     * get time of score highest point
     *
     * @param scoreInfos score info
     * @param itemRange  the video division range
     * @return Return the maximum value of the midpoint of video
     */
    private double findMaxScoreTime(List<ScoreInfo> scoreInfos, double[] itemRange) {
        // If no entry in range scores above 0, position stays 0 and the first entry's timestamp is
        // returned. An empty list throws on the final get.
        int position = 0;
        double maxScore = 0;
        int size = scoreInfos.size();
        // iteration through the whole list of score information to get the maximum score, and its associated timestamp
        for (int i = 0; i < size; i++) {
            double score = scoreInfos.get(i).getScore();
            double timeStamp = scoreInfos.get(i).getTimeStamp();
            // A strict greater-than keeps the earliest of equal scores. Scanning assumes entries
            // are ordered by timestamp.
            if (score > maxScore && timeStamp >= itemRange[0] && timeStamp <= itemRange[1]) {
                maxScore = score;
                position = i;
            }

            // when passed the position at the upper limit, stop search for the max
            if (timeStamp > itemRange[1]) {
                break;
            }
        }
        return scoreInfos.get(position).getTimeStamp();
    }

    /**
     * This function is responsible for re-order the original video division segments, and calculate the start time and end time that needs to be fast forwarded.
     *
     * @param currentSecond total time of current video
     * @param limitTime     limit time of template
     * @param scoreInfos    score information
     * @return Array List of fast forward information。
     */
    private ArrayList<FastFragmentInfo> getFragmentsDisplay(double currentSecond, double limitTime,
                                                            List<ScoreInfo> scoreInfos) {
        // The count depends on the template limit time, not on the video length.
        int fragmentsNum = calculateFragmentsNumber(limitTime);
        LOG.d("getFragmentsDisplay num=" + fragmentsNum);
        ArrayList<FastFragmentInfo> fastFragmentInfos = new ArrayList<>();

        if (fragmentsNum == SEGMENTS_NUMBER[0]) {
            // if only one segment available for slow motion, search the whole video
            double oneFragmentLength = limitTime / 2;
            double[] maxScoreTime = new double[]{0, currentSecond};
            double[] displayTime = new double[]{0, limitTime};
            FastFragmentInfo oneFragInfo = getOneFragmentDisplay(oneFragmentLength,
                    scoreInfos, maxScoreTime, displayTime);
            fastFragmentInfos.add(oneFragInfo);
        } else if (fragmentsNum == SEGMENTS_NUMBER[1]) {
            // if 2 segments available for slow motion, then use the restructured display segment
            fastFragmentInfos = getFragmentsDisplay(currentSecond, limitTime, scoreInfos, fragmentsNum);
        } else if (fragmentsNum == SEGMENTS_NUMBER[2]) {
            // Three fragments means six divisions (3 << 1). A 30 s limit gives six 5 s slots with
            // 2.5 s clips each.
            fastFragmentInfos = getFragmentsDisplay(currentSecond, limitTime, scoreInfos, fragmentsNum << 1);
            LOG.d("getFragmentsDisplay limitTime =" + limitTime);
        }
        return fastFragmentInfos;
    }

    /**
     * This function is responsible for re-order the original video division segments, and calculate the start time and end time that needs to be fast forwarded.
     *
     * @param currentSecond total time of current video
     * @param limitTime     limit time of template
     * @param scoreInfos    score information
     * @param division      number of segments to split
     * @return Array List of fast forward information。
     */
    private ArrayList<FastFragmentInfo> getFragmentsDisplay(double currentSecond, double limitTime,
                                                            List<ScoreInfo> scoreInfos, int division) {
        ArrayList<Double> divisionSegments = getOriginalDivisionSegment(currentSecond, division);
        // The clip is the slot length times SLOW_SPEED, so at half speed it exactly fills its
        // slot. A 20 s limit over 2 divisions gives 10 s slots and 5 s clips.
        double oneFragmentLength = (limitTime / division) * SLOW_SPEED;// 1/2
        double oneDivisionLength = limitTime / division;
        LOG.d("getFragmentsDisplay fragmentLength=" + oneFragmentLength);
        LOG.d("getFragmentsDisplay division=" + division);
        ArrayList<FastFragmentInfo> fastFragmentInfos = new ArrayList<>();
        for (int i = 0; i < division; i++) {
            double[] itemRange = new double[2];
            double[] displayTime = new double[]{i * oneDivisionLength, (i + 1) * oneDivisionLength};
            // Source range i spans from boundary i-1 (0 for the first) to boundary i. Source
            // ranges split the video evenly, while display slots split the limit time evenly.
            if (i == 0) {
                itemRange[0] = 0;
                itemRange[1] = divisionSegments.get(0);
            } else {
                itemRange[0] = divisionSegments.get(i - 1);
                itemRange[1] = divisionSegments.get(i);
            }

            FastFragmentInfo oneFragmentDisplay = getOneFragmentDisplay(oneFragmentLength, scoreInfos, itemRange,
                    displayTime);
            fastFragmentInfos.add(oneFragmentDisplay);
        }
        return fastFragmentInfos;
    }

    private FastFragmentInfo getOneFragmentDisplay(double oneFragmentLength, List<ScoreInfo> scoreInfos,
                                                   double[] itemRange, double[] displayTime) {
        // get the location of the fast forwarded video segment
        double[] maxScoreTime = getOneFragmentLocation(oneFragmentLength,
                scoreInfos, itemRange);
        FastFragmentInfo fastFragmentInfo = new FastFragmentInfo();
        // The display fields take the source clip window, and mSartTimeSec/mEndTimeSec take the
        // output timeline slot.
        fastFragmentInfo.mStartDisplayTimeSec = maxScoreTime[0];
        fastFragmentInfo.mEndDisplayTimeSec = maxScoreTime[1];
        fastFragmentInfo.mSpeed = SLOW_SPEED;
        fastFragmentInfo.mSartTimeSec = displayTime[0];
        fastFragmentInfo.mEndTimeSec = displayTime[1];
        LOG.d("getOneFragmentDisplay " + fastFragmentInfo.toString());
        return fastFragmentInfo;
    }

    /**
     * Find a good fast forward part from one given segment.
     *
     * @param oneFragmentLength length of the part to cut from the segment.
     * @param scoreInfos        score information.
     * @param itemRange         video segment division range.
     * @return maxScoreTime find the fast forwarded video segment location
     */
    private double[] getOneFragmentLocation(double oneFragmentLength, List<ScoreInfo> scoreInfos, double[] itemRange) {
        double maxScoreTimeStamp = findMaxScoreTime(scoreInfos, itemRange);
        // The window is centred on the peak. The end shift runs last, so the end never passes
        // itemRange[1]. A window longer than the range is cut to the range: range [0,4],
        // length 5, peak 1 gives [-1.5,3.5], then [0,5], then [0,4].
        double[] maxScoreTime = {maxScoreTimeStamp - (oneFragmentLength / 2),
                maxScoreTimeStamp + (oneFragmentLength / 2)};
        // when a boundary of the range is crossed, shift the part back inside the range
        if (maxScoreTime[0] < itemRange[0]) {
            maxScoreTime[1] = maxScoreTime[1] + Math.abs(itemRange[0] - maxScoreTime[0]);
            maxScoreTime[0] = itemRange[0];
        }
        if (maxScoreTime[1] > itemRange[1]) {
            maxScoreTime[0] = maxScoreTime[0] - (maxScoreTime[1] - itemRange[1]);
            maxScoreTime[1] = itemRange[1];
        }
        maxScoreTime[0] = Math.max(maxScoreTime[0], itemRange[0]);
        return maxScoreTime;
    }

    /**
     * Get division point when the video is divided into number of segments.
     *
     * @param currentSecond the video total length
     * @param division      division number
     * @return Segments
     */
    private ArrayList<Double> getOriginalDivisionSegment(double currentSecond, int division) {
        // Boundaries are cumulative: 30 s over 3 gives 10, 20, 30. Repeated addition can leave the
        // last one slightly off the total.
        double step = currentSecond / division;
        ArrayList<Double> originalDivisionSegments = new ArrayList<>();
        double time = 0;
        for (int i = 0; i < division; i++) {
            time += step;
            originalDivisionSegments.add(time);
        }
        return originalDivisionSegments;
    }

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        double limitTime = mLimitTime;
        ArrayList<?> rhythm = mRhythm;
        if (rhythm != null) {
            LOG.d("rhythm size =" + rhythm.size());
        } else {
            LOG.d("rhythm size is null");
        }
        ArrayList<AbstractMaterial> videoMaterialArrayList = new ArrayList<>();
        // Only the first media file is used, and it must be a VideoFileInfo.
        VideoFileInfo mediaFileInfo = (VideoFileInfo) mMediaFileInfos[0];
        // Every material shares this one info object, built from the path alone.
        VideoFileInfo copyMediaFileInfo = new VideoFileInfo(mediaFileInfo.getFilePath());
        double currentSceondLong = mediaFileInfo.getDurationMs() / 1000.0;
        // A limit of 0 or less means none was given. The default is twice the helper's result, at
        // least 10 s; a helper result of 3 gives 10.
        if (limitTime <= 0) {
            // default to twice the slow original video time, at least 10 seconds
            double defaultLimitTime = RhythmInfoUtil.calculateDefaultSlowOriginalVideoTime(currentSceondLong) * 2.0;
            limitTime = defaultLimitTime < 10.0 ? 10.0 : defaultLimitTime;
        }
        LOG.d("limitTime " + limitTime);
        ArrayList<FastFragmentInfo> fastFragmentInfoList = getFragmentsDisplay(currentSceondLong, limitTime,
                getScore());
        int size = fastFragmentInfoList.size();
        for (int i = 0; i < size; i++) {
            FastFragmentInfo fastFragmentInfo = fastFragmentInfoList.get(i);
            VideoMaterial videoMaterial = new VideoMaterial(copyMediaFileInfo);
            videoMaterial.mCurvedAnimation = new ArrayList<>();
            videoMaterial.mStartTimeSec = fastFragmentInfo.mSartTimeSec;
            videoMaterial.mEndTimeSec = fastFragmentInfo.mEndTimeSec;
            videoMaterial.mClipStartSec = fastFragmentInfo.mStartDisplayTimeSec;
            videoMaterial.mClipEndSec = fastFragmentInfo.mEndDisplayTimeSec;
            // Each material gets one COMMON segment covering its whole timeline slot.
            SegmentInfo segmentInfo = new SegmentInfo(AnimType.COMMON);
            segmentInfo.startTimeSec = videoMaterial.mStartTimeSec;
            segmentInfo.endTimeSec = videoMaterial.mEndTimeSec;
            videoMaterial.mCurvedAnimation.add(segmentInfo);
            videoMaterial.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[0]);
            videoMaterial.mFastFragmentInfos = fastFragmentInfo;
            videoMaterialArrayList.add(videoMaterial);
            LOG.d("videoMaterial speed=" + videoMaterial.mFastFragmentInfos.mSpeed);
        }
        return videoMaterialArrayList;
    }
}
