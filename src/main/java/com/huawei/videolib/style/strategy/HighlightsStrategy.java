/*
 * Builds a three-clip highlight reel from the first media file, which it treats as a video.
 * getMaterialArrayList shortens the source duration through HighlighTimeSegmentAlgol, or uses the
 * limit time if one is set, and splits both the source and the output length into thirds with
 * getSegment. For each third, selectHighScoreTrack then picks a source window that starts at the
 * best-scoring timestamp and is as long as the output third.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.HighlighSegment;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlighted tendencies
 */
public class HighlightsStrategy extends DefaultTemplateStrategy {

    private static final Logger LOG = Logger.get("HighlightsStrategy");

    private static final int ZERO = 0;
    private static final int FIRST = 1;
    private static final int SECOND = 2;
    private static final int SEGMENT_PARTS = 3;
    /**
     * Scale for the output slots, so each third is rounded up to a tenth of a millisecond: for
     * 10000 ms, ceil(100000 / 3) = 33334, which puts the boundary at 3333.4 ms.
     */
    private static final float FIRST_AFTER_DECIMAL = 10.0f;

    private static final float DEFAULT_RATIO = 1.0f;

    /**
     * The source duration after HighlighTimeSegmentAlgol scaling and before any limit time; it
     * stays 0 until getMaterialArrayList runs.
     */
    private int mMaxTimeMs;

    /**
     * The third's length is percentTime * percent / 3, rounded up to an int and divided back by
     * percent, so the first two boundaries can land slightly past the exact thirds while the last
     * segment always ends at percentTime. With percent 1 and 10000 ms this gives [0, 3334], [3334,
     * 6668], [6668, 10000].
     */
    private List<HighlighSegment> getSegment(long percentTime, double percent) {

        // The video time is evenly divided into three parts
        int groupVideoTime = (int)Math.ceil(percentTime * percent / SEGMENT_PARTS);
        List<HighlighSegment> highlighSegmentList = new ArrayList<>(SEGMENT_PARTS);
        HighlighSegment highlighSegmentFirst = new HighlighSegment(ZERO * groupVideoTime / percent,
            FIRST * groupVideoTime / percent);
        HighlighSegment highlighSegmentSecond = new HighlighSegment(FIRST * groupVideoTime / percent,
            SECOND * groupVideoTime / percent);
        HighlighSegment highlighSegmentThird = new HighlighSegment(SECOND * groupVideoTime / percent,
            percentTime);
        highlighSegmentList.add(highlighSegmentFirst);
        highlighSegmentList.add(highlighSegmentSecond);
        highlighSegmentList.add(highlighSegmentThird);
        return highlighSegmentList;
    }

    /**
     * Score timestamps are in seconds and are converted to ms. Only those in (start, end] that
     * beat the running maximum count, so the first of several equal scores wins, and with no
     * positive score the start stays 0. A window that runs past the region end is shifted back:
     * region [40000, 60000], slot length 10000 and best score at 55000 give [50000, 60000].
     * Returns null when there are no scores.
     */
    private HighlighSegment selectHighScoreTrack(HighlighSegment len, HighlighSegment highlightSegment) {

        HighlighSegment selectHighlightSegment = null;
        // Take the time of the parts that are segmented into the one with the highest score
        if (mScoreList == null || mScoreList.isEmpty()) {
            return selectHighlightSegment;
        }

        double maxScore = 0;
        double maxPosition = 0;
        for (ScoreInfo scoreInfo : mScoreList) {
            double timeStamp = scoreInfo.getTimeStamp() * 1000;
            double score = scoreInfo.getScore();
            if (timeStamp > len.getStart() && timeStamp <= len.getEnd() && score > maxScore) {
                maxScore = score;
                maxPosition = timeStamp;
            }
        }

        double endPosition = maxPosition + (highlightSegment.getEnd() - highlightSegment.getStart());
        if (endPosition > len.getEnd()) {
            maxPosition = len.getEnd() - (highlightSegment.getEnd() - highlightSegment.getStart());
            endPosition = len.getEnd();
        }
        selectHighlightSegment = new HighlighSegment(maxPosition, endPosition);
        return selectHighlightSegment;
    }

    /**
     * Each output slot sets the timeline position (mStartTimeSec, mEndTimeSec), and the high-score
     * window of the matching source third sets the clip (mClipStartSec, mClipEndSec), all in
     * seconds.
     */
    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        LOG.d("enter getMaterialArrayList");
        // Get video duration, unit :ms
        long originalVideoDuration = ((VideoFileInfo)mMediaFileInfos[0]).getDurationMs();

