/*
 * Picks the closing (post) animation for each image segment. The three-argument getEndAnimation
 * chooses STACKING for indexes in MediaInfoUtil.getAnimationPoints. It chooses COMMON for every
 * second index that is neither first nor last and whose duration type has shouldPair false, and
 * STACKING for all other indexes. The four-argument override ignores mid and delegates.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

public class ReminisenceStrategy extends DefaultTemplateStrategy {
    private static final Logger LOG = Logger.get("ReminisenceStrategy");

    private static final int ANIMATION_POINT = 2;

    /**
     * return end animation info of segment specified by index.
     *
     * @param imgDuration image display duration
     * @param index       index of segment
     * @return animation info
     */
    public SegmentInfo getEndAnimation(ImageDuration imgDuration,int index, MediaFileInfo[] infos){
        AnimType type;
        SegmentInfo segment;
        // Both ends start at the image end. STACKING is moved earlier by its animation duration so
        // it overlaps the image's tail, while COMMON stays a zero-length mark. With 6 entries,
        // index 4 (not an animation point, shouldPair false) gets COMMON and index 5, being last,
        // gets STACKING.
        double start = imgDuration.end;
        double end = imgDuration.end;
        int size=infos.length;

        if ( MediaInfoUtil.getAnimationPoints(infos).contains(index)) {
            type = AnimType.STACKING;
            segment = new SegmentInfo(type).setType(SegmentInfo.TYPE_POST);
            start -= AnimType.getAnimationDuration(type);
        } else if (index % ANIMATION_POINT == 0 && index != 0 && index < size - 1 && !imgDuration.type.shouldPair) {
            type = AnimType.COMMON;
            segment = new SegmentInfo(type).setType(SegmentInfo.TYPE_POST);
        } else {
            type = AnimType.STACKING;
            segment = new SegmentInfo(type).setType(SegmentInfo.TYPE_POST);
            start -= AnimType.getAnimationDuration(type);
        }

        segment.startTimeSec = start;
        segment.endTimeSec = end;

        return segment;
    }

    @Override
    protected SegmentInfo getEndAnimation(
            ImageDuration imgDuration, int index, MediaFileInfo[] infos, SegmentInfo mid) {
        return getEndAnimation(imgDuration, index, infos);
    }
}
