package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.List;

/**
 * Finds a lane with room for an asset from startTime to endTime, adding a lane when none has.
 */
public final class LaneSizeCheckUtils {
    private LaneSizeCheckUtils() {
    }

    /**
     * A picture-in-picture video lane (not the main lane 0) free over the time, or a new one.
     */
    public static HVELane getPipFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        List<HVEVideoLane> lanes = timeLine.getAllVideoLane();
        for (int i = 1; i < lanes.size(); i++) {
            if (!lanes.get(i).overlapsRange(startTime, endTime - startTime)) {
                return lanes.get(i);
            }
        }
        return timeLine.appendVideoLane();
    }

    /**
     * An audio lane free over the time, or a new one.
     */
    public static HVELane getAudioFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
            if (!lane.overlapsRange(startTime, endTime - startTime)) {
                return lane;
            }
        }
        return timeLine.appendAudioLane();
    }
}