        // Select the video duration according to actual duration of the video
        long currentVideoTime =
            new HighlighTimeSegmentAlgol().getPercent(originalVideoDuration);
        // A 60000 ms source falls in the (40000, 60000] bracket with ratios from 0.6 down to 0.5,
        // interpolates to 0.5 and becomes 30000 ms; a duration that falls in no bracket passes
        // through unchanged.
        mMaxTimeMs = (int)currentVideoTime;
        LOG.d("mMaxTimeMs=" + mMaxTimeMs);
        // A positive limit time, in seconds, replaces the output length but leaves mMaxTimeMs as
        // it is.
        if (mLimitTime > 0) {
            currentVideoTime = (int)(mLimitTime * 1000.0);
            LOG.d("originalVideoDuration=" + originalVideoDuration);
        }

        // The highlight area is divided by the original video duration,
        // the selection area is divided by the current video duration
        List<HighlighSegment> highlighSegmentList = getSegment(originalVideoDuration, DEFAULT_RATIO);
        // A 60000 ms source with a 30000 ms output gives source regions of 20000 ms and output
        // slots of 10000 ms; index i pairs a region with its slot.
        List<HighlighSegment> currentVideoList = getSegment(currentVideoTime, FIRST_AFTER_DECIMAL);

        ArrayList<AbstractMaterial> videoMaterialList = new ArrayList<>(SEGMENT_PARTS);
        VideoFileInfo videoInfo = (VideoFileInfo)(mMediaFileInfos[0]);

        if (highlighSegmentList.size() == currentVideoList.size()) {
            int size = highlighSegmentList.size();
            for (int i = 0; i < size; i++) {
                VideoMaterial videoMaterial = new VideoMaterial(videoInfo);
                LOG.d("index:" + i + " videoInfo:" + videoInfo.getFilePath());
                HighlighSegment highlighSegment = selectHighScoreTrack(highlighSegmentList.get(i),
                    currentVideoList.get(i));
                // Null comes only from a null or empty score list, so either every slot is skipped
                // and the list is empty, or none is skipped.
                if (highlighSegment == null) {
                    LOG.d("getMaterialArrayList continue.");
                    continue;
                }
                LOG.d("current begin:" + highlighSegment.getStart() + " end:" + highlighSegment.getEnd());

                // Start and end time of the material in the video track
                // The time here is seconds
                videoMaterial.mStartTimeSec = (currentVideoList.get(i).getStart() / 1000);
                videoMaterial.mEndTimeSec = (currentVideoList.get(i).getEnd() / 1000);
                LOG.d("videoMaterial.mEndTimeSec=" + videoMaterial.mEndTimeSec);

                videoMaterial.mClipStartSec = (highlighSegment.getStart() / 1000);
                videoMaterial.mClipEndSec = (highlighSegment.getEnd() / 1000);

                videoMaterial.mCurvedAnimation = new ArrayList<>(FIRST);
                SegmentInfo segmentInfoTemp = new SegmentInfo(AnimType.COMMON);
                segmentInfoTemp.startTimeSec = videoMaterial.mStartTimeSec;
                segmentInfoTemp.endTimeSec = videoMaterial.mEndTimeSec;
                videoMaterial.mCurvedAnimation.add(segmentInfoTemp);
                videoMaterial.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[ZERO]);
                // Add the material to the array
                videoMaterialList.add(videoMaterial);
            }
        }
        return videoMaterialList;
    }

    /**
     * Get the maximum time
     *
     * @return The max time
     */
    public int getMaxTimeMs() {
        return mMaxTimeMs;
    }

    @Override
    public String getMsg() {
        return "HighlightsStrategy";
    }

    @Override
    public void setLimitTime(double limitTime) {
        // The limit is in seconds; getMaterialArrayList multiplies it by 1000 and uses it only
        // when it is above 0.
        this.mLimitTime = limitTime;
    }

    @Override
    public void setMediaFileInfo(MediaFileInfo[] mediaFileInfos) {
        // Only index 0 is read, and it is cast to VideoFileInfo, so the array must be non-empty
        // and must start with a video.
        this.mMediaFileInfos = mediaFileInfos;
    }

    @Override
    public void setRhythm(ArrayList<Double> rhythm) {
        this.mRhythm = rhythm;
    }
}
