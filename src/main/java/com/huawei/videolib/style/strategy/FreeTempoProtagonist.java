/*
 * Lays out the portrait parent's materials with split segments at index mod 5 == 1 and common
 * segments elsewhere. A two-second freeze frame goes after each material at index mod 5 == 2
 * unless it is the last, and it shifts all later materials. Trimming reuses
 * FreeTempoHighlightStrategy.getResultWithLimitTime, with the limit passed uncapped.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;

/**
 * 自由卡点
 */
public class FreeTempoProtagonist extends PortraitVideoStrategy {
    private static final int FIVE_NUMBER = 5;
    private static final int TWO_NUMBER = 2;
    private static final double FREEZE_TIME = 2.0d;
    private static final int TAIL_TIME = 100;
    private double mMaxTime = 0.0d;

    /**
     * Example with five one-second materials: index 2 (2-3) is followed by a freeze from 3 to 5,
     * and indices 3 and 4 move to 5-6 and 6-7. With only three materials, index 2 is last and gets
     * no freeze.
     */
    private ArrayList<AbstractMaterial> adjustMaterialLayout(
            ArrayList<AbstractMaterial> materialList, double limitTime) {
        ArrayList<AbstractMaterial> resultList = new ArrayList<>();
        int size = materialList.size();
        double totalIncreaseTime = 0d;
        for (int i = 0; i < size; i++) {
            AbstractMaterial material = materialList.get(i);
            // 5个元素To 1:Split 2:驻帧
            if (i % FIVE_NUMBER == 1) {
                // Animation is set before the shift because initAnimation adds totalIncreaseTime
                // itself.
                initAnimation(material, AnimType.SPLIT, totalIncreaseTime);
            } else {
                initAnimation(material, AnimType.COMMON, totalIncreaseTime);
            }
            material.mStartTimeSec = material.mStartTimeSec + totalIncreaseTime;
            material.mEndTimeSec = material.mEndTimeSec + totalIncreaseTime;
            resultList.add(material);
            // 5个元素To 1:Split 2:驻帧
            if (i % FIVE_NUMBER == TWO_NUMBER && i != size - 1) {
                VideoFileInfo videoFileInfo = new VideoFileInfo(mMediaFileInfos[i].getFilePath());
                videoFileInfo.setClipStart(((VideoMaterial) material).getClipEndMs() - TAIL_TIME);
                videoFileInfo.setClipEnd(((VideoMaterial) material).getClipEndMs() - TAIL_TIME);
                VideoMaterial freezeMaterial = new VideoMaterial(videoFileInfo);

                freezeMaterial.mStartTimeSec = material.mEndTimeSec;
                freezeMaterial.mEndTimeSec = material.mEndTimeSec + FREEZE_TIME;
                freezeMaterial.mAspectRatio = material.mAspectRatio;
                initAnimation(freezeMaterial, AnimType.FREEZE, 0d);
                totalIncreaseTime += FREEZE_TIME;
                resultList.add(freezeMaterial);
            }
        }
        // The limit is not capped at mMaxTime, so a limit less than two seconds past the end
        // stretches the last material up to the limit.
        mMaxTime = resultList.get(resultList.size() - 1).mEndTimeSec;
        if (limitTime > 0) {
            return FreeTempoHighlightStrategy.getResultWithLimitTime(limitTime, resultList);
        } else {
            return resultList;
        }
    }

    /**
     * Replaces the animation list with one segment spanning the material's unshifted times plus
     * the offset.
     */
    private void initAnimation(AbstractMaterial material, AnimType animType, double totalIncreaseTime) {
        material.mCurvedAnimation = new ArrayList<>(1);
        SegmentInfo animInfo = new SegmentInfo(animType);
        animInfo.startTimeSec = material.mStartTimeSec + totalIncreaseTime;
        animInfo.endTimeSec = material.mEndTimeSec + totalIncreaseTime;
        material.mCurvedAnimation.add(animInfo);
    }

    /**
     * The limit is set to -1 during the parent call, applied in adjustMaterialLayout, and restored
     * afterwards.
     */
    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        final double limitTime = mLimitTime;
        mLimitTime = -1;
        ArrayList<AbstractMaterial> resultList = adjustMaterialLayout(super.getMaterialArrayList(), limitTime);
        mLimitTime = limitTime;
        return resultList;
    }

    /**
     * 获取最大
     */
    public double getMaxTime() {
        // Returns the untrimmed end from the latest getMaterialArrayList call; 0 before the first.
        return mMaxTime;
    }
}
