/*
 * Tracks one video editor and one selected asset uuid per editing activity, keyed by the
 * activity's hash code, in two concurrent maps on a single shared instance. An activity registers
 * its editor with putEditor, and later calls use that key to look up the timeline, lanes,
 * selection or playback. removeEditor drops both entries. The Activity overloads turn the activity
 * into its hash code. Each lookup treats a null activity or a missing editor as absent, and
 * returns null, 0 or false, or does nothing.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.app.Activity;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the editor of each editing activity (by the activity's hash code) and what is selected
 * on its timeline.
 */
public class UIHWEditorManager {
    private static final UIHWEditorManager INSTANCE = new UIHWEditorManager();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why putEditor skips a null editor
     * and setSelectedUuid removes the entry instead of storing null.
     */
    private final Map<Integer, HuaweiVideoEditor> editors = new ConcurrentHashMap<>();

    private final Map<Integer, String> selectedUuids = new ConcurrentHashMap<>();

    public static UIHWEditorManager getInstance() {
        return INSTANCE;
    }

    public void putEditor(int activityHashcode, HuaweiVideoEditor editor) {
        if (editor != null) {
            editors.put(activityHashcode, editor);
        }
    }

    public void removeEditor(int activityHashcode) {
        // Both maps are cleared, so a later activity with the same hash code starts with no editor
        // and no selection.
        editors.remove(activityHashcode);
        selectedUuids.remove(activityHashcode);
    }

    public HuaweiVideoEditor getEditor(int activityHashcode) {
        return editors.get(activityHashcode);
    }

    public HuaweiVideoEditor getEditor(Activity activity) {
        return activity == null ? null : getEditor(activity.hashCode());
    }

    /**
     * The hash code of the activity whose timeline holds the asset, or null.
     */
    public Integer findActivityHashcode(String assetUuid) {
        // ConcurrentHashMap does not define an iteration order, so if two editors hold the same
        // uuid, either key may come back.
        for (Map.Entry<Integer, HuaweiVideoEditor> entry : editors.entrySet()) {
            if (AssetUtil.getAssetByUUID(assetUuid, entry.getValue()) != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    public HVETimeLine getHVETimeLine(int activityHashcode) {
        HuaweiVideoEditor editor = getEditor(activityHashcode);
        return editor == null ? null : editor.getTimeLine();
    }

    public HVETimeLine getHVETimeLine(Activity activity) {
        return activity == null ? null : getHVETimeLine(activity.hashCode());
    }

    public HVEVideoLane getFirstVideoLane(int activityHashcode) {
        HVETimeLine timeLine = getHVETimeLine(activityHashcode);
        // An empty lane list also gives null, so get(0) is never reached on an empty list.
        if (timeLine == null || timeLine.getAllVideoLane().isEmpty()) {
            return null;
        }
        return timeLine.getAllVideoLane().get(0);
    }

    public HVEVideoLane getFirstVideoLane(Activity activity) {
        return activity == null ? null : getFirstVideoLane(activity.hashCode());
    }

    /**
     * The main lane asset under the playhead.
     */
    public HVEAsset getMainLaneAsset(int activityHashcode) {
        HVETimeLine timeLine = getHVETimeLine(activityHashcode);
        if (timeLine == null) {
            return null;
        }
        // Treats the first video lane as the main lane and finds the asset covering the timeline's
        // current time.
        return AssetUtil.getAssetByCurrentTime(getFirstVideoLane(activityHashcode), timeLine.getCurrentTime());
    }

    public void setSelectedUuid(int activityHashcode, String uuid) {
        if (uuid == null) {
            selectedUuids.remove(activityHashcode);
        } else {
            selectedUuids.put(activityHashcode, uuid);
        }
    }

    public String getSelectedUuid(int activityHashcode) {
        return selectedUuids.get(activityHashcode);
    }

    public HVEAsset getSelectedAsset(int activityHashcode) {
        // Only the uuid is stored, so the asset is looked up again in this activity's editor on
        // each call.
        return AssetUtil.getAssetByUUID(getSelectedUuid(activityHashcode), getEditor(activityHashcode));
    }

    public HVEEffect getSelectedEffect(int activityHashcode) {
        return AssetUtil.getEffectByUUID(getSelectedUuid(activityHashcode), getEditor(activityHashcode));
    }

    public HVELane getSelectedLane(int activityHashcode, String uuid) {
        HuaweiVideoEditor editor = getEditor(activityHashcode);
        if (editor == null) {
            return null;
        }
        // Looks up the uuid passed in, not the stored selection, then finds the lane of the
        // timeline that contains that asset.
        return AssetUtil.getHveLaneByAsset(AssetUtil.getAssetByUUID(uuid, editor), editor.getTimeLine());
    }

    public long getCurrentTime(Activity activity) {
        HVETimeLine timeLine = getHVETimeLine(activity);
        // 0 when the activity has no registered editor or the editor has no timeline.
        return timeLine == null ? 0 : timeLine.getCurrentTime();
    }

    public void seekTimeLine(int activityHashcode, long time) {
        HuaweiVideoEditor editor = getEditor(activityHashcode);
        if (editor != null) {
            editor.seekTimeLine(time);
        }
    }

    public void seekTimeLine(int activityHashcode, long time, boolean exactMode,
        HuaweiVideoEditor.SeekCallback callback) {
        HuaweiVideoEditor editor = getEditor(activityHashcode);
        if (editor != null) {
            editor.seekTimeLine(time, exactMode, callback);
        }
    }

    public void playTimeLine(int activityHashcode, long startTime, long endTime) {
        HuaweiVideoEditor editor = getEditor(activityHashcode);
        if (editor != null) {
            editor.playTimeLine(startTime, endTime);
        }
    }

    public void pauseTimeLine(Activity activity) {
        HuaweiVideoEditor editor = getEditor(activity);
        if (editor != null) {
            editor.pauseTimeLine();
        }
    }

    public boolean isPlaying(Activity activity) {
        HuaweiVideoEditor editor = getEditor(activity);
        return editor != null && editor.isPlaying();
    }

    public void refresh(Activity activity) {
        HuaweiVideoEditor editor = getEditor(activity);
        // Re-renders at the current playhead; skipped when there is no editor or no timeline.
        if (editor != null && editor.getTimeLine() != null) {
            editor.refresh(editor.getTimeLine().getCurrentTime());
        }
    }

    public int getCurrentUndoListSize(Activity activity) {
        HuaweiVideoEditor editor = getEditor(activity);
        if (editor == null) {
            return 0;
        }
        // Reads the undo history that HistoryRecorder keeps for this editor; 0 when the activity
        // has no editor.
        return HistoryRecorder.getInstance(editor).getUndoListSize();
    }
}
