/*
 * Cuts one source video into rhythm-aligned clips. getOutputSegment splits the output duration at
 * music rhythm points into segments whose play type cycles normal, split screen, normal, freeze,
 * grouped four at a time. getOriginalSegment maps each group proportionally onto the source
 * timeline and, when scores exist, moves it to a scored window. getMaterialArrayList pairs each
 * output segment with its source range in order and attaches split, freeze, common or move-line
 * animation, using the inherited rhythm, score, media and limit fields.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.FreeTempoPlayType;
import com.huawei.videolib.FreeTempoSegment;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeTempoStrategy extends DefaultTemplateStrategy {
    private static final Logger LOG = new Logger(FreeTempoStrategy.class.getSimpleName());
    private static final double DEFAULT_RHYTHM_RANGE_DOWN = 2d;
    private static final double DEFAULT_RHYTHM_RANGE_UP = 4d;
    private static final double MOVE_LINE = 2d;
    private static final double STATIC_LINE = 1d;
    private static final double RHYTHM_GAP_ERROR = 0.15d;
    private static final int DEFAULT_SEGMENT_SIZE = 10;
    private static final int PLAY_TYPE_ROUND_SIZE = 4;
    /**
     * Play types repeat with period four by segment index; each full cycle becomes one group in
     * getOutputSegment.
     */
    private static final List<FreeTempoPlayType> PLAY_TYPE_ROUND
            = new ArrayList<FreeTempoPlayType>(PLAY_TYPE_ROUND_SIZE) {
        {
            add(FreeTempoPlayType.NORMAL);
            add(FreeTempoPlayType.SPLIT_SCREEN);
            add(FreeTempoPlayType.NORMAL);
            add(FreeTempoPlayType.FREEZE);
        }
    };
    /**
     * Output length in ms from HighlighTimeSegmentAlgol, set on each getMaterialArrayList call
     * before any limit is applied.
     */
    private int mMaxTimeMs;

    /**
     * Appends to the existing animation list; moveType is stored only for MOVE_LINE and is dropped
     * for any other type.
     */
    private void addAnimation(VideoMaterial material, double startTimeSec, double endTimeSec, AnimType type,
                              int moveType) {
        SegmentInfo info = new SegmentInfo(type);
        if (type == AnimType.MOVE_LINE) {
            info.type = moveType;
        }
        info.startTimeSec = startTimeSec;
        info.endTimeSec = endTimeSec;
        material.mCurvedAnimation.add(info);
    }

    /**
     * 打印
     */
    private void debugPrintSegment(List<FreeTempoSegment> segments) {
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            LOG.d("index:" + i + " segment:" + segments.get(i).toString());
        }
    }

    /**
     * Returns the first rhythm point in list order between 2 and 4 seconds inclusive, or 2 when
     * there is none; e.g. [0.5, 1.8, 2.6, 3.1] gives 2.6.
     */
    private double getBeginRhythmPoint(List<Double> rhythmPoint) {
        double beginRhythmPoint = DEFAULT_RHYTHM_RANGE_DOWN;
        for (Double aDouble : rhythmPoint) {
            if (isTimeInDefaultRhythmRange(aDouble, DEFAULT_RHYTHM_RANGE_DOWN, DEFAULT_RHYTHM_RANGE_UP)) {
                beginRhythmPoint = aDouble;
                break;
            }
        }
        return beginRhythmPoint;
    }

    /**
     * Relative error against standard; e.g. standard 4 and comparison 4.5 give 0.125. A standard
     * of zero or below is returned as is.
     */
    private double getError(double standard, double comparison) {
        return standard <= 0 ? standard : Math.abs(standard - comparison) / standard;
    }

    /**
     * 基本匹配
     */
    private double getNearRhythmPointTime(double beginTime, double gapTime, List<Double> rhythm) {
        // Finds a rhythm point after beginTime close to the prediction beginTime + gapTime, or
        // returns the prediction when none qualifies. Example: begin 2, gap 2, guess 4: point 3.8
        // (error 0.05, error to begin 0.9) is accepted, but 4.3 (0.075, 1.15) is not, because its
        // distance past begin is more than begin itself.
        double guessTime = beginTime + gapTime;
        if (rhythm == null || rhythm.isEmpty()) {
            LOG.d("getNearRhythmPointTime rhythm list is empty.");
            return guessTime;
        }

        double result = guessTime;
        double currentError = 1d;
        double currentErrorWithOriginalTime = 1d;

        LOG.d("enter getNearRhythmPointTime. guessTime:" + guessTime);
        for (int i = rhythm.size() - 1; i >= 0; i--) {
            // Points at or before beginTime are skipped, so with a positive gap the result is
            // later than beginTime, which keeps the loop in getOutputSegment moving forward.
            if (rhythm.get(i) <= beginTime) {
                continue;
            }

            double error = getError(guessTime, rhythm.get(i));
            double errorWithOriginalTime = getError(beginTime, rhythm.get(i));

            if (isErrorSatisfy(error, currentError, errorWithOriginalTime, currentErrorWithOriginalTime)) {
                result = rhythm.get(i);
                currentError = error;
                currentErrorWithOriginalTime = errorWithOriginalTime;
                LOG.d("getNearRhythmPointTime current error:" + currentError + " result:" + result);
            }
        }
        return result;
    }

    /**
     * 原始切片计算
     */
    private List<FreeTempoSegment> getOriginalSegment(ArrayList<ArrayList<FreeTempoSegment>> outputSegments,
                                                      double duration, long outputDuration) {
        // For each group, timeThis and timeAfter are its start and end on the output timeline in
        // seconds, counting every piece, while the length passed for selection leaves out FREEZE
        // pieces. The pieces are then laid back to back in source time from the chosen start, each
        // keeping its output length and play type, so there is one entry per output segment in the
        // same order.
        List<FreeTempoSegment> originalSegmentList = new ArrayList<>(DEFAULT_SEGMENT_SIZE);
        double timeThis = 0d;
        double timeAfter = 0d;
        int size = outputSegments.size();
        for (int i = 0; i < size; i++) {
            double groupDuration = 0d;

            int outputSegmentsSize = outputSegments.get(i).size();

            for (int j = 0; j < outputSegmentsSize; j++) {
                FreeTempoPlayType playType = outputSegments.get(i).get(j).getPlayType();

                double currentDuration = outputSegments.get(i).get(j).getEnd()
                        - outputSegments.get(i).get(j).getStart();

                timeAfter += currentDuration;

                if (playType == FreeTempoPlayType.FREEZE) {
                    currentDuration = 0d;
                }
                groupDuration += currentDuration;
            }

            double begin =
                    selectOriginalHighScoreSegment(timeThis, timeAfter, outputDuration, duration, groupDuration)
                            .getStart();
            for (FreeTempoSegment originalTimeSegment : outputSegments.get(i)) {
                double timeLength = originalTimeSegment.getEnd() - originalTimeSegment.getStart();
                FreeTempoSegment originalSegment = new FreeTempoSegment(begin, begin + timeLength,
                        originalTimeSegment.getPlayType());
                begin += timeLength;
                originalSegmentList.add(originalSegment);
            }
            timeThis = timeAfter;
        }
        return originalSegmentList;
    }

    /**
     * 计算输出切片
     */
    private ArrayList<ArrayList<FreeTempoSegment>> getOutputSegment(long outputDuration, List<Double> rhythm) {
        // The first segment ends at the begin rhythm point and each next one at the point matched
        // near the previous end plus the gap. Every end is later than the one before, so the loop
        // ends. Example: duration 10 s, begin point 2, gap 2, no closer points: 0-2 normal, 2-4
        // split, 4-6 normal, 6-8 freeze form one group, and 8-10 normal forms the second.
        double beginRhythmPoint = getBeginRhythmPoint(rhythm);
        double rhythmGapTime = getRhythmGapTime(beginRhythmPoint, rhythm);
        // outputDuration is in milliseconds, while segment times are in seconds.
        double duration = outputDuration / 1000d;

        ArrayList<ArrayList<FreeTempoSegment>> outputSegments = new ArrayList<>(DEFAULT_SEGMENT_SIZE);
        ArrayList<FreeTempoSegment> segmentList = new ArrayList<>(DEFAULT_SEGMENT_SIZE);
        boolean notOverBorder = true;
        double begin = 0d;
        double end = beginRhythmPoint;
        int index = 0;
        while (notOverBorder) {
            FreeTempoPlayType type = PLAY_TYPE_ROUND.get(index % PLAY_TYPE_ROUND.size());
            LOG.d("begin:" + begin + " end:" + end + " outDuration:" + duration + " currentType:" + type);

            // A group is closed at each multiple of four, before the current segment is added, so
            // every full group holds one play-type cycle.
            if (index > 0 && index % PLAY_TYPE_ROUND_SIZE == 0) {
                outputSegments.add(segmentList);
                segmentList = new ArrayList<>(PLAY_TYPE_ROUND_SIZE);
            }

            if (end < duration) {
                segmentList.add(new FreeTempoSegment(begin, end, type));
            } else {
                // The piece reaching the duration is cut to it, and a split screen there becomes
                // normal.
                FreeTempoPlayType lastType = type == FreeTempoPlayType.SPLIT_SCREEN
                        ? FreeTempoPlayType.NORMAL : type;
                segmentList.add(new FreeTempoSegment(begin, duration, lastType));
                notOverBorder = false;
            }
            begin = end;
            end = getNearRhythmPointTime(end, rhythmGapTime, rhythm);
            index++;
        }
        outputSegments.add(segmentList);
        return outputSegments;
    }

    /**
     * Sums the scores of entries whose timestamp lies in [begin, end], both ends included.
     */
    private double getRangeScore(double begin, double end) {
        double scoreSum = 0d;
        for (ScoreInfo info : mScoreList) {
            if (isTimeInDefaultRhythmRange(info.getTimeStamp(), begin, end)) {
                scoreSum += info.getScore();
            }
        }
        return scoreSum;
    }

    /**
     * rhythm间隔
     */
    private double getRhythmGapTime(double beginRhythmPoint, List<Double> rhythmPoint) {
        // The gap is the distance from the first listed point to the begin point; e.g. [0.5, 2.5]
        // with begin 2.5 gives 2.0. When that is not positive, as when the begin point is the
        // first entry, the begin point itself is used.
        if (rhythmPoint == null || rhythmPoint.isEmpty()) {
            LOG.d("getRhythmGapTime rhythm list is empty.");
            return beginRhythmPoint;
        }

        double gapTime = beginRhythmPoint - rhythmPoint.get(0);
        return gapTime > 0 ? gapTime : beginRhythmPoint;
    }

    /**
     * 初始化配置
     */
    private void initAnimation(VideoMaterial material, FreeTempoPlayType type, boolean hasFrontListAnimation) {
        // Replaces the animation list. Split and freeze get one segment over the material. A
        // normal piece gets move-line animation when hasFrontListAnimation is set, otherwise one
        // common segment.
        material.mCurvedAnimation = new ArrayList<>(1);
        if (type == FreeTempoPlayType.SPLIT_SCREEN) {
            SegmentInfo split = new SegmentInfo(AnimType.SPLIT);
            split.startTimeSec = material.mStartTimeSec;
            split.endTimeSec = material.mEndTimeSec;
            material.mCurvedAnimation.add(split);
        } else if (type == FreeTempoPlayType.FREEZE) {
            SegmentInfo freeze = new SegmentInfo(AnimType.FREEZE);
            freeze.startTimeSec = material.mStartTimeSec;
            freeze.endTimeSec = material.mEndTimeSec;
            material.mCurvedAnimation.add(freeze);
        } else {
            if (hasFrontListAnimation) {
                initMoveLineAnimation(material);
            } else {
                SegmentInfo split = new SegmentInfo(AnimType.COMMON);
                split.startTimeSec = material.mStartTimeSec;
                split.endTimeSec = material.mEndTimeSec;
                material.mCurvedAnimation.add(split);
            }
        }
    }

    /**
     * Splits at one and two seconds after the start; e.g. 0-2.5 gives MOVE_LINE type 1 for 0-1,
     * MOVE_LINE type 3 for 1-2 and COMMON for 2-2.5. Over one and up to two seconds gives MOVE for
     * the first second, then MOVE_LINE type 3; one second or less gives one MOVE_LINE type 1.
     */
    private void initMoveLineAnimation(VideoMaterial material) {
        double totalTime = material.mEndTimeSec - material.mStartTimeSec;
        if (totalTime > MOVE_LINE) {
            addAnimation(material, material.mStartTimeSec,
                    material.mStartTimeSec + STATIC_LINE, AnimType.MOVE_LINE, 1);

            addAnimation(material, material.mStartTimeSec + STATIC_LINE,
                    material.mStartTimeSec + MOVE_LINE, AnimType.MOVE_LINE, 3);

            addAnimation(material, material.mStartTimeSec + MOVE_LINE,
                    material.mEndTimeSec, AnimType.COMMON, 2);
        } else if (totalTime > STATIC_LINE) {
            addAnimation(material, material.mStartTimeSec,
                    material.mStartTimeSec + STATIC_LINE, AnimType.MOVE, 1);
            addAnimation(material, material.mStartTimeSec + STATIC_LINE,
                    material.mEndTimeSec, AnimType.MOVE_LINE, 3);
        } else {
            addAnimation(material, material.mStartTimeSec,
                    material.mEndTimeSec, AnimType.MOVE_LINE, 1);
        }
    }

    /**
     * A candidate must be within 15% of the prediction and strictly beat the current best on both
     * errors; the starting best of 1 means its error to the start time must be under 1.
     */
    private boolean isErrorSatisfy(double error, double currentError, double errorWithOriginalTime,
                                   double currentErrorWithOriginalTime) {
        return error <= RHYTHM_GAP_ERROR
                && error < currentError
                && errorWithOriginalTime < currentErrorWithOriginalTime;
    }

    private boolean isTimeInDefaultRhythmRange(double time, double begin, double end) {
        return time >= begin && time <= end;
    }

    /**
     * Maps the group's output span proportionally onto the source; e.g. source 60000 ms, output
     * 15000 ms and span 0-8 s give the window 0-32 s. Without scores the whole window is returned.
     * Otherwise each timestamp is tried as the start of a window of the given length that fits
     * inside and covers a positive score sum; the last fitting entry in list order wins.
     */
    private FreeTempoSegment selectOriginalHighScoreSegment(
            double timeThis, double timeAfter, long outputDuration, double duration, double length) {
        double rhythmBegin = timeThis / outputDuration * duration;
        double rhythmEnd = timeAfter / outputDuration * duration;
        if (mScoreList == null || mScoreList.isEmpty()) {
            LOG.d("selectOriginalHighScoreSegment scorelist is null or empty.");
            return new FreeTempoSegment(rhythmBegin, rhythmEnd, FreeTempoPlayType.NORMAL);
        }

        double begin = rhythmBegin;
        double end = rhythmEnd;
        //需要比较的colloct
        mScoreList = getScore();
        for (ScoreInfo info : mScoreList) {
            double tempSegmentBegin = info.getTimeStamp();
            double tempSegmentEnd = info.getTimeStamp() + length;
            if (tempSegmentBegin >= rhythmBegin && tempSegmentEnd <= rhythmEnd
                    && getRangeScore(tempSegmentBegin, tempSegmentEnd) > 0) {
                begin = tempSegmentBegin;
                end = tempSegmentEnd;
            }
        }

        return new FreeTempoSegment(begin, end, FreeTempoPlayType.NORMAL);
    }

    /**
     * 按输出切片生成素材列表
     */
    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        // The source is the first media file. The output length is mMaxTimeMs unless a positive
        // limit in seconds is set, which is truncated to whole ms, e.g. 12.3456 s gives 12345.
        LOG.d("enter getMaterialArrayList");
        long videoDuration = ((VideoFileInfo) mMediaFileInfos[0]).getDurationMs();
        HighlighTimeSegmentAlgol algol = new HighlighTimeSegmentAlgol();
        mMaxTimeMs = (int) algol.getPercent(videoDuration);
        long outputDuration = mMaxTimeMs;
        if (mLimitTime > 0) {
            outputDuration = (int) (mLimitTime * 1000);
        }
        LOG.d("outputDuration:" + outputDuration);
        ArrayList<ArrayList<FreeTempoSegment>> outputSegments = getOutputSegment(outputDuration, mRhythm);

        List<FreeTempoSegment> originalSegments
                = getOriginalSegment(outputSegments, videoDuration, outputDuration);

        debugPrintSegment(originalSegments);

        ArrayList<AbstractMaterial> list = new ArrayList<>(originalSegments.size());
        // Output and source segments are paired by a running flat index across all groups:
        // timeline times come from the output segment, and the clip range from the source segment.
        int index = 0;
        VideoFileInfo info = (VideoFileInfo) mMediaFileInfos[0];
        int outputListSize = outputSegments.size();
        for (int i = 0; i < outputListSize; i++) {
            int segmentsSize = outputSegments.get(i).size();
            for (int j = 0; j < segmentsSize; j++) {
                if (index >= originalSegments.size()) {
                    continue;
                }
                VideoMaterial material = new VideoMaterial(info);

                LOG.d("index:" + index + " videoInfo:" + info.getFilePath());
                double segmentStart = outputSegments.get(i).get(j).getStart();
                material.mStartTimeSec = segmentStart;
                LOG.d("mStartTimeSec:" + material.mStartTimeSec);

                double segmentEnd = outputSegments.get(i).get(j).getEnd();
                material.mEndTimeSec = segmentEnd;
                LOG.d("mEndTimeSec:" + material.mEndTimeSec);

                material.mClipStartSec = originalSegments.get(index).getStart();
                material.mClipEndSec = originalSegments.get(index).getEnd();

                // Only the first segment gets hasFrontListAnimation; it is always normal, so it is
                // the one piece with move-line animation.
                initAnimation(material, outputSegments.get(i).get(j).getPlayType(), i == 0 && j == 0);
                material.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[0]);

                list.add(material);
                index++;
            }
        }
        LOG.d("leave getMaterialArrayList.");
        return list;
    }

    /**
     * Returns the output length from the latest getMaterialArrayList call, ignoring any limit; 0
     * before the first call.
     */
    public int getMaxTimeMs() {
        return mMaxTimeMs;
    }
}
