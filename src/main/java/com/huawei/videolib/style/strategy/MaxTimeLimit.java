/*
 * Works out how long a template runs, in seconds, for a set of media files and a list of music
 * beat times. When MediaInfoUtil.hasMaterialType is true, it adds up the clip lengths. Otherwise
 * getMaxTimeSec lays the files out one after another on a copy of the beats, each starting where
 * the previous material in mMaterialArrayList ended, and extends the copy whenever material
 * reaches its last beat.
 */
package com.huawei.videolib.style.strategy;

import android.util.Log;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;

import java.util.ArrayList;

/**
 * The maximum duration of a video template
 */
public class MaxTimeLimit {
    private static final Logger LOG = Logger.get("MaxTimeLimit");

    /**
     * Beat-gap bounds in seconds. An image keeps moving to later beats while its span is at most 2
     * s, and falls back to 2 s when the span would pass 4 s. A video waits for a beat at least 4 s
     * away. Leftover tails under 4 s for images or 3 s for videos are absorbed.
     */
    private static final double SHORT_RHYTHM_DURATION = 2.0;
    private static final double MEDIUM_RHYTHM_DURATION = 3.0;
    private static final double LONG_RHYTHM_DURATION = 4.0;
    private static final int LOCATION = 2;

    /**
     * getMaxTimeSec appends to this list and never clears it, so a second call continues after the
     * last material of the first call.
     */
    private ArrayList<AbstractMaterial> mMaterialArrayList = new ArrayList<>();
    private MediaFileInfo[] mMediaFileInfos =
        new MediaFileInfo[0];
    private ArrayList<Double> mRhythm;

    /**
     * The end starts at the first beat after the previous material's end and moves beat by beat
     * while the span is at most 2 s. Running out of beats gives start + 2, and a span above 4 s is
     * cut to start + 2. With beats [1.0, 2.5, 4.0, 7.0, 9.0] and start 0, the beat 1.0 is too
     * close, so the image spans [0, 2.5].
     */
    private DefaultTemplateStrategy.ImageDuration getImageDisplayDuration(ArrayList<AbstractMaterial> materialList,
        ArrayList<Double> rhythm) {
        ArrayList<Double> imageRhythmTimes = getMaterialsStartRhythm(materialList, rhythm);
        double times = imageRhythmTimes.get(0);
        double endTimeImage = imageRhythmTimes.get(1);
        int startLocation = imageRhythmTimes.get(LOCATION).intValue();
        int i = 1;
        double rhythmDuration = endTimeImage - times;
        Log.d("rhythmDuration", String.valueOf(" " + rhythmDuration + "endTimeImage" + endTimeImage
            + "startTimeVideo" + times));
        int startRhythmSize = rhythm.size();
        while (rhythmDuration <= SHORT_RHYTHM_DURATION) {
            if (startLocation + i >= startRhythmSize) {
                endTimeImage = times + SHORT_RHYTHM_DURATION;
                break;
            } else {
                endTimeImage = rhythm.get(startLocation + i);
            }
            rhythmDuration = endTimeImage - times;
            if (rhythmDuration > LONG_RHYTHM_DURATION) {
                endTimeImage = times + SHORT_RHYTHM_DURATION;
            }
            i++;
        }
        if (rhythmDuration > LONG_RHYTHM_DURATION) {
            endTimeImage = times + SHORT_RHYTHM_DURATION;
        }

        //If the time that has not been used is greater than 0
        //but less than LONG_RHYTHM_DURATION second,that time is included in the image animation duration
        if ((0 < rhythm.get(startRhythmSize - 1) - endTimeImage)
            && (rhythm.get(startRhythmSize - 1) - endTimeImage < LONG_RHYTHM_DURATION)) {
            endTimeImage = rhythm.get(startRhythmSize - 1);
        }
        DefaultTemplateStrategy.ImageDuration imageDuration = new DefaultTemplateStrategy.ImageDuration();
        imageDuration.start = times;
        imageDuration.end = endTimeImage;
        imageDuration.type = AnimType.COMMON;
        Log.d("rhythmDuration", String.valueOf(" " + rhythmDuration + "endTimeVideo"
            + endTimeImage + "startTimeImage" + times));
        return imageDuration;
    }

