/*
 * Decides, from the timeline's current time, whether the editor can place a new audio asset,
 * picture-in-picture asset, effect or lane, and reports the longest video lane. The audio and
 * picture-in-picture checks first look for an existing lane whose assets leave a window of 100
 * after the current time free. Only if no such lane exists do they fall back to a lane-count
 * limit. The audio limit depends on whether the device is low on memory, and the
 * picture-in-picture limit comes from the device profile.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.List;

@KeepOriginal
public class LaneCheckUtil {

    /**
     * Audio lane limits chosen by isAudioLaneOutOfSize from the device's memory class.
     */
    private static final int HIGH_MEMORY_MAX_AUDIO_SIZE = 6;

    private static final int LOW_MEMORY_MAX_AUDIO_SIZE = 3;

    /**
     * 获取视频轨道最大时间
     */
    public static long getVideoLineDuration(HVETimeLine timeLine) {
        if (timeLine == null) {
            return -1L;
        }
        // -1 is returned for a null timeline or no lanes; otherwise the maximum lane duration
        // replaces it.
        long maxTime = -1L;
        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        if (videoLanes==null || videoLanes.isEmpty()){
            return maxTime;
        }
        for (HVEVideoLane t:videoLanes){
            maxTime = Math.max(maxTime,t.getDuration());
        }
        return maxTime;
    }

    public static boolean isCanAddAudio(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return false;
        }
        List<HVEAudioLane> audioLanes = editor.getTimeLine().getAllAudioLane();
        long startTime = editor.getTimeLine().getCurrentTime();
        // The candidate slot runs from the current time to 100 after it.
        long endTime = startTime + 100L;
        // With zero or one audio lane the answer is true without checking any assets.
        if (audioLanes.size() <= 1) {
            return true;
        }
        for (int index = 0; index < audioLanes.size(); index++) {
            HVEAudioLane hveAudioLane = audioLanes.get(index);
            if (hveAudioLane == null) {
                return true;
            }
            List<HVEAsset> assets = hveAudioLane.getAssets();
            if (assets == null || assets.isEmpty()) {
                return true;
            }
            boolean canAdd = true;
            for (HVEAsset asset : assets) {
                // Any overlap between the slot and an asset blocks the lane. With a slot of 1000
                // to 1100, an asset at 1050 to 2000 overlaps through the third clause, while one
                // at 1100 to 2000 does not, because the ends only touch.
                if ((startTime <= asset.getStartTime() && endTime >= asset.getEndTime()) || (startTime >= asset.getStartTime() && startTime < asset.getEndTime()) || (endTime > asset.getStartTime() && endTime <= asset.getEndTime())) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                return true;
            }
        }
        // No existing lane has room, so the answer depends on whether another lane may be created.
        return isAudioLaneOutOfSize(editor);
    }

    public static boolean isAudioLaneOutOfSize(HuaweiVideoEditor editor) {
        int maxSize = MemoryInfoUtil.isLowMemoryDevice() ? LOW_MEMORY_MAX_AUDIO_SIZE : HIGH_MEMORY_MAX_AUDIO_SIZE;
        // True while the lane count is below the limit: a low-memory device with 3 audio lanes
        // gets false.
        return editor != null
                && editor.getTimeLine() != null
                && editor.getTimeLine().getAllAudioLane().size() < maxSize;
    }

    public static boolean isCanAddEffectLane(HuaweiVideoEditor editor, boolean ignoreMinStayTime) {
        // Returns true before any null check, so a null editor passes when the flag is set.
        if (ignoreMinStayTime) {
            return true;
        }
        if (editor == null) {
            return false;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        long currentTime = timeLine.getCurrentTime();
        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        if (ArrayUtil.isEmpty(videoLanes)) {
            return false;
        }
        for (HVEVideoLane videoLane : videoLanes) {
            // Needs some video lane that has started by the current time and runs more than 100
            // beyond it.
            if (currentTime >= videoLane.getStartTime() && (videoLane.getEndTime() - currentTime) > 100L) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCanAddLane(HuaweiVideoEditor editor) {
        if (editor == null) {
            return false;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        // 当前时间点之后至少需要200ms空闲时间
        long duration = timeLine.getEndTime() - timeLine.getCurrentTime();
        // With an end time of 5000 and a current time of 4850 only 150 remains, so a lane cannot
        // be added.
        return duration >= 200L;
    }

    public static boolean isCanAddPip(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return false;
        }
        List<HVEVideoLane> videoLands = editor.getTimeLine().getAllVideoLane();
        long startTime = editor.getTimeLine().getCurrentTime();
        long endTime = startTime + 100L;
        if (videoLands.size() <= 1) {
            return true;
        }
        // Starting at index 1 skips the first video lane; only the later lanes are checked for a
        // free slot.
        for (int index = 1; index < videoLands.size(); index++) {
            boolean result = true;
            List<HVEAsset> effects = videoLands.get(index).getAssets();
            for (HVEAsset effect : effects) {
                if ((startTime <= effect.getStartTime() && endTime >= effect.getEndTime()) || (startTime >= effect.getStartTime() && startTime < effect.getEndTime()) || endTime > effect.getStartTime() && endTime <= effect.getEndTime()) {
                    result = false;
                    break;
                }
            }
            if (result) {
                return true;
            }
        }
        return isPipLaneOutOfSize(editor);
    }

    public static boolean isPipLaneOutOfSize(HuaweiVideoEditor editor) {
        if (editor == null) {
            return false;
        }
        // Adding 1 counts the first video lane. A profile maximum of 2 gives 3, so a timeline that
        // already has 3 video lanes returns false.
        int maxVttNum = DeviceProfile.getInstance().getMaxPipNum() + 1;
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        return timeLine.getAllVideoLane().size() < maxVttNum;
    }
}
