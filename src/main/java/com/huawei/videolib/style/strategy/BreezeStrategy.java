/*
 * Chooses the end transition for one segment in the breeze style: either a zero-length COMMON cut
 * or a STACKING animation that finishes at the segment end.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.style.AnimType;

public class BreezeStrategy extends DefaultTemplateStrategy {
    private static final int ANIMATION_POINT = 2;

    @Override
    public SegmentInfo getEndAnimation(SegmentInfo beginInfo, ImageDuration duration, int index,
                                       int animationPoint) {
        double startTime;
        double endTime;
        AnimType type;

        // Only even, non-zero indices below animationPoint - 1 get the plain cut; with
        // animationPoint 7, indices 2 and 4 do, while 0, 1, 3, 5 and 6 stack.
        if (index % ANIMATION_POINT == 0 && index != 0 && index < animationPoint - 1) {
            type = AnimType.COMMON;
            startTime = duration.end;
            endTime = duration.end;
        } else {
            type = AnimType.STACKING;
            double animDuration = AnimType.getAnimationDuration(type);
            startTime = duration.end - animDuration;
            endTime = duration.end;
        }
        SegmentInfo animInfo = new SegmentInfo(type).setType(3);
        animInfo.startTimeSec = startTime;
        animInfo.endTimeSec = endTime;
        return animInfo;
    }
}
