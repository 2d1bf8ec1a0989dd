/*
 * Chooses the end transition for one segment in the cute style: a segment whose index is an
 * animation point rotates out over the last part of its duration, and any other segment ends with
 * a zero-length COMMON cut at its end time.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

public class CuteStrategy extends DefaultTemplateStrategy {
    public SegmentInfo getEndAnimation(ImageDuration duration, int index, MediaFileInfo[] fileInfos) {
        SegmentInfo endInfo;
        double startTime;
        double endTime;
        // The animation points are recomputed from fileInfos on every call.
        if (MediaInfoUtil.getAnimationPoints(fileInfos).contains(index)) {
            AnimType type = AnimType.ROTATION;
            endInfo = new SegmentInfo(type).setType(3);
            double animDuration = AnimType.getAnimationDuration(type);
            startTime = duration.end - animDuration;
            endTime = duration.end;
        } else {
            AnimType type = AnimType.COMMON;
            endInfo = new SegmentInfo(type).setType(3);
            startTime = duration.end;
            endTime = duration.end;
        }
        endInfo.startTimeSec = startTime;
        endInfo.endTimeSec = endTime;
        return endInfo;
    }

    @Override
    protected SegmentInfo getEndAnimation(ImageDuration duration, int index, MediaFileInfo[] fileInfos,
            SegmentInfo beginInfo) {
        // The begin segment plays no part in the result, so both overloads give the same answer.
        return getEndAnimation(duration, index, fileInfos);
    }
}
