/*
 * Builds slowed video materials laid end to end on the output timeline. For each input in order it
 * creates a VideoMaterial and attaches a fragment record at SLOW_SPEED for the clip. It places the
 * material at a running cursor, with twice the clip length as its duration. When a positive
 * mLimitTime is reached, that material is cut at the limit and building stops; the first non-video
 * entry also stops it. getMaxTime sums the same doubled lengths without building materials.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

import java.util.ArrayList;

/**
 * 《慢主角》
 * 视频片段依次拼接并减速播放，超出限定时长时截断。
 */

public class AestheticismSlowProtagonistStrategy extends AestheticismSlowMotionStrategy {
    private static final Logger LOG = Logger.get("AestheticismSlowProtagonistStrategy");

    /**
     * Only the speed and clip bounds are filled here, taken from the bounds a new VideoMaterial
     * holds for the file; the caller sets the timeline start and end.
     */
    private FastFragmentInfo copyVideoFastFragmentInfo(MediaFileInfo inputMediaFile) {
        VideoFileInfo videoFileInfo = (VideoFileInfo) inputMediaFile;
        VideoMaterial videoMaterial = new VideoMaterial(videoFileInfo);
        FastFragmentInfo fastFragmentInfo = new FastFragmentInfo();
        fastFragmentInfo.mSpeed = SLOW_SPEED;
        fastFragmentInfo.mStartDisplayTimeSec = videoMaterial.mClipStartSec;
        fastFragmentInfo.mEndDisplayTimeSec = videoMaterial.mClipEndSec;
        return fastFragmentInfo;
    }

    /**
     * get the media duration time.
     *
     * @param mediaFileInfos MediaFileInfo[] mediaFileInfo array.
     * @return double time of media
     */
    public static double getMaxTime(MediaFileInfo[] mediaFileInfos) {
        // Sums doubled clip lengths in seconds, so clips of 0–3000 ms and 1000–2500 ms give 6.0 +
        // 3.0 = 9.0.
        double videoSegmentsTotal = 0;
        for (MediaFileInfo mediaFileInfo : mediaFileInfos) {
            if (mediaFileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                VideoFileInfo videoFileInfo = (VideoFileInfo) mediaFileInfo;
                videoSegmentsTotal +=
                        (videoFileInfo.getClipEndMs() - videoFileInfo.getClipStartMs()) * 2.0F / 1000.0;
                LOG.d("videoSegmentsTotal=" + videoSegmentsTotal);
            } else {
                LOG.d("MediaFileInfo is not video!");
                // Entries after the first non-video one are not counted, even if they are videos.
                break;
            }
        }
        return videoSegmentsTotal;
    }

