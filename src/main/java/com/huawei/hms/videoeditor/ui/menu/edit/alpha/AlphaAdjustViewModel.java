/*
 * Reads and writes the opacity of the asset that the alpha panel edits and manages the undo
 * history entry for that edit. MAIN_TRACK selects the main-lane asset and any other track type
 * selects the currently selected asset, both looked up through UIHWEditorManager by the activity
 * hash code. Opacity only applies to HVEVisibleAsset; other assets read as fully opaque and ignore
 * writes. addSnapshot and removeSnapshot act on the HistoryRecorder of the same editor and do
 * nothing but log when the editor is missing.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.alpha;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class AlphaAdjustViewModel extends MenuBaseViewModel {
    private static final String TAG = "AlphaAdjustViewModel";

    public static final int MAIN_TRACK = 1;

    public static final int PIP_TRACK = 2;

    public AlphaAdjustViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * Any value other than MAIN_TRACK, not only PIP_TRACK, falls to the selected asset.
     */
    public HVEAsset getCurrentAsset(int trackType) {
        HVEAsset currentAsset;
        if (trackType == MAIN_TRACK) {
            currentAsset = UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode);
        } else {
            currentAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        }
        return currentAsset;
    }

    public float getAlphaValue(int trackType) {
        HVEAsset currentAsset = getCurrentAsset(trackType);
        if (currentAsset instanceof HVEVisibleAsset) {
            HVEVisibleAsset hveVisibleAsset = (HVEVisibleAsset) currentAsset;
            return hveVisibleAsset.getOpacityValue();
        }
        // A null asset also lands here, since instanceof is false for null, so the slider starts
        // at 100.
        return 1f;
    }

    public void setAlpha(int trackType, float alpha) {
        HVEAsset currentAsset = getCurrentAsset(trackType);
        if (currentAsset instanceof HVEVisibleAsset) {
            HVEVisibleAsset hveVisibleAsset = (HVEVisibleAsset) currentAsset;
            hveVisibleAsset.setOpacityValue(alpha);
        }
        // The timeline is then re-sought to its own current time, leaving the position unchanged
        // after the opacity is set; this runs even when the asset was not a visible asset.
        HuaweiVideoEditor editor = this.getEditor();
        HVETimeLine timeLine = this.getTimeLine();
        if (editor == null || timeLine == null) {
            return;
        }
        editor.seekTimeLine(timeLine.getCurrentTime());
    }

    public void addSnapshot() {
        HuaweiVideoEditor editor = this.getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "addSnapshot: editor is null");
            return;
        }
        // Records an opacity entry in the editor's history; the fragment calls this before editing
        // so the prior state can be restored.
        HistoryRecorder.getInstance(editor).add(1, HistoryActionType.OPACITY_VALUE);
    }

    public void removeSnapshot() {
        HuaweiVideoEditor editor = this.getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "removeSnapshot: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }
}
