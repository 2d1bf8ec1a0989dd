package com.huawei.hms.videoeditor.ui.menu.effects.object;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick which video lane the selected effect affects. It keeps the first asset of
 * each lane that is visible at the playhead.
 */
public class ObjectViewModel extends MenuBaseViewModel {
    private static final String TAG = "ObjectViewModel";

    private static final int SELECT_ALL = -1;

    private List<HVEAsset> bitmapList = new ArrayList<>();

    private List<HVEVideoLane> allVideoLane;

    private HVEEffect selectedEffect;

    public ObjectViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * Appends to bitmapList, so list positions follow lane order among visible, non-empty lanes.
     * Does nothing before init has loaded the lanes.
     */
    private void initList(HVETimeLine timeLine) {
        if (allVideoLane == null) {
            return;
        }
        for (int i = 0; i < allVideoLane.size(); i++){
            long currentTime = timeLine.getCurrentTime();
            // Only show lanes where data shows at current progress.
            boolean isVideoVisible = isVideoLaneVisible(allVideoLane.get(i), currentTime);
            if (isVideoVisible && allVideoLane.get(i).getAssets().size() > 0 && allVideoLane.get(i).getAssets().size() > 0) {
                HVEAsset hveAsset = allVideoLane.get(i).getAssets().get(0);
                bitmapList.add(hveAsset);
            }
        }
    }

    /**
     * Checks whether the lane has assets visible at the given time.
     *
     * @param hveVideoLane videoLane
     * @param time time
     * @return boolean
     */
    private boolean isVideoLaneVisible(HVEVideoLane hveVideoLane, long time) {
        // Passing the same time as start and end checks a single instant.
        return !hveVideoLane.getVisibleAssetsList(hveVideoLane.getAssets(), time, time).isEmpty();
    }

    /**
     * Add an operation to the editing history.
     */
    public void addHistory() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.w(TAG, "addHistory: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.SET_EFFECT);
    }

    /**
     * Modifying the affected track.
     *
     * @param index index of the lane to affect, or SELECT_ALL for all lanes.
     * @return true, if the adjustment is successful; false otherwise.
     */
    public boolean changeAffectLan(int index) {
        boolean result = false;
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor != null && timeLine != null) {
            if (selectedEffect == null) {
                SmartLog.w(TAG, "changeAffectLan but selectedEffect is null!");
                return false;
            }
            // The effect lane is looked up by the effect's own lane index. A missing lane makes
            // the result false.
            HVEEffectLane effectLane = timeLine.getEffectLane(selectedEffect.getLaneIndex());
            // SELECT_ALL (-1) makes the effect global; any other value is passed on as a target
            // lane index.
            if (index == SELECT_ALL) {
                result = effectLane != null && effectLane.setAffectGlobal(selectedEffect.getIndex());
            } else {
                result = effectLane != null && effectLane.setAffectLane(selectedEffect.getIndex(),index);
            }

            // The seek happens only after a successful change, so a failed change leaves playback
            // untouched.
            if (result) {
                // Playing Progress After Adjusting the Sequence.
                editor.seekTimeLine(timeLine.getCurrentTime());
            }
        }
        return result;
    }

    /**
     * Obtains the index of the affected layer.
     *
     * @return index of the affected layer
     */
    public int getAffectIndex() {
        // Returns -1 when no effect is selected, which is the same value as SELECT_ALL.
        return selectedEffect == null ? -1 : selectedEffect.getAffectIndex();
    }

    /**
     * Obtains the index of the lane as per position.
     *
     * @param index position
     * @return lane index of the asset at the position, or -1
     */
    public int getLaneIndex(int index) {
        // The index must lie within bitmapList, or get throws; the null check only covers null
        // entries.
        HVEAsset hveAsset = bitmapList.get(index);
        if (hveAsset == null) {
            return -1;
        }
        return hveAsset.getLaneIndex();
    }

    /**
     * Gets the selected lane index.
     *
     * @return laneindex.
     */
    public int getSelectedLaneIndex() {
        // Returns -1 when the affected lane is not among the listed visible lanes. On a match, the
        // result equals getAffectIndex().
        for (int i = 0; i < bitmapList.size(); i++) {
            if (bitmapList.get(i).getLaneIndex() == getAffectIndex()){
                HVEAsset hveAsset = bitmapList.get(i);
                if (hveAsset == null) {
                    return -1;
                }
                return hveAsset.getLaneIndex();
            }
        }
        return -1;
    }

    /**
     * Initialization.
     */
    public void init() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor == null) {
            SmartLog.w(TAG, "init: editor is null");
            return;
        }
        if (timeLine == null) {
            SmartLog.w(TAG, "init: timeLine is null");
            return;
        }
        // Lanes and the selected effect must be set before initList, which returns early without
        // lanes.
        allVideoLane = timeLine.getAllVideoLane();
        // Initialize the selected effect.
        selectedEffect = UIHWEditorManager.getInstance().getSelectedEffect(activityHashcode);
        // Initialize the list data.
        initList(timeLine);
    }

    /**
     * Obtains the global Affection.
     *
     * @return isGlobalAffect.
     */
    public boolean isGlobalAffect() {
        // False when no effect is selected.
        return selectedEffect == null ? false : selectedEffect.isGlobalAffect();
    }

    /**
     * Object BI reporting.
     *
     * @param eventId label
     */
    public void objectDotAll(int eventId) {
        // Unlisted event ids send no event and are only logged at debug level.
        switch (eventId) {
            case 208103:
                TrackingManagementData.logEvent("300208103001", "the_special_effects_all", null);
                break;
            case 209103:
                TrackingManagementData.logEvent("300209103001", "the_new_filter_all", null);
                break;
            case 210103:
                TrackingManagementData.logEvent("300210103001", "the_new_adjust_all", null);
                break;
            default:
                SmartLog.d(TAG, "object all default");
                break;
        }
    }

    /**
     * Delete an operation from the editing history.
     */
    public void removeHistory() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.w(TAG, "removeHistory: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    /**
     * Get list data
     *
     * @return list the asset in bitmapList.
     */
    public List<HVEAsset> getBitmapList() {
        // Returns the live list, so changes by callers also change what getLaneIndex sees.
        return bitmapList;
    }
}
