/*
 * Rebuilds the parent strategy's material list with animation segments and inserted freeze frames,
 * then optionally trims it to a time limit. getMaterialArrayList takes the parent's list and hands
 * it to adjustMaterialLayout. That method gives a split segment to materials at index mod 5 == 1
 * and a common segment to the rest. It also inserts a two-second still after qualifying materials
 * and shifts every later material by the time inserted so far. getResultWithLimitTime then cuts
 * the result at the limit, and the untrimmed end is kept for getMaxTime.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;

public class FreeTempoHighlightStrategy extends DefaultTemplateStrategy {
    private static final Logger LOG = Logger.get(FreeTempoHighlightStrategy.class.getSimpleName());
    private static final int FIVE_NUMBER = 5;
    private static final int THREE_NUMBER = 3;
    private static final double FREEZE_TIME = 2.0d;
    private static final int TAIL_TIME = 100;
    /**
     * End time in seconds of the untrimmed timeline from the latest layout; 0 until
     * getMaterialArrayList runs.
     */
    private double mMaxTime = 0.0d;

    /**
     * 加驻帧
     */
    private ArrayList<AbstractMaterial> adjustMaterialLayout(ArrayList<AbstractMaterial> materialList,
            double limitTime) {
        // The incoming materials are changed in place and reused, and new freeze materials are
        // added between them. Example with five one-second materials 0-1 to 4-5: index 1 gets
        // SPLIT, index 3 (if a video) is followed by a freeze from 4 to 6, and index 4 moves to
        // 6-7.
        ArrayList<AbstractMaterial> resultList = new ArrayList<>();
        // 5个元素To 1:Split 3:驻帧
        double totalIncreaseTime = 0d;
        int materialSize = materialList.size();
        for (int i = 0; i < materialSize; i++) {
            AbstractMaterial material = materialList.get(i);
            if (i % FIVE_NUMBER == 1) {
                // initAnimation runs before the shift below and adds totalIncreaseTime itself, so
                // the segment matches the shifted material; doing the shift first would add the
                // offset twice.
                initAnimation(material, AnimType.SPLIT, totalIncreaseTime);
            } else {
                initAnimation(material, AnimType.COMMON, totalIncreaseTime);

            }
            material.mStartTimeSec = material.mStartTimeSec + totalIncreaseTime;
            material.mEndTimeSec = material.mEndTimeSec + totalIncreaseTime;
            resultList.add(material);

            // A freeze only follows index mod 5 == 3 with media type 2, and the cast below treats
            // such a material as a VideoMaterial.
            if (i % FIVE_NUMBER == THREE_NUMBER && material.getMediaType() == 2) {
                VideoFileInfo videoFileInfo = new VideoFileInfo(mMediaFileInfos[i].getFilePath());
                // Clip start and end are the same point 100 ms before the source clip end, giving
                // one still frame that is held for FREEZE_TIME.
                videoFileInfo.setClipStart(((VideoMaterial) material).getClipEndMs() - TAIL_TIME);
                videoFileInfo.setClipEnd(((VideoMaterial) material).getClipEndMs() - TAIL_TIME);
                VideoMaterial freezeMaterial = new VideoMaterial(videoFileInfo);

                freezeMaterial.mStartTimeSec = material.mEndTimeSec;
                freezeMaterial.mEndTimeSec = material.mEndTimeSec + FREEZE_TIME;
                freezeMaterial.mAspectRatio = material.mAspectRatio;
                initAnimation(freezeMaterial, AnimType.FREEZE, 0d);
                // Every material after this one is pushed back by another two seconds.
                totalIncreaseTime += FREEZE_TIME;
                resultList.add(freezeMaterial);
            }
        }
        mMaxTime = resultList.get(resultList.size() - 1).mEndTimeSec;
        // Capping the limit at the untrimmed end makes a too-large limit leave the last material
        // ending at the timeline end; a limit of zero or below skips trimming entirely.
        double clampedLimitTime = limitTime > mMaxTime ? mMaxTime : limitTime;
        if (limitTime > 0) {
            return getResultWithLimitTime(clampedLimitTime, resultList);
        } else {
            return resultList;
        }
    }

    /**
     * 按limitTime截取
     */
    static ArrayList<AbstractMaterial> getResultWithLimitTime(double limitTime,
            ArrayList<AbstractMaterial> videoRhythmMaterialList) {
        // Keeps materials in order until the limit. The material that reaches the limit, or leaves
        // less than FREEZE_TIME before it, is stretched or cut to end at the limit, in mEndTimeSec
        // and in its last animation segment, and the walk stops. Example: limit 10 with ends 4,
        // 8.5, 12 keeps the first, extends the second to 10 and drops the third.
        ArrayList<AbstractMaterial> result = new ArrayList<>();

        int size = videoRhythmMaterialList.size();
        for (int index = 0; index < size; index++) {
            double available = limitTime - videoRhythmMaterialList.get(index).mEndTimeSec;
            if (available > 0) {
                // A gap under FREEZE_TIME is absorbed into this material rather than left to a
                // short following piece.
                if (available < FREEZE_TIME) {
                    videoRhythmMaterialList.get(index).mEndTimeSec = limitTime;
                    videoRhythmMaterialList.get(index).mCurvedAnimation
                            .get(videoRhythmMaterialList.get(index).mCurvedAnimation.size() - 1).endTimeSec =
                            limitTime;
                    result.add(videoRhythmMaterialList.get(index));
                    break;
                } else if (available >= FREEZE_TIME) {
                    result.add(videoRhythmMaterialList.get(index));
                }
            } else {
                videoRhythmMaterialList.get(index).mEndTimeSec = limitTime;
                videoRhythmMaterialList.get(index).mCurvedAnimation
                        .get(videoRhythmMaterialList.get(index).mCurvedAnimation.size() - 1).endTimeSec = limitTime;
                result.add(videoRhythmMaterialList.get(index));
                break;
            }
        }
        return result;
    }

    /**
     * 初始化segmentinfo
     */
    private void initAnimation(AbstractMaterial material, AnimType animType, double totalIncreaseTime) {
        // Replaces any existing animation list with one segment of the given type spanning the
        // material's current times plus the offset.
        material.mCurvedAnimation = new ArrayList<>(1);
        SegmentInfo animInfo = new SegmentInfo(animType);
        animInfo.startTimeSec = material.mStartTimeSec + totalIncreaseTime;
        animInfo.endTimeSec = material.mEndTimeSec + totalIncreaseTime;
        material.mCurvedAnimation.add(animInfo);
    }

    /**
     * The limit is set to -1 for the parent call and passed to adjustMaterialLayout instead, then
     * restored so the field keeps its value for later calls.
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
        // Returns the untrimmed end from the most recent getMaterialArrayList call.
        return mMaxTime;
    }
}
