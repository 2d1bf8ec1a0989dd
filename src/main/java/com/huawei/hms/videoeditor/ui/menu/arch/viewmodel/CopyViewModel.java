/*
 * Copies the effect or asset selected in the editor tied to `activityHashcode` and inserts the
 * copy into a lane with room for it, checks beforehand whether such a copy fits, and records or
 * drops undo-history snapshots. Each copy method reads the editor, timeline and selection through
 * `getEditor`, `getTimeLine` and `UIHWEditorManager`. Each bails out with an empty id, or 0, when
 * any of these is missing. Effects and non-main-lane assets are placed at the playhead, while
 * main-lane assets are placed right after the original. The snapshot methods wrap
 * `HistoryRecorder` for the same editor.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.LaneCheckUtil;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class CopyViewModel extends MenuBaseViewModel {

    private static final String TAG = "CopyViewModel";

    /**
     * Values accepted as `type` by `copyOtherLaneAsset`: sticker and text share the sticker lane
     * lookup, while audio and pip each use their own lookup.
     */
    public static final int ASSET_TYPE_STICKER = 5;
    public static final int ASSET_TYPE_AUDIO = 6;
    public static final int ASSET_TYPE_PIP = 7;
    public static final int ASSET_TYPE_TEXT = 8;

    /**
     * Values for `copyEffect`: only `EFFECT_TYPE_SPECIAL` picks the special-effect lane, and any
     * other value, including `EFFECT_TYPE_FILTER_ADJUST`, picks the filter lane.
     */
    public static final int EFFECT_TYPE_SPECIAL = 4;
    public static final int EFFECT_TYPE_FILTER_ADJUST = 5;

    /**
     * Result codes of the availability checks, where 0 means the copy fits.
     */
    public static final int PIP_OUT_OF_SIZE = 1;
    public static final int AFFECT_EXPERIENCE = 2;
    public static final int AUDIO_OUT_OF_SIZE = 3;

    /**
     * 5 dp in pixels for the current screen density, added to both x and y of a copied sticker.
     */
    public final int stickerCopyOffset = SizeUtils.dp2Px(getApplication(), 5.0F);

    public CopyViewModel(@NonNull Application application, int hashcode) {
        super(application, hashcode);
    }

    /**
     * copy effect  (filter ,special ,adjust)
     * @return newEffectId
     */
    public String copyEffect(int type){
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        HVEVideoLane videoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activityHashcode);
        HVEEffect effect = UIHWEditorManager.getInstance().getSelectedEffect(activityHashcode);

        // An empty string is the failure result for callers.
        if(editor == null || timeLine == null || videoLane == null || effect == null){
            return "";
        }

        // The copy keeps the original length but starts at the playhead, e.g. an effect from 2000
        // to 5000 with the playhead at 10000 gives 10000 to 13000.
        long effectStartTime = timeLine.getCurrentTime();
        long effectEndTime = effect.getEndTime() + effectStartTime - effect.getStartTime();

        HVEEffectLane effectLane;
        if(type == EFFECT_TYPE_SPECIAL){
            effectLane = LaneSizeCheckUtils.getSpecialFreeLan(editor, effectStartTime, effectEndTime);
        }else{
            effectLane = LaneSizeCheckUtils.getFilterFreeLan(editor, effectStartTime, effectEndTime);
        }

        // The returned effect is the new copy, so `effect` now refers to it, not the original.
        effect = timeLine.copyAndInsertEffect(effect, effectLane.getIndex(), effectStartTime);
        if(effect == null){
            return "";
        }

        // The end is clamped to the video line duration, e.g. with a duration of 12000 the copy
        // above ends at 12000 instead of 13000.
        effect.setEndTime(Math.min(effectEndTime, LaneCheckUtil.getVideoLineDuration(timeLine)));
        return effect.getUuid();
    }

    /**
     * copy sticker |text |pip| topping audio
     * @param type asset type
     * @return newAssetId
     */
    public String copyOtherLaneAsset(int type){
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        if(editor == null || timeLine == null || asset == null){
            return "";
        }

        HVELane copyLane = null;
        long copyAssetStartTime = timeLine.getCurrentTime();
        // The time window the free-lane lookup must find empty.
        long copyAssetEndTime = copyAssetStartTime + asset.getDuration();
        switch (type) {
            case ASSET_TYPE_STICKER:
            case ASSET_TYPE_TEXT:
                copyLane = LaneSizeCheckUtils.getStickerFreeLan(editor, copyAssetStartTime, copyAssetEndTime);
                break;
            case ASSET_TYPE_PIP:
                copyLane = LaneSizeCheckUtils.getPipFreeLan(editor, copyAssetStartTime, copyAssetEndTime);
                break;
            case ASSET_TYPE_AUDIO:
                copyLane = LaneSizeCheckUtils.getAudioFreeLan(editor, copyAssetStartTime, copyAssetEndTime);
                break;
            // An unknown type leaves `copyLane` null, so the method returns an empty string.
            default:
        }

        if(copyLane == null){
            SmartLog.w(TAG, "copyOtherLaneAsset copyLane is null!");
            return "";
        }
        asset = timeLine.copyAndInsertAsset(asset, copyLane.getIndex(), timeLine.getCurrentTime());
        if(asset == null){
            return "";
        }
        //for Sticker, offset the copy so its position is not the same as the origin asset
        if(type == ASSET_TYPE_STICKER && asset instanceof HVEStickerAsset){
            // The sticker is handled as a visible asset so its position can be read and set.
            HVEVisibleAsset stickerAsset = (HVEStickerAsset) asset;
            HVEPosition2D position2D = stickerAsset.getPosition();
            if(position2D != null){
                // Shifts the copy diagonally, e.g. with an offset of 15 px a sticker at (100, 200)
                // moves to (115, 215).
                stickerAsset.setPosition(position2D.xPos + stickerCopyOffset,
                        position2D.yPos + stickerCopyOffset);
            }
        }
        return asset.getUuid();
    }

    /**
     * copy assets
     * MainLane
     * @return newAsset start time
     */
    public long copyMainLaneAsset(){
        HVETimeLine timeLine = getTimeLine();
        HVELane videoLane = (HVELane) UIHWEditorManager.getInstance().getFirstVideoLane(activityHashcode);
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        // With nothing selected, the main-lane asset is copied instead.
        if(asset == null){
            asset = UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode);
        }

        if(timeLine == null || asset == null || videoLane == null){
            SmartLog.w(TAG, "copyMainLaneAsset timeLine or selectedAsset or videoLane is null!");
            return 0;
        }

        //insert asset start from asset's endTime
        asset = timeLine.copyAndInsertAsset(asset, videoLane.getIndex(), asset.getEndTime());
        // The copy goes on the first video lane directly after the original, so its start time is
        // the original's end time.
        if(asset == null){
            SmartLog.w(TAG, "copyMainLaneAsset newAsset is null!");
            return 0;
        }
        // The caller gets the new asset's start time, and a result of 0 also comes from the
        // failure paths above.
        return asset.getStartTime();
    }

    /**
     * check copy pip asset is avail or not
     * @return 0 ok, 1 out of size or 2 affect experience
     */
    public int isPipAssetCopyAvail(){
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if(asset == null || editor == null || timeLine == null) {
            SmartLog.w(TAG, "isPipAssetCopyAvail asset == null || editor == null || timeLine == null!");
            return PIP_OUT_OF_SIZE;
        }

        long startTime = timeLine.getCurrentTime();
        // Uses the same playhead-based window as `copyOtherLaneAsset`, so the check matches where
        // the pip copy would be placed.
        long endTime= startTime + asset.getDuration();
        HVELane pipLane = LaneSizeCheckUtils.getPipFreeLan(editor, startTime, endTime);
        if(pipLane == null){
            return PIP_OUT_OF_SIZE;
        }else if(pipLane.getIndex() == 2){
            return AFFECT_EXPERIENCE;
        }

        return 0;
    }

    /**
     * is add effect avail
     * must current time not near videoLane endTime
     * @return effect avail
     */
    public boolean isAddEffectAvail(){
        HVETimeLine timeLine = getTimeLine();
        HVELane videoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activityHashcode);
        if(timeLine == null || videoLane == null){
            SmartLog.w(TAG, "isAddEffectAvail but timeLine or videoLane is null!");
            return false;
        }

        long currentTime = timeLine.getCurrentTime();
        // The playhead must be more than 100 time units before the first video lane's end, e.g. an
        // end of 5000 and a playhead at 4950 give 50 and return false.
        long endMargin = videoLane.getEndTime() - currentTime;

        return endMargin > 100;
    }

    /**
     * check audio asset start time -> end time is out of size
     * @return audio ok or out of size
     */
    public int isAudioCopyAvail(){
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        // Missing inputs return `PIP_OUT_OF_SIZE` (1) here as well, not `AUDIO_OUT_OF_SIZE`.
        if(asset == null || editor == null || timeLine == null) {
            SmartLog.w(TAG, "isPipAssetCopyAvail asset == null || editor == null || timeLine == null!");
            return PIP_OUT_OF_SIZE;
        }

        long startTime = timeLine.getCurrentTime();
        long endTime= startTime + asset.getDuration();
        // A null lane means no audio lane has the window free.
        HVELane audoLane = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, endTime);
        if(audoLane == null){
            return AUDIO_OUT_OF_SIZE;
        }

        return 0;
    }

    public void removeSnapshot(){
        HuaweiVideoEditor editor = getEditor();
        // Without an editor there is no history recorder to remove from.
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    public void addMainLaneSnapshot() {
        // Records the copy as a `COPY_ASSET` history action with the value 1, whereas
        // `addOtherLaneSnapshot` passes 2.
        HistoryRecorder.getInstance(getEditor()).add(1, HistoryActionType.COPY_ASSET);
    }

    public void addOtherLaneSnapshot() {
        // Same action type as the main-lane snapshot, but passes 2 as the first argument.
        HistoryRecorder.getInstance(getEditor()).add(2, HistoryActionType.COPY_ASSET);
    }
}