    /**
     * Returns three values as doubles: the previous material's end (0 with no materials), the
     * first beat after it, and that beat's index. A beat equal to the start is passed over for the
     * next one, and if it is the last beat, start + 2 s with index 0 is used instead. If every
     * beat lies before the start, both values stay 0.
     */
    private ArrayList<Double> getMaterialsStartRhythm(ArrayList<AbstractMaterial> materialArrayList, ArrayList<Double> rhythm) {
        double times = 0;
        double originImageTime;
        int materialSize = materialArrayList.size();
        ArrayList<Double> imageRhythmTimes = new ArrayList<>();
        if (materialSize <= 0) {
            originImageTime = 0;
        } else {
            originImageTime = materialArrayList.get(materialSize - 1).mEndTimeSec;
        }
        int rhythmSize = rhythm.size();
        int startLocation = 0;
        for (int i = 0; i < rhythmSize; i++) {
            if (rhythm.get(i) > originImageTime) {
                times = rhythm.get(i);
                startLocation = i;
                break;
            } else if (rhythm.get(i) == originImageTime) {
                if (i < rhythm.size() - 1) {
                    times = rhythm.get(i + 1);
                    startLocation = i + 1;
                    break;
                } else {
                    times = originImageTime + SHORT_RHYTHM_DURATION;
                    startLocation = 0;
                    break;
                }
            }
        }
        imageRhythmTimes.add(originImageTime);
        imageRhythmTimes.add(times);
        imageRhythmTimes.add((double) startLocation);
        return imageRhythmTimes;
    }

    /**
     * The end is the first beat at least 4 s after the previous material's end, cut to start +
     * video duration when the gap is longer than the video. With start 2.5 and beats 4.0 and 7.0,
     * the end is 7.0, or 5.5 for a 3 s video. If no beat is far enough away, the end equals the
     * start.
     */
    private static DefaultTemplateStrategy.RhythmDuration getVideoStartRhythm(ArrayList<AbstractMaterial> materialList,
        ArrayList<Double> rhythm, VideoFileInfo videoInfo) {
        double times = 0;
        int materialSize = materialList.size();
        double originVideoTime;
        DefaultTemplateStrategy.RhythmDuration rhythmDuration = new DefaultTemplateStrategy.RhythmDuration();
        rhythmDuration.type = AnimType.COMMON;
        int startLocation = 0;
        if (materialSize <= 0) {
            originVideoTime = 0;
        } else {
            originVideoTime = materialList.get(materialSize - 1).mEndTimeSec;
        }

        int startRhythmSize = rhythm.size();
        for (int i = 0; i < startRhythmSize; i++) {
            double rhythmTimes = rhythm.get(i) - originVideoTime;
            if (rhythmTimes >= LONG_RHYTHM_DURATION) {
                times = rhythm.get(i);
                startLocation = i;
                // Cap the end time by the video duration
                double videoDuration = videoInfo.getDurationMs() / 1000.0;
                if (rhythmTimes > videoDuration) {
                    times = originVideoTime + videoDuration;
                }
                break;
            } else {
                times = originVideoTime;
            }
        }
        rhythmDuration.start = originVideoTime;
        rhythmDuration.end = times;
        rhythmDuration.location = startLocation;
        return rhythmDuration;
    }

    /**
     * A changed clip or a non-normal video type takes exactly the clip length; otherwise the video
     * runs for the shorter of its full duration and the beat window. A leftover under 3 s before
     * the last beat is then absorbed, so the beat list must not be empty.
     */
    private DefaultTemplateStrategy.ImageDuration getVideosDisplayDuration(ArrayList<AbstractMaterial> materialList,
        VideoFileInfo videoInfo, ArrayList<Double> rhythm) {
        DefaultTemplateStrategy.RhythmDuration videoStartRhythm = getVideoStartRhythm(materialList, rhythm, videoInfo);
        double originVideoTime = videoStartRhythm.start;
        double allVideoTime = videoStartRhythm.end - originVideoTime;
        double endTimeVideo;
        double videoTime = videoInfo.getDurationMs() / 1000.0;
        if (videoInfo.isClipChanged() || videoInfo.getVideoType() != VideoFileInfo.TYPE_NORMAL) {
            endTimeVideo = videoInfo.getClipEndMs() / 1000.0 - videoInfo.getClipStartMs() / 1000.0
                + originVideoTime;
        } else {
            if (videoTime < allVideoTime) {
                endTimeVideo = videoTime + originVideoTime;
            } else {
                endTimeVideo = allVideoTime + originVideoTime;
            }
        }
        //If the time that has not been used is greater than 0
        //but less than MEDIUM_RHYTHM_DURATION second,that time is included in the video animation duration
        int rhythmSize = rhythm.size();
        if ((0 < rhythm.get(rhythmSize - 1) - endTimeVideo)
            && (rhythm.get(rhythmSize - 1) - endTimeVideo < MEDIUM_RHYTHM_DURATION)) {
            endTimeVideo = rhythm.get(rhythmSize - 1);
        }
        DefaultTemplateStrategy.ImageDuration imageDuration = new DefaultTemplateStrategy.ImageDuration();
        imageDuration.start = originVideoTime;
        imageDuration.end = endTimeVideo;
        Log.d("rhythmDuration", String.valueOf(" " + allVideoTime + "endTimeVideo"
            + endTimeVideo + "startTimeVideo" + originVideoTime));
        return imageDuration;
    }

