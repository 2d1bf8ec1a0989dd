package com.huawei.videolib.style.strategy;

import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;

/**
 * 《慢场景》
 * 视频和图片按照顺序拼接，时长加倍，视频部分以慢速播放。
 */

public class AestheticismSlowPhotosStrategy extends BreezeStrategy {

    /**
     * factor by which the duration of each material is stretched.
     */
    private static final double DOUBLE_TIME = 2.0f;

    private double mMaxTime = 0;

    /**
     * adjust the material length of every picture and video after changing the length.
     *
     * @param inputMaterialList Picture and video material list.
     * @param limitTime         The length of time for the output video.
     * @return Video material list after adjusting the videos and images' length.
     */
    private ArrayList<AbstractMaterial> adjustMaterialLayout(ArrayList<AbstractMaterial> inputMaterialList,
                                                             double limitTime) {

        ArrayList<AbstractMaterial> materialArrayList = new ArrayList<>();
        AnimType animtype = AnimType.COMMON;
        for (AbstractMaterial material : inputMaterialList) {
            // The cast requires every "video" material to be a VideoMaterial with
            // mFastFragmentInfos already set.
            if ("video".equals(material.getFileType())) {
                ((VideoMaterial) material).mFastFragmentInfos.mSpeed = AestheticismSlowMotionStrategy.SLOW_SPEED;
            }
            // Read before the times are overwritten below, so this is the parent's span doubled.
            double duration = (material.mEndTimeSec - material.mStartTimeSec) * DOUBLE_TIME;
            // first material starts at zero
            double startTimeSec = 0.0;
            if (materialArrayList.isEmpty()) {
                startTimeSec = 0;
            } else if (animtype.shouldPair) {
                // paired animations overlap the previous material
                startTimeSec = materialArrayList.get(materialArrayList.size() - 1).mEndTimeSec - AnimType
                        .getAnimationDuration(animtype) * DOUBLE_TIME;
            } else {
                startTimeSec = materialArrayList.get(materialArrayList.size() - 1).mEndTimeSec;
            }
            // update mStartTimeSec based on animation and also double the material duration
            material.mStartTimeSec = startTimeSec;
            material.mEndTimeSec = startTimeSec + duration;

            // this will also adjust the starting time for the animation of this meterial
            ArrayList<SegmentInfo> segmentInfos = initCurvedAnimation(material);
            material.mCurvedAnimation = segmentInfos;
            animtype = segmentInfos.get(segmentInfos.size() - 1).action;

            materialArrayList.add(material);
        }

        // An empty input list yields an empty layout with no duration.
        if (materialArrayList.isEmpty()) {
            mMaxTime = 0;
            return materialArrayList;
        }
        mMaxTime = materialArrayList.get(materialArrayList.size() - 1).mEndTimeSec;

        // A limit of 0 or less returns the full doubled layout with no clamping.
        double clampedLimitTime = limitTime > mMaxTime ? mMaxTime : limitTime;
        if (limitTime > 0) {
            // every material need satisfy double length limit
            return FreeTempoHighlightStrategy.getResultWithLimitTime(clampedLimitTime, materialArrayList);
        }
        return materialArrayList;
    }

    /**
     * initialize the animation curves.
     *
     * @param inputMaterial video and image material.
     * @return ArrayList of animation curve.
     */
    private ArrayList<SegmentInfo> initCurvedAnimation(AbstractMaterial inputMaterial) {
        ArrayList<SegmentInfo> segmentInfos = new ArrayList<>();
        for (SegmentInfo segmentInfo : inputMaterial.getCurvedAnimation()) {
            SegmentInfo cloneSegmentInfo = new SegmentInfo(segmentInfo.action);
            double startTimeSec = 0.0;
            if (segmentInfos.isEmpty()) {
                // first segment starts with the material
                startTimeSec = inputMaterial.mStartTimeSec;
            } else {
                startTimeSec = segmentInfos.get(segmentInfos.size() - 1).endTimeSec;
            }
            cloneSegmentInfo.startTimeSec = startTimeSec;
            // Segments are placed end to end from the material start, and gaps between the
            // originals are dropped. A 1.0–1.5 s segment becomes 1.0 s long.
            cloneSegmentInfo.endTimeSec = startTimeSec + (segmentInfo.endTimeSec - segmentInfo.startTimeSec)
                    * DOUBLE_TIME;

            if (cloneSegmentInfo.endTimeSec > inputMaterial.mEndTimeSec) {
                cloneSegmentInfo.endTimeSec = inputMaterial.mEndTimeSec;
            }

            segmentInfos.add(cloneSegmentInfo);
        }

        return segmentInfos;
    }

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        double limitTime = mLimitTime;
        // clear original mLimitTime
        mLimitTime = -1;
        ArrayList<AbstractMaterial> materialList = adjustMaterialLayout(super.getMaterialArrayList(), limitTime);
        // reset back to the input limit time
        mLimitTime = limitTime;

        return materialList;
    }

    public double getMaxTime() {
        return mMaxTime;
    }
}
