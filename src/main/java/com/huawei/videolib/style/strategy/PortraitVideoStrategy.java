/*
 * Lays video clips end to end on one timeline, building one VideoMaterial per video entry in
 * mMediaFileInfos. getMaterialArrayList first sums every video's clip length with
 * getOriginVideoSegmentTotalTime and uses that sum as the timeline cap. It then starts each clip
 * where the previous one ended, stretches short clips that are not last, and trims to the cap and
 * to mLimitTime. selectedVideoAnimation gives each clip one pre animation over its span. Each call
 * clears and refills mMaterialArrayList and overwrites mMaxTimeSec, so getMaxTimeSec and the
 * returned list reflect the latest call.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;

/**
 * strategy that places the video clips one after another.
 */
public class PortraitVideoStrategy extends DefaultTemplateStrategy {

    private static final Logger LOG = Logger.get("PortraitVideoStrategy");
    /**
     * A clip that is not last and lasts this many seconds or less gets its clip end set to clip
     * start plus this value, so it plays exactly 1.0 s.
     */
    private static final double FILLING_TIME = 1.0;
    private static final double ANIMATION_TIME = 1.0;

    /**
     * The same list object is returned by every call to getMaterialArrayList and cleared at its
     * start, so callers holding an earlier result see it change.
     */
    private ArrayList<AbstractMaterial> mMaterialArrayList;
    /**
     * Total duration of the original video clips (sec).
     */
    private double mMaxTimeSec;

    public PortraitVideoStrategy() {
        mMaxTimeSec = 0;
        mMaterialArrayList = new ArrayList<>();
    }

    /**
     * Builds a COMMON animation marked TYPE_PRE that covers the whole given span, placed at the
     * start of a clip.
     */
    private SegmentInfo getFirstAnimation(double startTimeSec, double endTimeSec) {
        SegmentInfo firstAnimation = new SegmentInfo(AnimType.COMMON);
        firstAnimation.startTimeSec = startTimeSec;
        firstAnimation.endTimeSec = endTimeSec;
        firstAnimation.setType(SegmentInfo.TYPE_PRE);

        return firstAnimation;
    }

    /**
     * get the total duration of original video list.
     *
     * @return total duration of original video list (sec).
     */
    private double getOriginVideoSegmentTotalTime() {
        // Each VideoFileInfo adds its clip end minus clip start, so clips 2.0–5.0 s and 0–4.5 s
        // give 3.0 + 4.5 = 7.5; other entries are only logged and add nothing, and an empty array
        // gives 0.
        double totalTime = 0.0; // init value 0.
        int fileInfoNumber = mMediaFileInfos.length;
        if (fileInfoNumber > 0) {
            for (int i = 0; i < fileInfoNumber; i++) {
                MediaFileInfo fileInfo = mMediaFileInfos[i];
                if (fileInfo instanceof VideoFileInfo) {
                    double[] duration = getVideoDisplayDuration((VideoFileInfo) fileInfo);
                    totalTime = Utils.subDoubleValue(Utils.addDoubleValue(totalTime, duration[1]),
                            duration[0]);
                } else {
                    LOG.w("invalid file " + fileInfo.getFilePath() + ", type "
                            + fileInfo.getMediaType());
                }
            }
        }
        return totalTime;
    }

    /**
     * return the clip range of current video.
     *
     * @param fileInfo video info.
     * @return clip start and end time (sec)
     */
    private double[] getVideoDisplayDuration(VideoFileInfo fileInfo) {
        // Converts the clip bounds from milliseconds to seconds, so 1500 ms becomes 1.5; index 0
        // is the start and index 1 is the end.
        double[] durations = new double[2];
        // clip start time(ms).
        double clipStart = fileInfo.getClipStartMs();
        // clip end time(ms).
        double clipEnd = fileInfo.getClipEndMs();
        durations[0] = clipStart / 1000.0;
        durations[1] = clipEnd / 1000.0;
        return durations;
    }

    private ArrayList<SegmentInfo> selectedVideoAnimation(VideoFileInfo mediaFileInfo,
                                                          double durationStartTimeSec, double durationEndTimeSec) {

        ArrayList<SegmentInfo> curvedAnimations = new ArrayList<>();

        double[] animationStartEndTime = { durationStartTimeSec, durationEndTimeSec };

        double tmpStartTime = animationStartEndTime[0];
        double tmpEndTime = animationStartEndTime[1];

        // Non-video entries get an empty list; video entries get one pre animation covering the
        // whole span.
        if (MediaFileInfo.MEDIA_TYPE_VIDEO == mediaFileInfo.getMediaType()) {
            curvedAnimations.add(getFirstAnimation(tmpStartTime, tmpEndTime));
        }
        return curvedAnimations;
    }

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        int fileInfoNumber = mMediaFileInfos.length;
        // Clearing first keeps materials from an earlier call out of this result.
        mMaterialArrayList.clear();
        double originSegmentResult = getOriginVideoSegmentTotalTime();
        mMaxTimeSec = originSegmentResult;

