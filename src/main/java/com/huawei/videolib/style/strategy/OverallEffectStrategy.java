package com.huawei.videolib.style.strategy;

import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.util.Copyable;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Video template animation management class
 */
public class OverallEffectStrategy {
    private static final double BASE_TIME = 5.0;
    private static final double OVERALL_EFFECT_DURATION = 1.0;
    /**
     * The two effect templates. Picked entries are copied, so these are never changed.
     */
    private static final SegmentInfo[] SPECIAL_ACTION =
        new SegmentInfo[] {new SegmentInfo(AnimType.FLASH_WHITE), new SegmentInfo(AnimType.LIGHT_EFFECT)};
    private ArrayList<AbstractMaterial> mMediaFileInfos;
    private ArrayList<SegmentInfo> mSpecialAnimation = new ArrayList<>();

    /**
     * Generate random numbers based on size of the array
     *
     * @param size effect array size
     * @return Random number
     */
    private int getRandomNumber(int size) {
        // A new SecureRandom is created on each call. Returns a value from 0 to size - 1.
        SecureRandom random = new SecureRandom();
        return random.nextInt(size);
    }

    /**
     *  According rule of random, get random segment effect
     *
     * @param sSegment Effect template array
     * @return Corresponding effect
     */
    private <T extends Copyable<T>> T getRuleRandom(T[] sSegment) {
        return sSegment[getRandomNumber(sSegment.length)].copy();
    }

    /**
     * Select a different way of presentation for video materials
     *
     * @return Different video rendering materials
     */
    public ArrayList<SegmentInfo> getVideoSpecialAnim() {
        // The same list is refilled on each call, so earlier results are overwritten.
        mSpecialAnimation.clear();
        int size = mMediaFileInfos.size();
        double specialAnimTime = BASE_TIME;
        for (int i = 0; i < size; i++) {
            // The first material starting at or after each 5 s threshold gets an effect. The
            // threshold advances by 5 s only when an effect is added. Starts 0, 4, 7 and 16 give
            // effects at 7 and 16.
            if (mMediaFileInfos.get(i).mStartTimeSec >= specialAnimTime) {
                SegmentInfo specialAnimInfo =
                    getRuleRandom(SPECIAL_ACTION).setType(1);
                // The same effect is never used twice in a row. A repeat is swapped for the other
                // one.
                if (mSpecialAnimation.size() > 0
                    && specialAnimInfo.action
                    == mSpecialAnimation.get(mSpecialAnimation.size() - 1).action) {
                    specialAnimInfo = specialAnimInfo.action == AnimType.LIGHT_EFFECT
                        ? new SegmentInfo(AnimType.FLASH_WHITE).setType(1)
                        : new SegmentInfo(AnimType.LIGHT_EFFECT).setType(1);
                }
                specialAnimInfo.startTimeSec = mMediaFileInfos.get(i).mStartTimeSec;
                // Each effect lasts 1 s from the material's start.
                specialAnimInfo.endTimeSec = specialAnimInfo.startTimeSec + OVERALL_EFFECT_DURATION;
                mSpecialAnimation.add(specialAnimInfo);
                specialAnimTime += BASE_TIME;
            }
        }
        return mSpecialAnimation;
    }

    /**
     * Set MediaFileInfo
     *
     * @param mediaFileInfos Collection of media source files
     */
    public void setMediaFileInfo(ArrayList<AbstractMaterial> mediaFileInfos) {
        this.mMediaFileInfos = mediaFileInfos;
    }
}