    /**
     * setRhythm must run first. In the beat layout branch, the beat list must not be empty and at
     * least one file must be an image or a video, since the final get(size - 1) has nothing to
     * read otherwise.
     */
    public double getMaxTimeSec() {
        // A shallow copy, so beats appended below never reach the caller's list.
        ArrayList<Double> rhythmClone = (ArrayList<Double>) mRhythm.clone();
        int rhythmCloneSize = rhythmClone.size();
        double maxTimeSec = 0;
        int mediaFileInfosSize = mMediaFileInfos.length;
        ArrayList<DefaultTemplateStrategy.ImageDuration> imageDurationList = new ArrayList<>();
        // Here every file is cast to VideoFileInfo and only clip lengths count; beats play no
        // part.
        if (MediaInfoUtil.hasMaterialType(mMediaFileInfos)) {
            for (MediaFileInfo mediaFileInfo : mMediaFileInfos) {
                VideoFileInfo videoInfo = (VideoFileInfo) mediaFileInfo;
                maxTimeSec += (videoInfo.getClipEndMs() - videoInfo.getClipStartMs()) / 1000.0;
            }
        } else {
            double endTimeRhythm = rhythmClone.get(rhythmCloneSize - 1);
            for (int fileCount = 0; fileCount < mediaFileInfosSize; fileCount++) {
                MediaFileInfo fileInfo = mMediaFileInfos[fileCount];
                AbstractMaterial videoMaterial;
                if (fileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_IMAGE) {
                    ImageFileInfo imageFileInfo = (ImageFileInfo) fileInfo;
                    videoMaterial = new ImageMaterial(imageFileInfo);
                } else if (fileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                    videoMaterial = new VideoMaterial((VideoFileInfo) fileInfo);
                } else {
                    Log.d("error file ", String.valueOf(" " + fileInfo.getFilePath() + ", type "
                        + fileInfo.getMediaType()));
                    continue;
                }
                videoMaterial.mMediaUri = fileInfo.getFilePath();
                DefaultTemplateStrategy.ImageDuration imageDuration;
                // The type string set by the material's constructor picks the helper;
                // ImageMaterial sets it to image.
                if ("image".equals(videoMaterial.mType)) {
                    imageDuration = getImageDisplayDuration(mMaterialArrayList, rhythmClone);
                } else {
                    imageDuration = getVideosDisplayDuration(mMaterialArrayList, (VideoFileInfo) fileInfo, rhythmClone);
                }

                videoMaterial.mStartTimeSec = imageDuration.start;
                videoMaterial.mEndTimeSec = imageDuration.end;
                imageDurationList.add(imageDuration);
                Log.d("imageDurationList", String.valueOf(" " + imageDuration.end));
                mMaterialArrayList.add(videoMaterial);
                //The time of the material is greater than
                //the time of the music, append the music rhythm
                if (videoMaterial.mEndTimeSec >= endTimeRhythm) {
                    ArrayList<Double> addedRhythm = RhythmInfoUtil.addRhythmTimeArray(rhythmClone);
                    rhythmClone.addAll(addedRhythm);
                    endTimeRhythm = addedRhythm.get(addedRhythm.size() - 1);
                }
            }
            int size = imageDurationList.size();
            // Each file starts at the previous file's end, so the last end is also the total
            // length when mMaterialArrayList started empty.
            maxTimeSec = imageDurationList.get(size - 1).end;
        }
        return maxTimeSec;
    }

    /**
     * Set media file information
     *
     * @param mediaFileInfos MediaFileInfo
     */
    public void setMediaFileInfo(MediaFileInfo[] mediaFileInfos) {
        this.mMediaFileInfos = mediaFileInfos;
    }

    /**
     * Set audio rhythm information
     *
     * @param rhythm rhythm information
     */
    public void setRhythm(ArrayList<Double> rhythm) {
        this.mRhythm = rhythm;
    }
}