        // endTime is the running timeline position where the next clip is placed.
        double endTime = 0.0;
        double startTime = 0.0;
        for (int i = 0; i < fileInfoNumber; i++) {
            MediaFileInfo fileInfo = mMediaFileInfos[i];
            AbstractMaterial curMaterial;
            if (fileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                curMaterial = new VideoMaterial((VideoFileInfo) fileInfo);
                double[] originalDuration = getVideoDisplayDuration((VideoFileInfo) fileInfo);
                double[] clipDuration = { originalDuration[0],
                        originalDuration[1] };

                LOG.d("ClipDuration[0]" + clipDuration[0] + " ClipDuration[1]"
                        + clipDuration[1]);

                if (((VideoMaterial) curMaterial).mStartTimeSec < startTime) {
                    curMaterial.mStartTimeSec = startTime;
                }

                double clipDurationTime = Utils.subDoubleValue(clipDuration[1],
                        clipDuration[0]);
                // The last entry is never stretched, so the timeline can end on a short clip; for
                // example, a non-last clip 3.0–3.6 s (0.6 s) gets clip end 4.0.
                if (clipDurationTime <= FILLING_TIME
                        && i < fileInfoNumber - 1) {
                    clipDuration[1] = Utils.addDoubleValue(clipDuration[0],
                            FILLING_TIME);
                    ((VideoMaterial) curMaterial).mClipEndSec = clipDuration[1];
                }

                curMaterial.mCurvedAnimation = new ArrayList<>();
                curMaterial.mAspectRatio = MediaInfoUtil.getAspectRatio(fileInfo);

                double tmpEndTime = endTime;
                // Timeline end is start plus clip length (clip end minus clip start): a clip
                // 2.0–5.0 placed at 3.0 ends at 6.0.
                curMaterial.mStartTimeSec = tmpEndTime;
                // when addOrSub this material. the endTime equal the duration
                // time.
                curMaterial.mEndTimeSec = Utils.addDoubleValue(tmpEndTime,
                        ((VideoMaterial) curMaterial).mClipEndSec);
                // substract the clipStartTime from original video. the real
                // duration time is in the material.
                curMaterial.mEndTimeSec = Utils.subDoubleValue(
                        curMaterial.mEndTimeSec,
                        ((VideoMaterial) curMaterial).mClipStartSec);

                // Stretching can push the timeline past the summed total; if the total is 7.5 and
                // this end is 8.0, the clip end shrinks by 0.5 and the material ends at 7.5.
                if (curMaterial.mEndTimeSec > originSegmentResult) {
                    ((VideoMaterial) curMaterial).mClipEndSec = Utils.subDoubleValue(
                            ((VideoMaterial) curMaterial).mClipEndSec,
                            Utils.subDoubleValue(curMaterial.mEndTimeSec, originSegmentResult));
                    curMaterial.mEndTimeSec = originSegmentResult;
                }
                // Rebuilt after the cap so the animation span matches the final material bounds.
                curMaterial.mCurvedAnimation = selectedVideoAnimation(
                        (VideoFileInfo) fileInfo, curMaterial.mStartTimeSec,
                        curMaterial.mEndTimeSec);
                mMaterialArrayList.add(curMaterial);

                // The next clip starts exactly where this one ends, leaving no gap.
                startTime = curMaterial.mEndTimeSec;
                endTime = curMaterial.mEndTimeSec;

                // Reaching the total ends the layout; if a positive mLimitTime is within the
                // total, the last material's end is cut to it and its animation rebuilt.
                if (curMaterial.mEndTimeSec >= originSegmentResult) {
                    if (mLimitTime > 0.0 && mLimitTime <= originSegmentResult) {
                        curMaterial.mEndTimeSec = mLimitTime;
                        curMaterial.mCurvedAnimation = selectedVideoAnimation(
                                (VideoFileInfo) fileInfo, curMaterial.mStartTimeSec,
                                curMaterial.mEndTimeSec);
                    }
                    break;
                } else if (mLimitTime > 0.0 && curMaterial.mEndTimeSec >= mLimitTime) {
                    curMaterial.mEndTimeSec = mLimitTime;
                    curMaterial.mCurvedAnimation = selectedVideoAnimation(
                            (VideoFileInfo) fileInfo, curMaterial.mStartTimeSec,
                            curMaterial.mEndTimeSec);
                    break;
                }
            } else {
                LOG.w("error file " + fileInfo.getFilePath() + ", type "
                        + fileInfo.getMediaType());
            }
        }
        return mMaterialArrayList;
    }

    @Override
    public int getMaterialListDurationMs(ArrayList<AbstractMaterial> materials) {
        // A null list is logged and an empty list gives 0; otherwise the last material's end is
        // converted to ms and truncated, so 7.5 s gives 7500.
        int result = 0;
        if (materials == null) {
            LOG.e("materials is null, can not get duration from it.");
        } else if (!materials.isEmpty()) {
            result = (int) (materials.get(materials.size() - 1).mEndTimeSec * 1000.0);
        }
        return result;
    }

    /**
     * Holds the total from the most recent getMaterialArrayList call, and 0 before any call.
     */
    public double getMaxTimeSec() {
        return mMaxTimeSec;
    }
}
