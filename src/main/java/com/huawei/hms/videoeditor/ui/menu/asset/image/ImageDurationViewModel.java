/*
 * Holds the image duration chosen in the menu and applies it to the timeline through the SDK. The
 * fragment sets the asset, its type and the progress in tenths of a second.
 * changeSelectImageDuration trims one image, and applyToAll trims every non-tail image on the
 * lanes picked by menuEventId. Both look up the timeline and editor by the activity hash code and
 * add a history entry before trimming.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.image;

import androidx.lifecycle.ViewModel;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

/**
 * Image duration viewModel.
 */
public class ImageDurationViewModel extends ViewModel {
    private static final String TAG = "ImageDurationViewModel";
    /**
     * Decides which lanes applyToAll touches and which analytics entry event is logged.
     */
    private int menuEventId;
    private HVEAsset currentAsset;
    /**
     * Target duration in tenths of a second; multiplied by 100 it is in the same units as asset
     * durations.
     */
    private int curTimeProgress;
    /**
     * Null leaves the slider free; any non-image type makes the fragment block slider input and
     * apply-all.
     */
    private HVEAsset.HVEAssetType mainLaneCurAssetType;

    public ImageDurationViewModel() {
    }

    /**
     * Applies the current duration to all images on the main lane, or on the other video lanes.
     */
    public boolean applyToAll(int hashCode) {
        HVETimeLine timeline = UIHWEditorManager.getInstance().getHVETimeLine(hashCode);
        if (timeline == null) {
            SmartLog.w(TAG, "applyToAll err,HVETimeLine is null!");
            return false;
        }
        List<HVEVideoLane> videoLanes = timeline.getAllVideoLane();
        if (videoLanes == null || videoLanes.isEmpty()) {
            SmartLog.w(TAG, "applyToAll err,VideoLane is null or empty!");
            return false;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(hashCode);
        if (null != editor){
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.IMAGE_DURATION_ALL);
        }
        // For 101231 and 202003 only lane 0 changes. For any other id, every lane from index 1 on
        // changes and lane 0 is skipped.
        if (101231 == menuEventId || 202003 == menuEventId) {
            changeImageDuration(videoLanes.get(0));
        }else {
            for (int i = 1; i < videoLanes.size(); i++) {
                changeImageDuration(videoLanes.get(i));
            }
        }
        TrackingManagementData.logEvent("300400000013", "picture_duration_apply_all", null);
        // Returns true once the lanes were processed, even if no image was changed.
        return true;
    }

    /**
     * Trims image assets from their end; tail assets and other types are left as they are.
     */
    private void changeImageDuration(HVEVideoLane videoLane) {
        if (videoLane == null || videoLane.getAssets() == null) {
            return;
        }

        for (HVEAsset asset : videoLane.getAssets()) {
            if (asset == null) {
                continue;
            }
            if (asset.getType() == HVEAsset.HVEAssetType.IMAGE && !asset.isTail()) {
                // The amount cut is the current length minus the target: 5000 with progress 30
                // cuts 2000, leaving 3000. A longer target, such as progress 80, gives -3000.
                long durationTime = asset.getDuration() - curTimeProgress * 100;
                videoLane.cutAsset(asset.getIndex(), durationTime, HVELane.HVETrimType.TRIM_OUT);
            }
        }
    }

    /**
     * Changes the duration of the current image asset.
     */
    public void changeSelectImageDuration(int hashCode) {
        HVETimeLine timeline = UIHWEditorManager.getInstance().getHVETimeLine(hashCode);
        if (timeline == null || currentAsset == null) {
            SmartLog.w(TAG, "changeSelectImageDuration err,HVETimeLine or currentAsset is null!");
            return;
        }
        if (currentAsset.getType() != HVEAsset.HVEAssetType.IMAGE) {
            SmartLog.w(TAG, "changeSelectImageDuration err,HVETimeLine or currentAsset is null!");
            return;
        }
        // The lane comes from the asset's own lane index, so any video lane can be handled.
        HVELane videoLane = timeline.getVideoLane(currentAsset.getLaneIndex());
        if (videoLane == null) {
            SmartLog.w(TAG, "changeSelectImageDuration err,HVELane is null!");
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(hashCode);
        if (null != editor){
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.IMAGE_DURATION_SINGLE);
        }
        long durationTime = currentAsset.getDuration() - curTimeProgress * 100;
        // When the cut fails, the history entry added above is removed again.
        if(!videoLane.cutAsset(currentAsset.getIndex(), durationTime,
                HVELane.HVETrimType.TRIM_OUT) && null != editor){
            HistoryRecorder.getInstance(editor).remove();
        }
    }

    /**
     * Returns a time 10 units past the asset's start, or -1 when there is no asset, which callers
     * treat as no seek.
     */
    public long getCurrentAssetStartTime() {
        if (currentAsset != null) {
            return currentAsset.getStartTime() + 10;
        }
        return -1;
    }

    /**
     * Mirrors the start time: 10 units before the asset's end, or -1 when there is no asset.
     */
    public long getCurrentAssetEndTime() {
        if (currentAsset != null) {
            return currentAsset.getEndTime() - 10;
        }
        return -1;
    }

    public void setCurTimeProgress(int curTimeProgress) {
        this.curTimeProgress = curTimeProgress;
        SmartLog.d(TAG, "setCurTimeProgress curTimeProgress : "+curTimeProgress);
    }

    /**
     * Also logs an entry event for 101231, 202003 and 207003; any other id logs nothing.
     */
    public void setMenuEventId(int menuEventId) {
        this.menuEventId = menuEventId;

        if (menuEventId == 101231) {
            TrackingManagementData.logEvent("300400000010", "video_editor_page_edit_picture_duration_in", null);
        }else if (menuEventId == 202003) {
            TrackingManagementData.logEvent("300400000011", "video_editor_page_main_lane_picture_duration_in", null);
        }else if (menuEventId == 207003) {
            TrackingManagementData.logEvent("300400000012", "video_editor_page_pip_picture_duration_in", null);
        }
    }

    public int getCurTimeProgress() {
        return curTimeProgress;
    }

    public HVEAsset getCurrentAsset() {
        return currentAsset;
    }

    public HVEAsset.HVEAssetType getMainLaneCurAssetType() {
        return mainLaneCurAssetType;
    }

    public int getMenuEventId() {
        return menuEventId;
    }

    public void setCurrentAsset(HVEAsset currentAsset) {
        this.currentAsset = currentAsset;
    }

    public void setMainLaneCurAssetType(HVEAsset.HVEAssetType mainLaneCurAssetType) {
        this.mainLaneCurAssetType = mainLaneCurAssetType;
    }
}
