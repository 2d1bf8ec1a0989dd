/*
 * Applies edits from the video operation menu to the asset picked in UIHWEditorManager for this
 * activity. When nothing is selected, it falls back to the main-lane asset. The edits are delete,
 * effect delete, split, mirror, rotate, reverse and audio separate/restore. Most edits share one
 * order: record a HistoryRecorder entry, run the lane or timeline operation, then seek the
 * timeline to its current time on success or remove the entry again on failure. Reversing is
 * asynchronous and reports START, PROGRESS and a final SUCCESS, FAILURE or CANCEL code through
 * mLiveReverseCallback. The percentage goes to mReverseProgress, and the last rotation angle is
 * kept in rotation for the UI to read.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 视频操作栏的ViewModel
 *
 */
public class DirectAssetViewModel extends MenuBaseViewModel {
    private static final String TAG = "DirectAssetViewModel";

    /**
     * Result codes of separateAudioFromVideo: success, missing editor, timeline, asset or video
     * lane, no free audio lane for the asset's span, and a separation the lane rejected.
     */
    public static final int SEPARATED_SUCCESS = 100;

    public static final int DETACHED = 101;

    public static final int MAX_LANE = 102;

    public static final int SEPARATED_FAILED = 103;

    /**
     * Each rotate adds one quarter turn, and reaching 360 wraps the angle back down by a full
     * turn.
     */
    public static final int ROTATION_ANGLE_90 = 90;

    public static final int ROTATION_ANGLE_360 = 360;

    /**
     * Smallest span, in the same time units as asset start and end, that each piece must keep for
     * splitAsset to go ahead.
     */
    public static final long MIN_DURATION = 100;

    /**
     * Codes posted to mLiveReverseCallback during a reverse: start before the job, progress on
     * each update, then one of success, failure or cancel.
     */
    public static final int PROCESS_RESOURCE_START = 1;

    public static final int PROCESS_RESOURCE_PROGRESS = 2;

    public static final int PROCESS_RESOURCE_SUCCESS = 3;

    public static final int PROCESS_RESOURCE_FAILURE = 4;

    public static final int PROCESS_RESOURCE_CANCEL = 5;

    /**
     * 视频翻转计算进度值
     */
    private int mReverseProgress;

    /**
     * 旋转角度
     */
    private float rotation = 0;

    /**
     * 创建一个做视频翻转的liveData对象
     * 可根据mLiveReverseCallback进行UI交互
     */
    private final MutableLiveData<Integer> mLiveReverseCallback = new MutableLiveData<>();

    /**
     * 构造方法
     *
     * @param application
     * @param activityHashcode
     */
    public DirectAssetViewModel(@NonNull Application application, int activityHashcode) {
        // activityHashcode keys every UIHWEditorManager lookup in this class, so only this
        // activity's selection is used.
        super(application, activityHashcode);
    }

