/*
 * Compresses the default layout in time: it runs the base layout without a limit, then moves
 * materials back to back and shortens each by a speed factor. Materials of media type 2 also get a
 * FastFragmentInfo recording their new span and source clip window. Afterwards a positive limit,
 * clamped to the compressed length, cuts the list. The compressed length is stored for
 * getMaterialMaxTime callers through getMaxTime.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;

public class FasterForHighlights extends DefaultTemplateStrategy {
    /**
     * Speed factor for media type 1 materials; media type 2 uses TYPE_FASTER * 2, which is 4.
     */
    private static final float FASTER_IMAGE = 2.0f;
    /**
     * End time of the last compressed material, set on each getMaterialArrayList call.
     */
    private double mMaxTime = 0;

    private ArrayList<AbstractMaterial> adjustMaterialLayout(
            ArrayList<AbstractMaterial> materialArrayList, double limitTime) {
        ArrayList<AbstractMaterial> adjustMaterialList = new ArrayList<>();
        double startTime = 0.0;
        for(AbstractMaterial material : materialArrayList) {
            AbstractMaterial resultMaterial ;
            if (material.getMediaType() == 1) {
                resultMaterial = initAbstractMaterial(
                        startTime, material, FASTER_IMAGE);
            } else if (material.getMediaType() == 2) {
                resultMaterial = initAbstractMaterial(
                        startTime, material, FastFragmentInfo.TYPE_FASTER * 2);
                FastFragmentInfo fastFragmentInfo =
                        initFastFragmentInfo((VideoMaterial)resultMaterial);
                ((VideoMaterial) resultMaterial).mFastFragmentInfos = fastFragmentInfo;
            } else {
                resultMaterial = material;
            }
            // initAbstractMaterial changes the material in place, so this is its new end and the
            // next material starts there. Other types keep their original times.
            startTime = material.mEndTimeSec;
            adjustMaterialList.add(resultMaterial);
        }

        mMaxTime = adjustMaterialList.get(adjustMaterialList.size() - 1).mEndTimeSec;
        double clampedTime = limitTime > mMaxTime ? mMaxTime : limitTime;
        if (limitTime > 0) {
            return getResultWithLimitTime(clampedTime, adjustMaterialList);
        }
        return adjustMaterialList;
    }

    private static ArrayList<AbstractMaterial> getResultWithLimitTime(
            double limitTime, ArrayList<AbstractMaterial> materialArrayList) {
        ArrayList<AbstractMaterial> adjustMaterialList = new ArrayList<>();
        // Keeps materials ending before the limit. The first one that ends at or after the limit
        // has its end, its last segment and any fast fragment end set to the limit, and the loop
        // stops. For example, limit 10 with ends 4, 8 and 12 gives a third material ending at 10.
        for(int i = 0, size = materialArrayList.size(); i < size;) {
            double time = limitTime - materialArrayList.get(i).mEndTimeSec;
            if (time > 0) {
                adjustMaterialList.add(materialArrayList.get(i));
                ++i;
            } else {
                materialArrayList.get(i).mEndTimeSec = limitTime;
                int actionEnd = materialArrayList.get(i).mCurvedAnimation.size() - 1;
                materialArrayList.get(i).mCurvedAnimation
                        .get(actionEnd).endTimeSec = limitTime;
                if (materialArrayList.get(i).getMediaType() == 2) {
                    ((VideoMaterial) materialArrayList.get(i)).mFastFragmentInfos.mEndTimeSec = limitTime;
                }
                adjustMaterialList.add(materialArrayList.get(i));
                break;
            }
        }
        return adjustMaterialList;
    }

    /**
     * Moves the material to startTime and divides its length by speed. For example, a 6 s material
     * at speed 4 lasts 1.5 s. Its segments become one COMMON segment.
     */
    private AbstractMaterial initAbstractMaterial(
            double startTime, AbstractMaterial material, double speed) {
        double duration = material.mEndTimeSec - material.mStartTimeSec;
        material.mStartTimeSec = startTime;
        material.mEndTimeSec = duration / speed + material.mStartTimeSec;
        SegmentInfo action = new SegmentInfo(AnimType.COMMON);
        action.startTimeSec = material.mStartTimeSec;
        action.endTimeSec = material.mEndTimeSec;
        material.mCurvedAnimation = new ArrayList<SegmentInfo>(1) {{ add(action); }};
        return material;
    }

    private FastFragmentInfo initFastFragmentInfo(VideoMaterial videoMedia) {
        FastFragmentInfo info = new FastFragmentInfo();
        info.mSpeed = 4f;
        info.mSartTimeSec = videoMedia.mStartTimeSec;
        info.mEndTimeSec = videoMedia.mEndTimeSec;
        info.mStartDisplayTimeSec = videoMedia.mClipStartSec;
        info.mEndDisplayTimeSec = videoMedia.mClipEndSec;
        info.mType = FastFragmentInfo.TYPE_FASTER;
        return info;
    }

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        // The base layout runs with the limit disabled so it doesn't cut, and the limit is
        // restored afterwards. The limit is then applied to the compressed timeline.
        double bak = mLimitTime;
        mLimitTime = -1;
        ArrayList<AbstractMaterial> list = adjustMaterialLayout(super.getMaterialArrayList(), bak);
        mLimitTime = bak;
        return list;
    }

    public double getMaxTime() {
        return mMaxTime;
    }
}
