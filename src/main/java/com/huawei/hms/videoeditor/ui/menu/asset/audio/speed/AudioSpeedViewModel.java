/*
 * Changes the playback speed of an audio asset on the timeline tied to one activity, and also
 * plays an asset's time range and adds or removes history records. Every editor and timeline
 * lookup goes through UIHWEditorManager, keyed by the activity hash code given at construction.
 * adjustAudioSpeed first tries the speed change on the asset's own lane and, on success, rescales
 * its fade times and footprint values. If that change fails, it moves the asset onto a newly
 * appended audio lane and retries there. The returned constant tells the caller whether the view
 * needs a refresh.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.speed;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class AudioSpeedViewModel extends MenuBaseViewModel {
    private static final String TAG = "AudioSpeedViewModel";

    public static final int TYPE_NEVER_REFRESH = 1;

    public static final int TYPE_REFRESH = 2;

    public static final int TYPE_SPEED_CHANGE_FAILURE = 3;

    /**
     * Key used with UIHWEditorManager to find this activity's editor and timeline.
     */
    private int activityHashCode;

    public AudioSpeedViewModel(@NonNull Application application,int activityHashCode) {
        super(application,activityHashCode);
        this.activityHashCode = activityHashCode;
    }

    /**
     * Returns TYPE_NEVER_REFRESH when there is no audio asset, timeline, lane or HVEAudioAsset to
     * work on, TYPE_REFRESH when a speed change succeeds, and TYPE_SPEED_CHANGE_FAILURE when both
     * attempts fail.
     */
    public int adjustAudioSpeed(HVEAsset asset, float speed,int maxFadeTime) {
        if (asset == null || asset.getType() != HVEAsset.HVEAssetType.AUDIO) {
            return TYPE_NEVER_REFRESH;
        }

        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(activityHashCode);
        if (hveTimeLine == null) {
            return TYPE_NEVER_REFRESH;
        }
        List<HVEAudioLane> AudioLanes = hveTimeLine.getAllAudioLane();
        if (AudioLanes.isEmpty()) {
            return TYPE_NEVER_REFRESH;
        }

        // Requires the asset's lane index to fall within the list of audio lanes.
        HVEAudioLane laneObject = AudioLanes.get(asset.getLaneIndex());
        if (laneObject == null) {
            return TYPE_NEVER_REFRESH;
        }

        // Read before the change because the fade and footprint rescaling needs the ratio of old
        // speed to new speed.
        float oldSpeed = asset.getSpeed();
        boolean isSuccess = laneObject.changeAssetSpeed(asset.getIndex(), speed);
        if (isSuccess) {
            HVEAudioAsset hveAudioAsset = null;
            if (asset instanceof HVEAudioAsset) {
                hveAudioAsset = (HVEAudioAsset) asset;
            }

            if (hveAudioAsset == null) {
                return TYPE_NEVER_REFRESH;
            }

            int fadeInDuration = hveAudioAsset.getFadeInTime();
            int fadeOutDuration = hveAudioAsset.getFadeOutTime();
            // Fade length scales by oldSpeed/speed, rounded, then is capped at maxFadeTime; for
            // example, a fade-in of 1000 going from speed 1.0 to 2.0 becomes 500.
            int fadeInDurationRatio = (int) Math.round(
                    BigDecimalUtil.div(BigDecimalUtil.mul2(fadeInDuration, oldSpeed, 5), speed, 5));
            int fadeOutDurationRatio = (int) Math.round(
                    BigDecimalUtil.div(BigDecimalUtil.mul2(fadeOutDuration, oldSpeed, 5), speed, 5));
            hveAudioAsset.setFadeInTime(Math.min(fadeInDurationRatio,maxFadeTime));
            hveAudioAsset.setFadeOutTime(Math.min(fadeOutDurationRatio,maxFadeTime));

            HVEAudioAsset audioAsset = (HVEAudioAsset) asset;
            // Footprint values are scaled by the same oldSpeed/speed ratio, and the list is only
            // replaced when the asset actually has footprints.
            List<Float> footPrintList = new ArrayList<>();
            for (int i = 0; i < audioAsset.getFootPrintList().size(); i++) {
                footPrintList.add(audioAsset.getFootPrintList().get(i)
                        * oldSpeed / speed);
            }
            if (footPrintList.size() > 0) {
                audioAsset.setFootPrintList(footPrintList);
            }

            return TYPE_REFRESH;
        }


        // Fallback path: the asset is moved to the end of a fresh lane, so after a successful move
        // its index there is the lane's last index.
        HVEAudioLane hveAudioLane = hveTimeLine.appendAudioLane();
        boolean isMove = hveTimeLine.moveAssetPosition(HVELane.HVELaneType.AUDIO, asset.getLaneIndex(), asset.getIndex(), hveAudioLane.getIndex(), hveAudioLane.getAssets().size(), asset.getDuration());
        if (isMove) {
            isSuccess = hveAudioLane.changeAssetSpeed(hveAudioLane.getAssets().size() - 1, speed);
            if (isSuccess) {
                return TYPE_REFRESH;
            }
        }
        return TYPE_SPEED_CHANGE_FAILURE;
    }

    /**
     * Falls back to normal speed 1.0 for null or non-audio assets.
     */
    public float getSDKSpeed(HVEAsset asset) {
        if (asset instanceof HVEAudioAsset) {
            return asset.getSpeed();
        }
        return 1.0f;
    }

    /**
     *  播放素材所在的时间线区间
     * @param asset 素材
     */
    public void playTimeLine(HVEAsset asset) {
        // Does nothing when the editor is missing or the asset is null; otherwise it plays from
        // the asset's start time to its end time.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activityHashCode);
        if(editor == null){
            return;
        }
        if (null != asset) {
            editor.playCheckTimeLine(asset.getStartTime(), asset.getEndTime());
        }
    }

    /**
     * 新增一条历史任务
     * @param type 任务类型
     * @param id 任务对应的id
     */
    public void addHistory(int type ,int id ){
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activityHashCode);
        if(editor == null){
            return;
        }
        // Records the given type and id in the history recorder tied to this editor.
        HistoryRecorder.getInstance(editor).add(type ,id);
    }
    /**
     * 移除历史record
     */
    public void removeHistory() {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activityHashCode);
        if(editor == null){
            return;
        }
        // Removes a record through the same editor's history recorder.
        HistoryRecorder.getInstance(editor).remove();
    }
}
