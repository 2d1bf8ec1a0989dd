/*
 * Fits media into a ten-second rhythm. Beat times come from mRhythm through RhythmInfoUtil and are
 * matched to the media entries. Each image or video becomes a material whose animations come from
 * selectedImageAnimation or selectedVideoAnimation, given the materials built so far. Each
 * material spans from its first animation's start to its last animation's end, and the loop stops
 * at the last beat. getMaterialStartRhythm finds where the next material starts and the next beat
 * after it, and getImageDisplayDuration repackages that result.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;

import java.util.ArrayList;

/**
 * strategy that fits the materials into a ten-second rhythm.
 */

public class TenSecondsStrategy extends DefaultTemplateStrategy {
    private static final Logger LOG = Logger.get("TenSecondsStrategy");

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        ArrayList<AbstractMaterial> materials = new ArrayList<>();

        ArrayList<Double> ten = RhythmInfoUtil.getTenSecondsRhythm(mRhythm);
        ArrayList<Double> rhythm = RhythmInfoUtil.getMaterialRhythm(mMediaFileInfos, ten);

        // The last beat marks where the layout stops; rhythm must hold at least one value here or
        // get throws.
        double finallyRhythmTime = rhythm.get(rhythm.size() - 1);
        int loopSize = rhythm.size();

        // Stops at whichever runs out first, beats or media entries.
        for (int i = 0; i < loopSize && i < mMediaFileInfos.length; i++) {
            MediaFileInfo info = mMediaFileInfos[i];
            AbstractMaterial material;

            if (info.getMediaType() == MediaFileInfo.MEDIA_TYPE_IMAGE) {
                material = new ImageMaterial((ImageFileInfo) info);
            } else if (info.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                material = new VideoMaterial((VideoFileInfo) info);
            } else {
                LOG.w("error file " + info.getFilePath() + ", type " + info.getMediaType());
                // Unsupported entries add no material and use up no place in the list.
                continue;
            }

            material.mCurvedAnimation = new ArrayList<>();
            material.mMediaUri = info.getFilePath();
            material.mAspectRatio = MediaInfoUtil.getAspectRatio(info);
            Boolean isVideo = false;

            LOG.d("ArrayList<ImageMaterial> " + i + " " + material.mType);
            // Any material whose mType is not "image" is handled as video and its info cast to
            // VideoFileInfo.
            if ("image".equals(material.mType)) {
                material.mCurvedAnimation = selectedImageAnimation(materials, rhythm, i,
                                                                   mMediaFileInfos);
            } else {
                VideoFileInfo fileInfo = (VideoFileInfo) info;
                material.mCurvedAnimation = selectedVideoAnimation(materials, fileInfo, rhythm, i,
                                                                   mMediaFileInfos);

                isVideo = true;
                // The span covered by the animations sets how much of the video is shown:
                // animations 2.0–2.5 and 3.5–4.0 give 2.0 s, and calculateClipDuration returns the
                // clip start and end for that span.
                double segmentTime = material.mCurvedAnimation.get(material.mCurvedAnimation.size() - 1).endTimeSec
                        - material.mCurvedAnimation.get(0).startTimeSec;
                double[] duration = calculateClipDuration(fileInfo, segmentTime);

                if (material instanceof VideoMaterial) {
                    ((VideoMaterial) material).mClipStartSec = duration[0];
                    ((VideoMaterial) material).mClipEndSec = duration[1];
                }
            }

            // Material bounds come from the animation list, which must be non-empty here.
            material.mStartTimeSec = material.mCurvedAnimation.get(0).startTimeSec;
            material.mEndTimeSec = material.mCurvedAnimation.get(material.mCurvedAnimation.size() - 1).endTimeSec;

            materials.add(material);
            LOG.d("mCurvedAnimation end time: " + material.mEndTimeSec + " endRhythmTime " + finallyRhythmTime);

            // stop once the last rhythm point is reached; an image then ends at 10 seconds.
            if (material.mEndTimeSec >= finallyRhythmTime) {
                if (!isVideo) {
                    material.mEndTimeSec = 10;
                }
                break;
            } else {
                LOG.d(material.mMediaUri + " startTimeSec"
                               + material.mStartTimeSec + " EndTimeSec"
                               + material.mEndTimeSec);
            }
        } // end for

        // Stores the result for later calls before returning it.
        setMaterialList(materials);
        return materials;
    }

    @Override
    public ImageDuration getImageDisplayDuration(ArrayList<AbstractMaterial> materials,
            ArrayList<Double> rhythm) {
        // Only start, end and type are carried over; the beat location found is not used here.
        RhythmDuration result = getMaterialStartRhythm(materials, rhythm);
        double startTime = result.start;
        double endTime = result.end;
        AnimType type = result.type;

        ImageDuration duration = new ImageDuration();
        duration.start = startTime;
        duration.end = endTime;
        duration.type = type;
        return duration;
    }

    @Override
    public RhythmDuration getMaterialStartRhythm(ArrayList<AbstractMaterial> materialList, ArrayList<Double> rhythm) {
        // When either input is null the result stays COMMON with start and end 0.
        RhythmDuration duration = new RhythmDuration();
        double startTime = 0;
        double endTime = 0;
        duration.type = AnimType.COMMON;

        if (materialList == null || rhythm == null) {
            LOG.e("materialList or rhythm is null object.");
        } else {
            int loopSize = materialList.size();
            if (loopSize <= 0) {
                startTime = 0;
            } else {
                // The next material starts where the last built one ends, and its type follows
                // getPreviousType.
                startTime = materialList.get(loopSize - 1).mEndTimeSec;
                duration.type = getPreviousType(materialList);
            }

            int location = 0;
            int rhythmLoopSize = rhythm.size();

            // End is the first beat after start; if start lies exactly on a beat, the following
            // beat is used. With rhythm [0, 1.5, 3.0], start 0 gives end 1.5 at location 1, start
            // 1.5 gives 3.0 at location 2, and a start past every beat leaves end 0 at location 0.
            for (int i = 0; i < rhythmLoopSize; i++) {
                if (rhythm.get(i) > startTime) {
                    endTime = rhythm.get(i);
                    location = i;
                    break;
                } else if (rhythm.get(i) == startTime) {
                    endTime = rhythm.get(i + 1);
                    location = i + 1;
                    break;
                }
            }

            duration.start = startTime;
            duration.end = endTime;
            duration.location = location;
        }
        return duration;
    }
}
