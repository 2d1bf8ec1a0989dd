/*
 * Picks the closing (post) animation for each image segment. Every fourth index gets STACKING, if
 * it is neither first nor last and its duration type has shouldPair false. STACKING starts earlier
 * than the image end by its animation duration; all other indexes get a zero-length COMMON at the
 * end. With 10 entries, only indexes 4 and 8 can get STACKING. The four-argument override ignores
 * mid and delegates.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.AnimType;

public class WalkStrategy extends DefaultTemplateStrategy {
    private static final Logger LOG = Logger.get("WalkStrategy");

    private static final int ANIMATION_POINT = 4;

    public WalkStrategy() {
    }

    /**
     * return end animation info of segment specified by index.
     *
     * @param imgDuration image display duration
     * @param index       index of segment
     * @return animation info
     */
    public SegmentInfo getEndAnimation(ImageDuration imgDuration,
            int index, MediaFileInfo[] infos) {
        AnimType type;
        SegmentInfo segment;
        double start = imgDuration.end;
        double end = imgDuration.end;
        int size = infos.length;

        if (index % ANIMATION_POINT == 0 && index != 0 && index < size - 1 && !imgDuration.type.shouldPair) {
            type = AnimType.STACKING;
            segment = new SegmentInfo(type).setType(SegmentInfo.TYPE_POST);
            start -= AnimType.getAnimationDuration(type);
        } else {
            type = AnimType.COMMON;
            segment = new SegmentInfo(type).setType(SegmentInfo.TYPE_POST);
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
