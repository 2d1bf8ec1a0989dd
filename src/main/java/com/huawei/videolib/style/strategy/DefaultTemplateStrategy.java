/*
 * Lays out a timeline of materials from media files by placing each image or video between points
 * of a rhythm list given in seconds, and attaches a list of animation segments to each one.
 * getMaterialArrayList walks the files in order. Each new item starts where the previous material
 * ended, and its first segment takes over the previous material's last animation type through
 * getPreviousType. Images get their span from getImageDisplayDuration and videos get theirs from
 * getVideoDisplayDuration. mRhythm, mMediaFileInfos and mLimitTime must be set through the setters
 * or updateDetails before getMaterialArrayList, which appends to mRhythm as materials pass its
 * last point.
 */
package com.huawei.videolib.style.strategy;

import android.support.annotation.NonNull;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.util.Copyable;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DefaultTemplateStrategy extends UniversalTemplate {
    private static final Logger LOG = Logger.get(DefaultTemplateStrategy.class.getSimpleName());

    private static final double LONG_RHYTHM_DURATION = 4.0;
    private static final double MEDIUM_RHYTHM_DURATION = 3.0;
    protected static final double SHORT_RHYTHM_DURATION = 2.0;
    private static final int SCORE_INTERVAL = 2;
    protected static final double TEN_SECONDS = 10;
    /**
     * Starts empty, so getMaterialArrayList builds an empty list until media files are set.
     */
    protected MediaFileInfo[] mMediaFileInfos = new MediaFileInfo[0];

    public List<ScoreInfo> mScoreList;
    protected ArrayList<Double> mRhythm;
    /**
     * Zero or below means no limit. A positive value ends the timeline near this time in
     * getMaterialArrayList.
     */
    protected double mLimitTime = -1;
    /**
     * Cleared and refilled on each getMaterialArrayList call, which returns this same instance.
     */
    private ArrayList<AbstractMaterial> mMaterialArrayList = new ArrayList<>();

    /**
     * Choices for middle segments. getRuleRandom returns a copy, so these shared entries are never
     * handed out.
     */
    private static final SegmentInfo[] UNPAIRED_ACTION = {
            new SegmentInfo(AnimType.ZOOM),
            new SegmentInfo(AnimType.MOVE)
    };

    private static final int RANDOM_LENGTH = 1;
    /**
     * getEndAnimation gives a paired end transition to every seventh file index, except the first
     * and last.
     */
    private static final int ANIMATION_POINT = 7;
    private static final int MAX_VIDEO_DURATION = 180;

    /**
     * Returns the action of the last segment of the last material. The list must be non-empty and
     * that material needs at least one segment, so callers check the size first.
     */
    static AnimType getPreviousType(ArrayList<AbstractMaterial> list) {
        int size = list.size() - 1;
        return list.get(size).mCurvedAnimation.get(list.get(size).mCurvedAnimation.size() - 1).action;
    }

    public static int getRandomNumber(int range) {
        // Returns 0 to range - 1. SecureRandom.nextInt throws IllegalArgumentException when range
        // is not positive, for example with an empty array in getRuleRandom.
        return new SecureRandom().nextInt(range);
    }

    /**
     * Get a random action type.
     * @param array segment_type info array
     * @param <T> extend [Copyable]
     * @return a copied action type.
     */
    public static <T extends Copyable<T>> T getRuleRandom(T[] array) {
        int index = getRandomNumber(array.length);
        return array[index].copy();
    }

    /**
     * Returns {start, end} in timeline seconds. The start is the previous material's end, and the
     * end is derived from the rhythm and the source or clip length.
     */
    private double[] getVideoDisplayDuration(ArrayList<AbstractMaterial> materialList,
                                         VideoFileInfo info,
                                         ArrayList<Double> rhythm,
                                         int index,
                                         MediaFileInfo[] mediaFileInfo) {

        DefaultTemplateStrategy.RhythmDuration rhythmDuration
                = getVideoStartRhythm(materialList, rhythm, info);

        double startTimeVideo = rhythmDuration.start;
        double endTimeVideo = rhythmDuration.end;
        double duration = endTimeVideo - startTimeVideo;

        double m3ClipDurationSec = (double) info.getDurationMs() / 1000;
        // For an unchanged normal video the end is start plus the shorter of the source length and
        // the rhythm span. For example, start 8, rhythm end 12 and a 3 s source give 11.
        if (!info.isClipChanged() && info.getVideoType() == VideoFileInfo.TYPE_NORMAL) {
            if (m3ClipDurationSec < duration) {
                endTimeVideo = startTimeVideo + m3ClipDurationSec;
            } else {
                endTimeVideo = startTimeVideo + duration;
            }
        } else {
            double s3ClipDurationSec = (double) info.getClipEndMs() / 1000 - (double) info.getClipStartMs() / 1000;
            endTimeVideo = s3ClipDurationSec + startTimeVideo;
        }
        int lastRhython = rhythm.size();
        // If the end lands less than 3 s before the last rhythm point, the clip is stretched to
        // that point, but no further than the source length. For example, an end of 18 with a
        // last point of 20 becomes 20. Changed clips are never stretched.
        if (lastRhython > 0 && 0 < rhythm.get(lastRhython - 1) - endTimeVideo
                && rhythm.get(lastRhython - 1) - endTimeVideo < MEDIUM_RHYTHM_DURATION
                && !info.isClipChanged()) {
            endTimeVideo = Math.min(rhythm.get(lastRhython - 1), startTimeVideo + m3ClipDurationSec);
        }

        double[] duration2 = new double[] {startTimeVideo, endTimeVideo};
        LOG.d("rhythmDuration " + duration + "endTimeVideo" + endTimeVideo
                + "startTimeVideo" + startTimeVideo);
        return duration2;
    }

    /**
     * get Rhythm of particular type for show.
     * @param list Materials which have been prepared for show.
     * @param rhythm rhythm list.
     * @param info mediafileinfo to be added.
     * @return a Rhythm containing time and type.
     */
    private static DefaultTemplateStrategy.RhythmDuration getVideoStartRhythm(
            ArrayList<AbstractMaterial> list, ArrayList<Double> rhythm, VideoFileInfo info) {
        double startTimeSec = 0.0;
        double endTimeSec = 0.0;
        double videoDuration = (double) info.getDurationMs() / 1000;
        int location = 0;
        int realSize = list.size();

        DefaultTemplateStrategy.RhythmDuration rhythmDuration = new DefaultTemplateStrategy.RhythmDuration();
        rhythmDuration.type = AnimType.COMMON;

        // The first material starts at 0 with COMMON as its incoming type.
        if (realSize > 0) {
            startTimeSec = list.get(realSize - 1).mEndTimeSec;
            rhythmDuration.type = getPreviousType(list);
        }
        //Get next rhythm according to startTime.
        int rhythmSize = rhythm.size();
        // Picks the first rhythm point at least 4 s after the start, capped at the start plus the
        // video length. For example, start 6 with points [2, 8, 11] gives end 11 and location 2;
        // with a 3 s video the end becomes 9 instead.
        for (int i = 0; i < rhythmSize ; ++i) {
            double duration = rhythm.get(i) - startTimeSec;
            if (duration >= LONG_RHYTHM_DURATION) {
                location = i;
                endTimeSec = rhythm.get(i);
                if (duration > videoDuration) {
                    endTimeSec = startTimeSec + videoDuration;
                }
                break;
            }
            // When no point qualifies, the end stays at the start and location stays 0. With an
            // empty rhythm the end stays 0.0.
            endTimeSec = startTimeSec;
        }
        rhythmDuration.start = startTimeSec;
        rhythmDuration.end = endTimeSec;
        rhythmDuration.location = location;
        return rhythmDuration;
    }

    /**
     * Replaces the material's segments with one COMMON segment running from its start to
     * mLimitTime, so the material ends exactly at the limit.
     */
    private AbstractMaterial setMaterialInfo(AbstractMaterial trackMedia) {
        SegmentInfo commonAction = new SegmentInfo(AnimType.COMMON);
        commonAction.startTimeSec = trackMedia.mStartTimeSec;
        commonAction.endTimeSec = mLimitTime;
        trackMedia.mCurvedAnimation = new ArrayList<>();
        trackMedia.mCurvedAnimation.add(commonAction);
        trackMedia.mEndTimeSec = mLimitTime;
        return trackMedia;
    }

    /**
     * Returns the source window {start, end} in seconds. For an unchanged normal video it centres
     * a window of the given length on the source midpoint: a 10 s source with a 4 s duration gives
     * 3 to 7. Otherwise the clip bounds are kept.
     */
    double[] calculateClipDuration(VideoFileInfo fileInfo, double duration) {
        double[] clipTime = new double[2];
        double clipStartTime = (double) fileInfo.getClipStartMs() / 1000;
        double clipEndTime = (double) fileInfo.getClipEndMs() / 1000;

        if (!fileInfo.isClipChanged() && (fileInfo.getVideoType() == VideoFileInfo.TYPE_NORMAL)) {
            double middleTime = ((double) fileInfo.getDurationMs() / 1000) / 2;
            clipStartTime = middleTime - duration / 2;
            clipEndTime = middleTime + duration / 2;
        }
        clipTime[0] = clipStartTime;
        clipTime[1] = clipEndTime;
        return clipTime;
    }


    /**
     * Delegates, using the number of media files as the size for the every-seventh-index check.
     */
    protected SegmentInfo getEndAnimation(ImageDuration duration, int index,
                                          MediaFileInfo[] mediaFileInfo, SegmentInfo action) {
        return getEndAnimation(action, duration, index, mediaFileInfo.length);
    }

    /**
     * Picks the closing segment of an image. All paths end it at duration.end, and only its start
     * and action vary.
     */
    public SegmentInfo getEndAnimation(SegmentInfo startAction,
                                       ImageDuration duration,
                                       int index,
                                       int size) {
        AnimType endType;
        double startTime;
        double endTime = duration.end;
        // After a paired opening transition, the close is COMMON, lasting that type's animation
        // duration and ending at duration.end.
        if (startAction.action.shouldPair) {
            endType = AnimType.COMMON;
            double animationDuration = AnimType.getAnimationDuration(endType);
            startTime = duration.end - animationDuration;
        } else {
            // For example, index 7 of 10 files gets a random paired transition that ends at
            // duration.end. Index 0 and the last index never do.
            if (index % ANIMATION_POINT == 0
                    && index != 0 && (index < size - 1)) {
                endType = getRuleRandom(AnimType.pairedValues());
                double animationDuration = AnimType.getAnimationDuration(endType);
                startTime = duration.end - animationDuration;
            } else if (startAction.action == AnimType.COMMON) {
                endType = getRuleRandom(AnimType.unPairedValues());
                startTime = duration.start;
            } else {
                // Any other opening gets a zero-length COMMON segment at the end.
                endType = AnimType.COMMON;
                startTime = duration.end;
            }
        }
        // Type 3 marks end segments. Middle segments use 2 and paired first segments use 1.
        SegmentInfo secondAction = new SegmentInfo(endType).setType(3);
        secondAction.startTimeSec = startTime;
        secondAction.endTimeSec = endTime;
        return secondAction;
    }

    /**
     * Builds the opening segment from the incoming type, which is the previous material's last
     * action.
     */
    public SegmentInfo getFirstAnimation(ImageDuration imageDuration) {
        SegmentInfo firstAction;
        AnimType type = imageDuration.type;
        double startTime;
        double endTime;

        if (type.shouldPair) {
            firstAction = new SegmentInfo(type);
            firstAction.type = 1;
            double animateDuration = AnimType.getAnimationDuration(firstAction.action);
            // A paired transition ends at the material's start and begins its animation duration
            // earlier, so it overlaps the previous material. STACK_BLACK instead runs forward from
            // the start.
            startTime = imageDuration.start - animateDuration;
            endTime = imageDuration.start;
            if (type == AnimType.STACK_BLACK) {
                startTime = imageDuration.start;
                endTime = imageDuration.start + animateDuration;
            }
        } else {
            // A non-paired incoming type gives a zero-length COMMON segment at the start.
            firstAction = new SegmentInfo(AnimType.COMMON);
            startTime = imageDuration.start;
            endTime = imageDuration.start;
        }
        firstAction.startTimeSec = startTime;
        firstAction.endTimeSec = endTime;
        return firstAction;
    }

    /**
     * Computes an image's span, aiming for more than 2 s and at most 4 s, from the next rhythm
     * points after the previous material.
     */
    public ImageDuration getImageDisplayDuration(
            @NonNull ArrayList<AbstractMaterial> materialList, @NonNull ArrayList<Double> rhythm) {
        double endTimeImage;
        RhythmDuration rhythmDuration = getMaterialStartRhythm(materialList, rhythm);
        double startTimeImage = rhythmDuration.start;
        endTimeImage = rhythmDuration.end;
        double duration = endTimeImage - startTimeImage;
        int count = 1;
        double totalDuration;
        int location = rhythmDuration.location;
        int size = rhythm.size();
        totalDuration = duration;
        // Walks further rhythm points until the span exceeds 2 s. For example, start 10 with
        // points 11, 11.5 and 13 ends at 13. If the points run out, the span is fixed at 2 s.
        while (totalDuration <= SHORT_RHYTHM_DURATION) {
            if (location + count >= size) {
                endTimeImage = startTimeImage + SHORT_RHYTHM_DURATION;
                break;
            } else {
                endTimeImage = rhythm.get(location + count);
                totalDuration = endTimeImage - startTimeImage;
                // A jump past 4 s is cut back to 2 s. Since 4 s exceeds 2 s, the loop then ends.
                if (totalDuration > LONG_RHYTHM_DURATION) {
                    endTimeImage = startTimeImage + SHORT_RHYTHM_DURATION;
                }
                ++count;
            }
        }
        // Also covers a first span over 4 s, where the loop never runs. For example, start 10 with
        // a first point at 15 ends at 12.
        if (totalDuration > LONG_RHYTHM_DURATION) {
            endTimeImage = startTimeImage + SHORT_RHYTHM_DURATION;
        }

        int lastRhythm = rhythm.size();
        // When the last rhythm point is less than 4 s after the end, the image is stretched to it
        // to avoid a short leftover gap. For example, end 12 with a last point of 15 becomes 15.
        if (lastRhythm > 0 && 0 < rhythm.get(lastRhythm - 1) - endTimeImage
                && rhythm.get(lastRhythm - 1) - endTimeImage < LONG_RHYTHM_DURATION) {
            endTimeImage = rhythm.get(lastRhythm - 1);
        }

        ImageDuration imageDuration = new ImageDuration();
        imageDuration.start = startTimeImage;
        imageDuration.end = endTimeImage;
        imageDuration.type = rhythmDuration.type;
        LOG.d("rhythmDuration " + duration + "endTimeImage" + endTimeImage
                + "startTimeVideo" + startTimeImage);
        return imageDuration;
    }

    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        double maxRhythm = 0.0;
        if (mRhythm.size() > 0) {
            maxRhythm = mRhythm.get(mRhythm.size() - 1);
        }
        mMaterialArrayList.clear();
        for (int i = 0; i < mMediaFileInfos.length; i++) {
            MediaFileInfo fileInfo = mMediaFileInfos[i];
            AbstractMaterial trackMedia;
            // Files of any other type are logged and skipped, but i still advances, so
            // getEndAnimation sees the original file index.
            if (fileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_IMAGE) {
                trackMedia = new ImageMaterial((ImageFileInfo) fileInfo);
            } else if (fileInfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                trackMedia = new VideoMaterial((VideoFileInfo) fileInfo);
            } else {
                LOG.w("error file " + fileInfo.getFilePath() + ", type " + fileInfo.getMediaType());
                continue;
            }
            trackMedia.mCurvedAnimation = new ArrayList<>();
            trackMedia.mAspectRatio = MediaInfoUtil.getAspectRatio(fileInfo);
            if ("image".equals(trackMedia.mType)) {
                trackMedia.mCurvedAnimation = selectedImageAnimation(
                        mMaterialArrayList, mRhythm, i, mMediaFileInfos);
            }
            if ("video".equals(trackMedia.mType)) {
                trackMedia.mCurvedAnimation = selectedVideoAnimation(
                        mMaterialArrayList, (VideoFileInfo) fileInfo, mRhythm, i, mMediaFileInfos);

                // The source clip window is sized to the span the segments cover on the timeline.
                SegmentInfo lastAnimation =
                        trackMedia.mCurvedAnimation.get(trackMedia.mCurvedAnimation.size() - 1);
                double[] clipDuration = calculateClipDuration(
                        (VideoFileInfo) fileInfo,
                        lastAnimation.endTimeSec - trackMedia.mCurvedAnimation.get(0).startTimeSec);
                ((VideoMaterial) trackMedia).mClipStartSec = clipDuration[0];
                ((VideoMaterial) trackMedia).mClipEndSec = clipDuration[1];
            }
            // The material's span comes from its first and last segments. A paired opening
            // therefore starts the material before the previous one ends.
            trackMedia.mStartTimeSec = trackMedia.mCurvedAnimation.get(0).startTimeSec;
            trackMedia.mEndTimeSec =
                    trackMedia.mCurvedAnimation.get(trackMedia.mCurvedAnimation.size() - 1).endTimeSec;
            LOG.d("Material StartTimeSec=" + trackMedia.mStartTimeSec
                    + "EndTimeSec" + trackMedia.mEndTimeSec);

            // With a positive limit, a material ending within 2 s of it, or past it, is set to end
            // exactly at the limit and all later files are dropped. For example, limit 30 and end
            // 28.5 give an end of 30.
            if (mLimitTime - trackMedia.mEndTimeSec <= SHORT_RHYTHM_DURATION && mLimitTime > 0) {
                mMaterialArrayList.add(setMaterialInfo(trackMedia));
                break;
            }

            mMaterialArrayList.add(trackMedia);

            // Once a material reaches the last known rhythm point, more points from
            // RhythmInfoUtil.addRhythmTimeArray are appended to mRhythm so later files still find
            // points. maxRhythm moves only if points were added.
            if (trackMedia.mEndTimeSec >= maxRhythm) {
                ArrayList<Double> secondRhythm = RhythmInfoUtil.addRhythmTimeArray(mRhythm);
                mRhythm.addAll(secondRhythm);
                if (secondRhythm.size() > 0) {
                    maxRhythm = secondRhythm.get(secondRhythm.size() - 1);
                }
            }
        }
        // Hands the finished list to setMaterialList.
        setMaterialList(mMaterialArrayList);
        return mMaterialArrayList;
    }

    /**
     * 得到下一个Rhythm定点
     *
     * @param list 视频定制类
     * @param rhythm rhythm集合
     * @return [开始和结束时间，与下一个Rhythm动画类型]
     */
    public RhythmDuration getMaterialStartRhythm(
            ArrayList<AbstractMaterial> list, ArrayList<Double> rhythm) {
        double startTimeSec = 0.0;
        double endTimeSec = 0.0;
        int count = 0;
        RhythmDuration rhythmDuration = new RhythmDuration();
        rhythmDuration.type = AnimType.COMMON;

        // Null input returns start 0, end 0, location 0 and type COMMON.
        if (list == null || rhythm == null) {
            LOG.e("materialList or rhythm is null object.");
            return rhythmDuration;
        }

        int realSize = list.size();
        if (realSize > 0) {
            startTimeSec = list.get(realSize - 1).mEndTimeSec;
            rhythmDuration.type = getPreviousType(list);
        }

        int rhythmSize = rhythm.size();
        // Uses the first point after the start. If a point equals the start, the following point
        // is used and location points to it. If the equal point is the last one, the end is the
        // start plus 2 s and location is 0. For example, start 8 with [4, 8, 10] gives end 10 and
        // location 2.
        for (int i = 0; i < rhythmSize ; ++i) {
            if (rhythm.get(i) > startTimeSec) {
                count = i;
                endTimeSec = rhythm.get(i);
                break;
            } else if (rhythm.get(i) == startTimeSec) {
                count = i;
                if (count < rhythmSize - 1) {
                    endTimeSec = rhythm.get(count + 1);
                    ++count;
                } else {
                    endTimeSec = startTimeSec + SHORT_RHYTHM_DURATION;
                    count = 0;
                }
                break;
            }
        }

        rhythmDuration.start = startTimeSec;
        rhythmDuration.end = endTimeSec;
        rhythmDuration.location = count;
        return rhythmDuration;
    }

    /**
     * Returns a random ZOOM or MOVE segment of type 2 over the gap. Zoom takes a value of 1 or 2,
     * and move takes a value from 1 to 4.
     */
    public SegmentInfo getMiddleAnimation(double startTime, double toTime) {
        SegmentInfo action = getRuleRandom(UNPAIRED_ACTION).copy();
        action.setType(2);

        if (action.action == AnimType.ZOOM) {
            action.setZoom(getRandomNumber(2, RANDOM_LENGTH));
        }

        if (action.action == AnimType.MOVE) {
            action.setMove(getRandomNumber(4, RANDOM_LENGTH));
        }

        action.startTimeSec = startTime;
        action.endTimeSec = toTime;
        return action;
    }

    public SegmentInfo getMiddleCommonAnimation(double startTime, double toTime) {
        SegmentInfo action = new SegmentInfo(AnimType.COMMON);
        action.startTimeSec = startTime;
        action.endTimeSec = toTime;
        action.setType(2);
        return action;
    }

    public String getMsg() {
        return "Default";
    }

    /**
     * Returns a value from separate to range, both inclusive. For example, (4, 1) gives nextInt(4)
     * + 1, which is 1 to 4.
     */
    public int getRandomNumber(int range, int separate) {
        int max = range - separate;
        return new SecureRandom().nextInt(max + 1) + separate;
    }

    /**
     * Falls back to a default score list for 180 s when there is no media. It also falls back when
     * the list has fewer entries than one per 2 s of the first file's length: a 60 s file needs
     * 30.
     */
    protected List<ScoreInfo> getScore() {
        List<ScoreInfo> scoreinfo = mScoreList;
        if (mMediaFileInfos == null || mMediaFileInfos.length == 0) {
            // Set default score
            LOG.d("mMediaFileInfos is null, get default score!");
            scoreinfo = MediaInfoUtil.getDefaultScoreList(MAX_VIDEO_DURATION);
        } else {
            VideoFileInfo file = (VideoFileInfo) mMediaFileInfos[0];
            double videoDuration = ((double) file.getDurationMs() / 1000);
            if (scoreinfo.isEmpty() || scoreinfo.size() < videoDuration / SCORE_INTERVAL) {
                // Set default score
                scoreinfo = MediaInfoUtil.getDefaultScoreList(videoDuration);
                LOG.d("Score list may be wrong, get default score!");
            }
        }
        return scoreinfo;
    }

    /**
     * Produces an opening segment, then a middle segment only when a gap remains, then a closing
     * segment.
     */
    public ArrayList<SegmentInfo> selectedImageAnimation(ArrayList<AbstractMaterial> list,
                                                         ArrayList<Double> rhythm, int index,
                                                         MediaFileInfo[] mediaFileInfo) {

        ArrayList<SegmentInfo> actionList = new ArrayList<>();
        ImageDuration imageDuration = getImageDisplayDuration(list, rhythm);

        double duration = imageDuration.end - imageDuration.start;
        LOG.d("duration" + duration);

        SegmentInfo firstAction = getFirstAnimation(imageDuration);
        actionList.add(firstAction);

        SegmentInfo secondAction = getEndAnimation(imageDuration, index, mediaFileInfo, firstAction);

        // For example, an unpaired close starts at duration.start, which equals a COMMON opening's
        // end, so no middle segment is added.
        if (secondAction.startTimeSec > firstAction.endTimeSec) {
            SegmentInfo middleAction =
                    getMiddleAnimation(
                            firstAction.endTimeSec, secondAction.startTimeSec);
            actionList.add(middleAction);
        }
        actionList.add(secondAction);
        return actionList;
    }

    /**
     * Produces an opening segment from the previous type, then a COMMON middle segment up to the
     * video's end, with no closing segment.
     */
    ArrayList<SegmentInfo> selectedVideoAnimation(ArrayList<AbstractMaterial> materialList,
                                                    VideoFileInfo info,
                                                    ArrayList<Double> rhythm,
                                                    int index,
                                                    MediaFileInfo[] mediaFileInfo) {
        double[] duration = getVideoDisplayDuration(materialList, info, rhythm, index, mediaFileInfo);
        double startTimeVideo = duration[0];
        double endTimeVideo = duration[1];
        LOG.d("selectedVideoAnimationendTimeVideo" + endTimeVideo
                + "startTimeVideo" + startTimeVideo);
        ImageDuration imageDuration = new ImageDuration();
        imageDuration.start = startTimeVideo;
        imageDuration.end = endTimeVideo;
        imageDuration.type = AnimType.COMMON;

        if (materialList.size() != 0) {
            AnimType previousAction = getPreviousType(materialList);
            imageDuration.type = previousAction;
        }
        int type = info.getMediaType();

        ArrayList<SegmentInfo> actionList = new ArrayList<>();
        // Returns an empty list unless the file reports the video media type.
        if (MediaFileInfo.MEDIA_TYPE_VIDEO == type) {
            SegmentInfo firstCommon = getFirstAnimation(imageDuration);
            actionList.add(firstCommon);
            SegmentInfo secondCommon =
                    getMiddleCommonAnimation(firstCommon.endTimeSec, imageDuration.end);
            actionList.add(secondCommon);
        }
        return actionList;
    }

    /**
     * set time that project must end.
     * @param limitTime video length not longer than the limittime.
     */
    public void setLimitTime(double limitTime) {
        this.mLimitTime = limitTime;
    }

    public void setMediaFileInfo(MediaFileInfo[] mediaFileInfo) {
        this.mMediaFileInfos = mediaFileInfo;
    }

    public void setRhythm(ArrayList<Double> rhythm) {
        if (rhythm == null) {
            LOG.e("rhythm is null object.");
        } else {
            // Stores a shallow copy, so the points getMaterialArrayList appends don't change the
            // caller's list. Null keeps the earlier value.
            this.mRhythm = (ArrayList<Double>) rhythm.clone();
        }
    }

    public void setScoreList(List<ScoreInfo> scores) {
        this.mScoreList = scores;
    }

    /**
     * set relevant info to Strategy, all args cannot be null
     * @param mediaFileInfo file info list of project.
     * @param rhythm rhythm array
     * @param limitTime the time that project must end
     */
    public void updateDetails(MediaFileInfo[] mediaFileInfo, ArrayList<Double> rhythm,
                              double limitTime) {
        this.mMediaFileInfos = mediaFileInfo;
        // Unlike setRhythm, this stores the caller's list itself, so getMaterialArrayList may
        // append points to it.
        this.mRhythm = rhythm;
        this.mLimitTime = limitTime;
    }

    /**
     * Start time and end time of a selected segment, with its transition type.
     */
    public static class ImageDuration {
        double start;
        double end;
        AnimType type;
    }

    /**
     * Rhythm interval, its index in the rhythm list and the previous animation type.
     */
    public static class RhythmDuration {
        double start;
        double end;
        /**
         * Index in the rhythm list of the chosen end point.
         */
        int location;
        /**
         * Last animation type of the previous material, or COMMON when there is none.
         */
        AnimType type;
    }
}
