package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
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
    public static HVEAudioLane getAudioFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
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

    /**
     * A sticker (text) lane free over the time, or a new one.
     */
    public static HVEStickerLane getStickerFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
            if (!lane.overlapsRange(startTime, endTime - startTime)) {
                return lane;
            }
        }
        return timeLine.appendStickerLane();
    }

    /**
     * A special-effect lane (type EFFECT) free over the time, or a new one.
     */
    public static HVEEffectLane getSpecialFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
        return getEffectFreeLan(editor, HVEEffectLane.HVEEffectLaneType.EFFECT, startTime, endTime);
    }

    /**
     * A filter lane (type ADJUST) free over the time, or a new one.
     */
    public static HVEEffectLane getFilterFreeLan(HuaweiVideoEditor editor, long startTime, long endTime) {
        return getEffectFreeLan(editor, HVEEffectLane.HVEEffectLaneType.ADJUST, startTime, endTime);
    }

    private static HVEEffectLane getEffectFreeLan(HuaweiVideoEditor editor, HVEEffectLane.HVEEffectLaneType type,
        long startTime, long endTime) {
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        for (HVEEffectLane lane : timeLine.getAllEffectLane(type)) {
            boolean free = true;
            for (HVEEffect effect : lane.getEffects()) {
                // Ranges that only touch at a boundary do not overlap.
                if (startTime < effect.getEndTime() && endTime > effect.getStartTime()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return lane;
            }
        }
        return timeLine.appendEffectLane(type);
    }
}