    /**
     * Removes an asset from the lane that matches its type, recording history first and taking the
     * entry back if the lane refuses the removal.
     */
    private void deleteAsset(HVEAsset asset) {
        if (asset == null) {
            SmartLog.w(TAG, "deleteAsset but asset is null!");
            return;
        }

        HVEAsset.HVEAssetType type = asset.getType();
        SmartLog.i(TAG, "delete type " + type);
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "deleteAsset: editor is null");
            return;
        }
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "deleteAsset: timeLine is null");
            return;
        }
        HVELane lane = null;
        boolean isTail = false;
        // Video and image assets use the video lane, audio the audio lane, and word and sticker
        // the sticker lane; any other type finds no lane and returns with no change.
        switch (type) {
            case VIDEO:
            case IMAGE:
                lane = timeLine.getVideoLane(asset.getLaneIndex());
                isTail = asset.isTail();
                break;
            case AUDIO:
                lane = timeLine.getAudioLane(asset.getLaneIndex());
                break;
            case WORD:
            case STICKER:
                lane = timeLine.getStickerLane(asset.getLaneIndex());
                break;
            default:
                break;
        }
        if (lane == null) {
            SmartLog.e(TAG, "deleteAsset: timeLine is null");
            return;
        }
        boolean delete = true;
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.DEL_ASSET);
        // A tail asset is removed through the timeline rather than by index, and that path always
        // counts as deleted.
        if (isTail) {
            timeLine.removeTail();
        } else {
            delete = lane.removeAsset(asset.getIndex());
        }
        if (delete) {
            editor.seekTimeLine(timeLine.getCurrentTime());
        } else {
            HistoryRecorder.getInstance(editor).remove();
        }
    }

    /**
     * Returns the removed asset's start time, or -1 when a reference is missing, the asset is the
     * tail, or the lane refuses the removal.
     */
    private long deleteMainLaneAsset(HVEAsset asset) {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (asset == null || editor == null || timeLine == null) {
            SmartLog.w(TAG, "deleteMainLaneAsset but asset or editor or timeLine is null!");
            return -1;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.DEL_ASSET);
        if (asset.isTail()) {
            timeLine.removeTail();
            editor.seekTimeLine(timeLine.getCurrentTime());
            return -1;
        }
        HVELane videoLane = timeLine.getVideoLane(asset.getLaneIndex());
        if (videoLane == null) {
            SmartLog.w(TAG, "deleteMainLaneAsset: timeLine is null");
            return -1;
        }
        // Read before removal, while the asset is still on the lane.
        long startTime = asset.getStartTime();
        if (!videoLane.removeAsset(asset.getIndex())) {
            HistoryRecorder.getInstance(editor).remove();
            return -1;
        }
        return startTime;
    }

    /**
     * 取消视频翻转
     */
    public void cancelVideoRevert() {
        HVETimeLine timeLine = getTimeLine();
        // Interrupts a running reverse on the lane of the selected asset, or of the main-lane
        // asset when nothing is selected; a non-video asset or a missing timeline leaves it
        // untouched.
        HVEAsset backupSelectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        if (backupSelectedAsset == null) {
            backupSelectedAsset = UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode);
        }

        if (backupSelectedAsset instanceof HVEVideoAsset && timeLine != null) {
            timeLine.getVideoLane(backupSelectedAsset.getLaneIndex()).interruptReverseVideo(null);
        }
    }

    /**
     * 删除视频片段
     */
    public void deleteAssetTrack() {
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        // deleteAsset logs and returns if both the selection and the main-lane asset are null.
        deleteAsset(selectedAsset == null ? UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode) : selectedAsset);
    }

    /**
     * 删除特效轨道
     *
     * @param eventId 特效ID
     */
    public void deleteEffectTrack(int eventId) {
        // Removes the effect selected for this activity from its effect lane and re-seeks on
        // success.
        HVEEffect deleteEffect = UIHWEditorManager.getInstance().getSelectedEffect(activityHashcode);
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor == null || timeLine == null || deleteEffect == null) {
            SmartLog.w(TAG, "deleteEffectTrack but editor or timeLine or deleteEffect is null!");
            return;
        }
        HVEEffectLane lane = timeLine.getEffectLane(deleteEffect.getLaneIndex());
        if (lane == null) {
            SmartLog.w(TAG, "deleteEffectTrack but lane is null!");
            return;
        }

        // The recorded history type depends on eventId: 208104 and 210104 each map to their own
        // action with operation 2, and any other id records a filter effect delete with operation
        // 3.
        if (eventId == 208104) {
            HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DEL_EFFECT);
        } else if (eventId == 210104) {
            HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DEL_FILTER_ADJUST);
        } else {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.DEL_FILTER_EFFECT);
        }
        if (lane.removeEffect(deleteEffect.getIndex())) {
            editor.seekTimeLine(timeLine.getCurrentTime());
        } else {
            HistoryRecorder.getInstance(editor).remove();
        }
    }

    /**
     * 删除主轨道数据并返回被删除数据的startTime
     *
     * @return startTime
     */
    public long deleteMainLaneAssetTrack() {
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        // Uses the same selection fallback as deleteAssetTrack and passes through
        // deleteMainLaneAsset's start time or -1.
        return deleteMainLaneAsset(selectedAsset == null ? UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode) : selectedAsset);
    }

    /**
     * 判断是否满足删除条件
     *
     * @return boolean
     */
    public boolean isMatchDeleteCondition() {
        // Decides whether the chosen asset may be deleted, judged on the first video lane. A tail
        // is always deletable, but a lane holding one asset, or one asset followed by a tail, is
        // not; [clip, tail] gives false and [clip, clip] gives true.
        HVELane videoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activityHashcode);
        if (videoLane == null) {
            SmartLog.w(TAG, "isMatchDeleteCondition videoLane is null!");
            return false;
        }
        List<HVEAsset> assets = videoLane.getAssets();
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        selectedAsset = selectedAsset == null ? UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode) : selectedAsset;

        if (selectedAsset == null) {
            return false;
        }
        if (selectedAsset.isTail()) {
            return true;
        }
        return assets.size() != 1 && (assets.size() != 2 || !assets.get(1).isTail());
    }

    /**
     * 镜像个Asset
     */
    public boolean mirror() {
        // Toggles the horizontal mirror of the selected or main-lane asset and returns the flipped
        // state, so an asset that was mirrored returns false.
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        selectedAsset = selectedAsset == null ? UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode) : selectedAsset;
        if (selectedAsset == null || editor == null || timeLine == null) {
            SmartLog.w(TAG, "onMirror mirrorAsset is error,or sdk is abnormal");
            return false;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.MIRROR_HORIZONTAL);
        boolean isMirror = false;
        if (selectedAsset instanceof HVEVisibleAsset) {
            HVEVisibleAsset mirrorAsset = (HVEVisibleAsset) selectedAsset;
            isMirror = mirrorAsset.getHorizontalMirrorState();
            mirrorAsset.setMirrorStateWithAction(!isMirror);
        }
        editor.seekTimeLine(timeLine.getCurrentTime());
        return !isMirror;
    }

    /**
     * 旋转
     *
     * @param activity
     * @param eventId
     * @param rotateAsset
     */
    public String onRotate(Activity activity, int eventId, HVEAsset rotateAsset) {
        // Returns an empty string when the activity is missing or the asset is neither video nor
        // image; otherwise it returns the new angle formatted into the rotationdegree resource.
        if (activity == null) {
            SmartLog.w(TAG, "onRotate activity is null");
            return "";
        }

        if (!(rotateAsset instanceof HVEVideoAsset) && !(rotateAsset instanceof HVEImageAsset)) {
            SmartLog.w(TAG, "onRotate rotateAsset is null or not HVEVideoAsset(HVEImageAsset)");
            return "";
        }

        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(1, HistoryActionType.CHANGE_EDITABLE);
        }
        // Only logs for unknown ids, so rotation continues whatever eventId is.
        handleRotateEvent(eventId);
        HVEVisibleAsset rotatableAsset = (HVEVisibleAsset) rotateAsset;
        // Example: 270 + 90 = 360 reaches the limit and becomes 0, while 180 simply becomes 270.
        float newRotation = rotatableAsset.getRotation() + ROTATION_ANGLE_90;
        if (newRotation >= ROTATION_ANGLE_360) {
            newRotation =newRotation - ROTATION_ANGLE_360;
        }
        rotatableAsset.setRotation(newRotation, true);
        // Stored so getRotation reports the last angle applied here.
        rotation = newRotation;
        UIHWEditorManager.getInstance().refresh(activity);
        // The angle is rounded to two decimals and formatted with the default locale's
        // NumberFormat, so 90 prints as 90; Locale.ROOT only governs the outer pattern
        // substitution.
        BigDecimal bDecimal = new BigDecimal(newRotation);
        float num = bDecimal.setScale(2, RoundingMode.HALF_UP).floatValue();
        String rotationdegree = activity.getString(R.string.rotationdegree);
        NumberFormat numberFormat = NumberFormat.getInstance();
        String rotationDegree = numberFormat.format(num);
        return String.format(Locale.ROOT, rotationdegree, rotationDegree);
    }

    /**
     * 分离音频
     *
     * @return 分离结果
     */
    public int separateAudioFromVideo(HVEAsset selectedAsset) {
        // Gives DETACHED when the editor, timeline, asset or its video lane is missing, and
        // MAX_LANE when no audio lane is free.
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor == null || timeLine == null) {
            return DETACHED;
        }
        if (selectedAsset == null) {
            SmartLog.w(TAG, "MenuViewModel: " + this + " asset null return");
            return DETACHED;
        }

        HVEVideoLane videoLane = getVideoLane(selectedAsset.getLaneIndex());
        if (videoLane == null) {
            return DETACHED;
        }
        // 获取空闲音频轨道
        HVEAudioLane audioLan = LaneSizeCheckUtils.getAudioFreeLan(this.getEditor(), selectedAsset.getStartTime(), selectedAsset.getEndTime());
        if (audioLan == null) {
            return MAX_LANE;
        }

        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.AUDIO_SEPARATE);
        // A per-project counter numbers the new lane's name: a stored 2 gives the suffix 3. It is
        // written back only after success, so a failed separation does not use up a number.
        int index = SharedPreferenceUtil.get("original_separation_name").getInt(editor.getProjectId(), 0);
        index += 1;
        String audioLaneName = this.getApplication().getString(R.string.original_separation) + index;
        boolean result = videoLane.separateAudioFromVideo(audioLaneName, selectedAsset.getIndex(), audioLan);

        if (result) {
            SharedPreferenceUtil.get("original_separation_name").put(editor.getProjectId(), index);
            // The receiving audio lane is moved to the front unless it is already at index 0.
            int aimIndex = audioLan.getIndex();
            if (aimIndex != 0) {
                timeLine.moveAudioLan2Front(aimIndex);
            }
            return SEPARATED_SUCCESS;
        }
        HistoryRecorder.getInstance(editor).remove();
        return SEPARATED_FAILED;
    }

    /**
     * Restores separated audio on the asset's video lane; the AUDIO_RESTORE history entry is kept
     * only when the restore succeeds.
     */
    public boolean separateAudioRestore(HVEAsset selectedAsset) {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor == null || timeLine == null) {
            return false;
        }
        if (selectedAsset == null) {
            SmartLog.w(TAG, "MenuViewModel: " + this + " asset null return");
            return false;
        }

        HVEVideoLane videoLane = getVideoLane(selectedAsset.getLaneIndex());
        if (videoLane == null) {
            return false;
        }
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.AUDIO_RESTORE);
        boolean resetResult = videoLane.separateAudioRestore(selectedAsset.getIndex());
        if (!resetResult) {
            HistoryRecorder.getInstance(editor).remove();
        }
        return resetResult;
    }

    /**
     * 分割数据
     *
     * @param currentTime   当前时间
     * @param selectedAsset 选择的数据
     * @param operation     类型
     * @param eventId       事件ID
     * @return HVEAsset
     */
    public HVEAsset splitAsset(long currentTime, HVEAsset selectedAsset, int operation, int eventId) {
        // Splits selectedAsset at currentTime on its lane and returns the right-hand piece, or
        // null on any rejected input or failure.
        SmartLog.i(TAG, "splitAsset start");
        HuaweiVideoEditor editor = getEditor();
        if (editor == null || selectedAsset == null) {
            SmartLog.e(TAG, "splitAsset income params inValid");
            return null;
        }

        // A cut exactly at either edge would leave one side with no length, so it is rejected.
        if ((selectedAsset.getStartTime() == currentTime) || (selectedAsset.getEndTime() == currentTime)) {
            SmartLog.e(TAG, "splitAsset currentTime inValid, currentTime：" + currentTime
                + ", start: " + selectedAsset.getStartTime() + ", end: " + selectedAsset.getEndTime());
            return null;
        }
        // Example: for an asset from 1000 to 5000, a cut at 1050 leaves 50 on the left, below
        // MIN_DURATION, and returns null.
        if (((currentTime - selectedAsset.getStartTime()) < MIN_DURATION)
            || ((selectedAsset.getEndTime() - currentTime) < MIN_DURATION)) {
            SmartLog.e(TAG, "splitAsset duration inValid");
            return null;
        }

        long offsetTime = 0;
        // The offset is measured from the asset's own start: with start 1000 and current time 3000
        // it is 2000.
        if ((currentTime > selectedAsset.getStartTime()) && (currentTime < selectedAsset.getEndTime())) {
            offsetTime = currentTime - selectedAsset.getStartTime();
        }

        if (offsetTime == 0) {
            SmartLog.e(TAG, "splitAsset currentTime - selectedAsset.getStartTime() = 0");
            return null;
        }

        // The lane comes from the manager by the asset's uuid, not by lane index.
        HVELane currentLane = UIHWEditorManager.getInstance().getSelectedLane(activityHashcode, selectedAsset.getUuid());
        if (currentLane == null) {
            SmartLog.e(TAG, "splitAsset lane inValid");
            return null;
        }
        // History uses the caller's operation and eventId, and the entry is removed again if the
        // split fails.
        HistoryRecorder.getInstance(editor).add(operation, eventId);
        boolean result = currentLane.splitAsset(selectedAsset.getIndex(), offsetTime);
        if (!result) {
            SmartLog.e(TAG, "splitAsset fail");
            HistoryRecorder.getInstance(editor).remove();
            return null;
        }
        HVEAsset leftAsset = null;
        HVEAsset rightAsset = null;
        // After a split, the left piece keeps the original index and the right piece follows at
        // index + 1; both must exist before the right one is returned.
        if (currentLane.getAssets().size() > selectedAsset.getIndex() + 1) {
            leftAsset = currentLane.getAssetByIndex(selectedAsset.getIndex());
            rightAsset = currentLane.getAssets().get(selectedAsset.getIndex() + 1);
        }
        if (leftAsset == null || rightAsset == null) {
            SmartLog.e(TAG, "splitAsset success but asset inValid");
            return null;
        }
        SmartLog.i(TAG, "splitAsset success");
        return rightAsset;
    }

    /**
     * 翻转视频
     */
    public void upsideDown() {
        // Starts an asynchronous reverse of the selected or main-lane asset on its video lane,
        // reporting through mLiveReverseCallback.
        HVETimeLine timeLine = getTimeLine();
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(3, HistoryActionType.REVERSE_EFFECT);
        }
        HVEAsset selectedAudioAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        selectedAudioAsset = selectedAudioAsset == null ? UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode) : selectedAudioAsset;
        if (selectedAudioAsset == null || timeLine == null) {
            SmartLog.w(TAG, "upsideDown but asset or hveTimeLine is null!");
            return;
        }

        // 调用翻转api
        int lane_index = selectedAudioAsset.getLaneIndex();
        int index = selectedAudioAsset.getIndex();
        HVEVideoLane videoLane = timeLine.getVideoLane(lane_index);

        //发送通知,开始翻转视频
        mLiveReverseCallback.postValue(PROCESS_RESOURCE_START);

        // Whether the video was already reversed before this call, copied into an effectively
        // final local so the anonymous callback can read it.
        boolean finalIsVideoReverse = false;
        if (selectedAudioAsset instanceof HVEVideoAsset) {
            HVEVideoAsset asset = (HVEVideoAsset) selectedAudioAsset;
            finalIsVideoReverse = asset.isVideoReverse();
        }
        boolean finalIsVideoReverse1 = finalIsVideoReverse;
        videoLane.reverseVideo(index, new HVEVideoReverseCallback() {
            @Override
            public void onCancel() {
                // On cancel the history entry is dropped only when the asset was not reversed
                // before; onFail always drops it, and onSuccess keeps it.
                if (editor != null && !finalIsVideoReverse1) {
                    HistoryRecorder.getInstance(editor).remove();
                }
                mLiveReverseCallback.postValue(PROCESS_RESOURCE_CANCEL);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (editor != null) {
                    HistoryRecorder.getInstance(editor).remove();
                }
                mLiveReverseCallback.postValue(PROCESS_RESOURCE_FAILURE);
            }

            @Override
            public void onProgress(long done, long total) {
                // Truncated percentage: 250 done of 1000 gives 25. It is stored before the code is
                // posted, so an observer reading getReverseProgress sees the new value.
                mReverseProgress = (int) ((done * 1.0 / total) * 100);
                mLiveReverseCallback.postValue(PROCESS_RESOURCE_PROGRESS);
            }

            @Override
            public void onSuccess() {
                mLiveReverseCallback.postValue(PROCESS_RESOURCE_SUCCESS);
            }
        });
    }

    /**
     * handleRotateEvent
     *
     * @param eventId event Id
     */
    private void handleRotateEvent(int eventId) {
        // Only logs a warning for ids other than the three listed and changes no state.
        if (eventId == 101224
                || eventId == 201123
                || eventId == 207123) {
            // do nothing
        } else {
            SmartLog.w(TAG, "handleRotateEvent eventId inValid");
        }
    }

    /**
     * getLiveReverseCallback
     *
     * @return Integer MutableLiveData
     */
    public MutableLiveData<Integer> getLiveReverseCallback() {
        // Observers receive the PROCESS_RESOURCE_* codes. postValue delivers them on the main
        // thread and may drop a pending value for a newer one, so rapid progress posts can
        // collapse into one.
        return mLiveReverseCallback;
    }

    /**
     * getReverseProgress
     *
     * @return int reverse progress
     */
    public int getReverseProgress() {
        // Last percentage stored by onProgress; it is not reset when a new reverse starts.
        return mReverseProgress;
    }

    /**
     * getRotation
     *
     * @return float rotation
     */
    public float getRotation() {
        // Angle set by the latest onRotate, 0 until onRotate has run.
        return rotation;
    }
}
