/*
 * Scans a timeline for assets, effects and lanes. Asset and lane lookups go through getAllLanes,
 * which lists video, then audio, then sticker lanes, and they return the first match or null;
 * effects are searched separately in the effect lanes. Main-lane checks use the timeline's first
 * video lane, and enterCutCache must come before combineCutCache for a cut's actions to become one
 * undo step.
 */
package com.huawei.hms.videoeditor.ui.track;

import android.app.Activity;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds assets, effects and lanes of a timeline.
 */
public class AssetUtil {
    /**
     * A linear scan over every lane; a uuid present on two lanes resolves to the one found first
     * in getAllLanes order.
     */
    public static HVEAsset getAssetByUUID(String uuid, HuaweiVideoEditor editor) {
        if (uuid == null || editor == null || editor.getTimeLine() == null) {
            return null;
        }
        for (HVELane lane : getAllLanes(editor.getTimeLine())) {
            for (HVEAsset asset : lane.getAssets()) {
                if (uuid.equals(asset.getUuid())) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * Effect lanes are not part of getAllLanes, so they get their own scan.
     */
    public static HVEEffect getEffectByUUID(String uuid, HuaweiVideoEditor editor) {
        if (uuid == null || editor == null || editor.getTimeLine() == null) {
            return null;
        }
        for (HVEEffectLane lane : editor.getTimeLine().getAllEffectLane()) {
            for (HVEEffect effect : lane.getEffects()) {
                if (uuid.equals(effect.getUuid())) {
                    return effect;
                }
            }
        }
        return null;
    }

    public static HVELane getHveLaneByAsset(HVEAsset asset, HVETimeLine timeLine) {
        if (asset == null || timeLine == null) {
            return null;
        }
        for (HVELane lane : getAllLanes(timeLine)) {
            // The lane type is compared first, so only lanes of the asset's kind are searched;
            // contains matches through the asset's equals.
            if (lane.getType() == getLaneTypeByAsset(asset) && lane.getAssets().contains(asset)) {
                return lane;
            }
        }
        return null;
    }

    /**
     * asset must be non-null. Audio goes to audio lanes, stickers and words to sticker lanes, and
     * every other type to video lanes.
     */
    public static HVELane.HVELaneType getLaneTypeByAsset(HVEAsset asset) {
        switch (asset.getType()) {
            case AUDIO:
                return HVELane.HVELaneType.AUDIO;
            case STICKER:
            case WORD:
                return HVELane.HVELaneType.STICKER;
            default:
                return HVELane.HVELaneType.VIDEO;
        }
    }

    /**
     * A video or picture on lane 0.
     */
    public static boolean isMainLanAsset(HVEAsset asset) {
        // Both the lane type and index 0 are needed; an audio asset on lane 0 is not a main-lane
        // asset.
        return asset != null && getLaneTypeByAsset(asset) == HVELane.HVELaneType.VIDEO && asset.getLaneIndex() == 0;
    }

    /**
     * The asset of the lane playing at the time; at a shared edge the following one.
     */
    public static HVEAsset getAssetByCurrentTime(HVELane lane, long currentTime) {
        if (lane == null) {
            return null;
        }
        List<HVEAsset> assets = lane.getAssets();
        // Each asset covers [start, end), so the later asset wins at a shared edge, but the last
        // one also takes its own end time. With A at 0–1000 and B at 1000–2000: 1000 gives B, 2000
        // gives B, and 2500 gives null.
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            boolean isLast = i == assets.size() - 1;
            if (currentTime >= asset.getStartTime()
                && (currentTime < asset.getEndTime() || (isLast && currentTime == asset.getEndTime()))) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Whether the asset is the last one of the main lane of that editor.
     */
    public static boolean isEndOfMainLane(int editorIndex, HVEAsset asset) {
        // The main lane comes from the editor at editorIndex, not from the asset's own timeline.
        HVEVideoLane mainLane = UIHWEditorManager.getInstance().getFirstVideoLane(editorIndex);
        if (mainLane == null || asset == null || !isMainLanAsset(asset)) {
            return false;
        }
        List<HVEAsset> assets = mainLane.getAssets();
        // Compared by reference, so an equal but different object does not count as the last.
        return !assets.isEmpty() && assets.get(assets.size() - 1) == asset;
    }

    /**
     * Starts gathering the actions of a cut into one undo step.
     */
    public static void enterCutCache(HVEAsset asset, HuaweiVideoEditor editor) {
        if (asset == null || editor == null) {
            return;
        }
        // asset is only checked for null; the cache mode belongs to the editor's whole history.
        editor.getHistoryManager().enterCacheMode();
    }

    /**
     * Ends the cut and folds its actions into one undo step.
     */
    public static void combineCutCache(HVEAsset asset, HuaweiVideoEditor editor) {
        if (asset == null || editor == null) {
            return;
        }
        editor.getHistoryManager().combineCacheAll();
    }

    /**
     * The sticker lanes holding auto captions.
     */
    public static List<HVEStickerLane> getAllAutoWordLane(Activity activity) {
        // Returns an empty list, never null, when the activity has no timeline.
        List<HVEStickerLane> result = new ArrayList<>();
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(activity);
        if (timeLine == null) {
            return result;
        }
        for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (asset instanceof HVEWordAsset
                    && ((HVEWordAsset) asset).getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    result.add(lane);
                    // Stops at the first auto caption, so each lane is added at most once.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * This order (video, audio, sticker) decides which match the lookups above return first.
     */
    private static List<HVELane> getAllLanes(HVETimeLine timeLine) {
        List<HVELane> lanes = new ArrayList<>();
        lanes.addAll(timeLine.getAllVideoLane());
        lanes.addAll(timeLine.getAllAudioLane());
        lanes.addAll(timeLine.getAllStickerLane());
        return lanes;
    }
}
