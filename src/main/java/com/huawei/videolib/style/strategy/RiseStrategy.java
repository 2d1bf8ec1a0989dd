/*
 * Picks the closing (post) animation for each image segment. Indexes listed by
 * MediaInfoUtil.getAnimationPoints get SCALE, which starts before the image end by SCALE's
 * animation duration. All other indexes get a zero-length COMMON at the image end. The
 * four-argument override ignores mid and delegates to the three-argument version.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

public class RiseStrategy extends DefaultTemplateStrategy {
    /**
     * return end animation info of segment specified by index.
     *
     * @param imgDuration image display duration
     * @param index       index of segment
     * @return animation info
     */
    public SegmentInfo getEndAnimation(ImageDuration imgDuration,int index, MediaFileInfo[] infos) {
        AnimType type;
        SegmentInfo segment;
        double start = imgDuration.end;
        double end = imgDuration.end;

        if (MediaInfoUtil.getAnimationPoints(infos).contains(index)) {
            type = AnimType.SCALE;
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
