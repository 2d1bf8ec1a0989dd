/*
 * Finds where light-effect transitions belong in an ordered list of image and video materials,
 * centring each window on the end time of a material at an image/video boundary. setMediaFileInfo
 * must be called first; getVideoSpecialAnim then scans the list from both ends at once, takes the
 * window length from getAnimationDuration, and clears and refills one shared result list on every
 * call.
 */
package com.huawei.videolib.style.strategy;

import android.util.Log;

import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;

/**
 * Overall light effect strategy for the breeze style.
 */
public class BreezeOverallEffectStrategy {
    private static final int ONE_LOCATION = 1;
    private final int MIN_MATERIALS = 3;
    private ArrayList<AbstractMaterial> mMediaFileInfos;
    private ArrayList<SegmentInfo> mSpecialAnimation = new ArrayList<>();

    /**
     * get animation time
     *
     * @param type the type of animation
     * @return double value
     */
    public double getAnimationDuration(AnimType type) {
        // Only STACKING, SCALE, ROTATION and SLIP have their own lengths; any other type,
        // LIGHT_EFFECT included, gets 1.0 seconds.
        double duration;
        switch (type) {
        case STACKING:
        case SCALE:
        case ROTATION:
            duration = 0.5;
            break;
        case SLIP:
            duration = 0.8;
            break;
        default:
            duration = 1.0;
            break;
        }
        return duration;
    }

    /**
     * get overall video animation
     *
     * @return special animation list
     */
    public ArrayList<SegmentInfo> getVideoSpecialAnim() {
        mSpecialAnimation.clear();
        int size = mMediaFileInfos.size();
        // Index of the first image found directly before a video, or -1 until one is found; once
        // set, the left-hand check never fires again.
        int leftPoint = -1;
        double duration = getAnimationDuration(AnimType.LIGHT_EFFECT);
        for (int left = 0; left < size; left++) {
            AbstractMaterial leftInfo = mMediaFileInfos.get(left);
            // The right index walks the list backwards, so with size 5, left 1 pairs with right 3.
            int right = size - 1 - left;
            AbstractMaterial rightInfo = mMediaFileInfos.get(right);

            // Left scan: an image followed by a video marks the cut at the image's end.
            if ("image".equals(leftInfo.getFileType())
                    && left < size - 1 && leftPoint == -1
                    && "video".equals(mMediaFileInfos.get(left + 1).getFileType())) {
                SegmentInfo specialAnimationInfo = new SegmentInfo(AnimType.LIGHT_EFFECT);
                // The window is centred on the cut: with duration 1.0 and an end time of 4.0
                // seconds, it runs from 3.5 to 4.5.
                specialAnimationInfo.startTimeSec = mMediaFileInfos.get(left).mEndTimeSec - (duration / 2);
                specialAnimationInfo.endTimeSec = mMediaFileInfos.get(left).mEndTimeSec + (duration / 2);
                mSpecialAnimation.add(specialAnimationInfo);
                Log.d("BreezeOverallEffectStrategy"," i "+ left);
                leftPoint = left;
            }
            // Right scan: an image preceded by a video marks the cut at that video's end.
            if ("image".equals(rightInfo.getFileType()) && right - 1 >= 0) {
                AbstractMaterial nextStartMaterialInfo = mMediaFileInfos.get(right - 1);
                if ("video".equals(nextStartMaterialInfo.getFileType())) {
                    if (leftPoint != -1) {
                        // No effect is added here when this video is the one right after the image
                        // found by the left scan.
                        if (!mMediaFileInfos.get(right - 1).equals(mMediaFileInfos.get(leftPoint + 1))) {
                            SegmentInfo specialAnimationInfo = new SegmentInfo(AnimType.LIGHT_EFFECT);
                            specialAnimationInfo.startTimeSec = nextStartMaterialInfo.mEndTimeSec - (duration / 2);
                            specialAnimationInfo.endTimeSec = nextStartMaterialInfo.mEndTimeSec + (duration / 2);
                            mSpecialAnimation.add(specialAnimationInfo);
                        }
                    } else {
                        if ("video".equals(nextStartMaterialInfo.getFileType())) {
                            SegmentInfo specialAnimationInfo = new SegmentInfo(AnimType.LIGHT_EFFECT);
                            specialAnimationInfo.startTimeSec = nextStartMaterialInfo.mEndTimeSec - (duration / 2);
                            specialAnimationInfo.endTimeSec = nextStartMaterialInfo.mEndTimeSec + (duration / 2);
                            mSpecialAnimation.add(specialAnimationInfo);
                        }
                    }
                }
            }
        }
        // Fallback when no boundary was found and there are at least four materials: one window is
        // centred on the end of the second-to-last material.
        if (mSpecialAnimation.size() == 0 && size > MIN_MATERIALS) {
            double time = mMediaFileInfos.get(size - 1 - ONE_LOCATION).mEndTimeSec;
            double startTime = time - duration / 2;
            double endTime = time + duration / 2;
            SegmentInfo specialAnimationInfo = new SegmentInfo(AnimType.LIGHT_EFFECT);
            specialAnimationInfo.startTimeSec = startTime;
            specialAnimationInfo.endTimeSec = endTime;
            mSpecialAnimation.add(specialAnimationInfo);
        }
        return mSpecialAnimation;
    }

    /**
     * Must be called before getVideoSpecialAnim; the list is stored, not copied.
     */
    public void setMediaFileInfo(ArrayList<AbstractMaterial> fileInfos) {
        mMediaFileInfos = fileInfos;
    }
}