    /**
     * set Default Animation
     *
     * @param videoMaterial VideoMaterial Video Object
     * @return DefaultCurvedAnimation.
     */
    private ArrayList<SegmentInfo> setDefaultCurvedAnimation(VideoMaterial videoMaterial) {
        // Must run after mStartTimeSec and mEndTimeSec are set, because the single COMMON segment
        // copies that range; both call sites keep this order.
        ArrayList<SegmentInfo> segmentInfos = new ArrayList<>();
        SegmentInfo segmentInfo = new SegmentInfo(AnimType.COMMON);
        segmentInfo.startTimeSec = videoMaterial.mStartTimeSec;
        segmentInfo.endTimeSec = videoMaterial.mEndTimeSec;
        segmentInfos.add(segmentInfo);
        return segmentInfos;
    }

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        ArrayList<AbstractMaterial> videoMaterialArrayList = new ArrayList<>();
        MediaFileInfo[] mediaFileInfos = mMediaFileInfos;
        // Running cursor on the output timeline; each material starts where the previous one
        // ended.
        double currentSecond = 0.0f;
        for (MediaFileInfo mediaFileInfo : mediaFileInfos) {
            // This loop logs only the VideoFileInfo entries; the next loop checks the type as well.
            if (!(mediaFileInfo instanceof VideoFileInfo)) {
                continue;
            }
            LOG.d("MediaFileInfo is " + mediaFileInfo.getFilePath()
                    + " start time: " + ((VideoFileInfo) mediaFileInfo).getClipStartMs() +
                    " end time: " + ((VideoFileInfo) mediaFileInfo).getClipEndMs());

        }
        for (MediaFileInfo mediaFileInfo: mediaFileInfos) {
            if (mediaFileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                VideoFileInfo videoFileInfo = (VideoFileInfo) mediaFileInfo;
                VideoMaterial videoMaterial = new VideoMaterial(videoFileInfo);

                videoMaterial.mFastFragmentInfos = copyVideoFastFragmentInfo(videoFileInfo);
                videoMaterial.mAspectRatio = MediaInfoUtil.getAspectRatio(mediaFileInfo);

                // Doubled because playback at SLOW_SPEED 0.5 takes twice the clip length: a
                // 2.0–5.0 s clip fills 6.0 s of timeline.
                double duration  = (videoMaterial.mClipEndSec - videoMaterial.mClipStartSec)
                    * 2.0;
                LOG.d("videoMaterial.mClipEndSec = " + videoMaterial.mClipEndSec
                        + "videoMaterial.mClipStartSec" + videoMaterial.mClipStartSec);
                // Set before the cursor advances, so it records this material's start.
                videoMaterial.mFastFragmentInfos.mSartTimeSec = currentSecond;

                videoMaterial.mStartTimeSec = currentSecond;
                // update current second
                currentSecond += duration;
                LOG.d("limit time: " + mLimitTime);
                // With no positive limit every video is kept whole. Example: limit 10 and clips of
                // 3 s and 4 s give 0–6, then 6–14, which reaches the limit, so the else branch
                // cuts it to 6–10 and stops. Landing exactly on the limit also takes the else
                // branch.
                if (!(mLimitTime > 0 && currentSecond >= mLimitTime)) {
                    videoMaterial.mCurvedAnimation = new ArrayList<>();
                    videoMaterial.mFastFragmentInfos.mEndTimeSec = currentSecond;
                    videoMaterial.mEndTimeSec = currentSecond;
                    // In this branch the first input's ratio replaces the per-file value set
                    // above; the cutting branch keeps the per-file value.
                    videoMaterial.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[0]);
                    videoMaterial.mCurvedAnimation = setDefaultCurvedAnimation(videoMaterial);

                    videoMaterialArrayList.add(videoMaterial);
                    LOG.d("CurvedAnimation is  start time: "
                        + videoMaterial.mCurvedAnimation.get(0).startTimeSec
                        + " end time: "
                        + videoMaterial.mCurvedAnimation.get(0).endTimeSec);
                    LOG.d("CurvedAnimation is  mFastFragmentInfos start time: "
                        + videoMaterial.mFastFragmentInfos.mSartTimeSec
                        + " mFastFragmentInfos end time: "
                        + videoMaterial.mFastFragmentInfos.mEndTimeSec);
                    LOG.d("CurvedAnimation is  mFastFragmentInfos.mStartDisplayTimeSec start time: "
                        + videoMaterial.mFastFragmentInfos.mStartDisplayTimeSec
                        + " mFastFragmentInfos end time: "
                        + videoMaterial.mFastFragmentInfos.mEndDisplayTimeSec);

                } else {
                    // Only the timeline end is cut; the clip bounds in mFastFragmentInfos still
                    // span the whole clip.
                    currentSecond = mLimitTime;

                    videoMaterial.mFastFragmentInfos.mEndTimeSec = currentSecond;
                    videoMaterial.mEndTimeSec = currentSecond;
                    videoMaterial.mCurvedAnimation = setDefaultCurvedAnimation(videoMaterial);
                    videoMaterialArrayList.add(videoMaterial);
                    break;
                }
            } else {
                LOG.d("MediaFileInfo is not video!");
                // Returns the materials built so far.
                break;
            }
        }
        return videoMaterialArrayList;
    }
}
