/*
 * Backs the change-voice menu: it builds the list of selectable voice types, applies a chosen type
 * to an asset's lane, and records undo history and analytics events. Applying a voice follows a
 * fixed path: the editor is looked up by type, then its timeline, then the audio or video lane
 * holding the asset, and only then is the lane asked to change that asset's voice. The extra
 * voices 6 to 10 depend on a downloadable model. Download, update-check and error results reach
 * observers only through three LiveData fields that are written with postValue from callback
 * threads.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.HAEAudioModelManager;
import com.huawei.hms.audioeditor.sdk.UpdateCallback;
import com.huawei.hms.videoeditor.apk.support.AddWordOnUiRunnable;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.bean.VoiceTypeJsonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeVoiceViewModel extends MenuBaseViewModel {

    /**
     * Upper bound, in the same units as System.currentTimeMillis, for how long the model update
     * check may take before its result is ignored.
     */
    private static final long DELAY_CHECK_UPDATE = 600L;

    private static final String TAG = "ChangeVoiceViewModel";

    /**
     * Amount trimmed from an asset's end time in playCheckedTimeLine.
     */
    private static final int PLAY_DIFF = 6;

    /**
     * Set to true only by checkUpdateModel, when a fast check reports that a newer model exists.
     */
    private MutableLiveData<Boolean> modelNeedUpdate = new MutableLiveData<>();

    /**
     * Set to true when the model download succeeds, or when it fails but a model is already
     * present.
     */
    private final MutableLiveData<Boolean> isModelDownload = new MutableLiveData<>();

    /**
     * Carries the error code of a failed download when no model is present.
     */
    private final MutableLiveData<String> modelErrorCode = new MutableLiveData<>();

    public ChangeVoiceViewModel(@NonNull Application application, int menuId) {
        super(application, menuId);
    }

    /**
     * Pauses playback first, then posts the runnable to the main thread 100 ms later; a null
     * editor skips both steps.
     */
    private void playTimeLine(HuaweiVideoEditor editor, @NonNull HVEAsset asset) {
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
        ThreadPoolUtil.postToMainDelayed(new AddWordOnUiRunnable(editor, asset, 12), 100);
    }

    /**
     * Pushes a change-voice entry onto the editor's HistoryRecorder; removeHistory pops the last
     * entry from the same recorder.
     */
    public void addHistory(int editorType) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorType);
        if (editor == null) {
            SmartLog.w(TAG, "addHistory fail!editor is null!");
            return;
        }
        HistoryRecorder instance = HistoryRecorder.getInstance(editor);
        instance.add(3, HistoryActionType.CHANGE_VOICE);
    }

    /**
     * Every early return and the lane's rejection post a failed maintenance event with result "0";
     * only a lane that accepts the change triggers playback and a success event.
     */
    public void changeAssertVoiceType(int editorType, HVEAsset asset, int voiceType, String voiceName, int menuId) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorType);
        if (asset == null || editor == null) {
            SmartLog.e(TAG, "changeAssertVoiceType fail ! asset == null !");
            postChangeVoiceMaintEvent(false, "0");
            return;
        }
        int laneIndex;
        int index = asset.getIndex();
        laneIndex = asset.getLaneIndex();
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            postChangeVoiceMaintEvent(false, "0");
            return;
        }

        // Audio assets live on audio lanes and every other asset type is looked up on a video
        // lane, using the asset's own lane index and its position within that lane.
        HVELane lane = (asset instanceof HVEAudioAsset) ? timeLine.getAudioLane(laneIndex)
            : timeLine.getVideoLane(laneIndex);
        if (lane == null) {
            postChangeVoiceMaintEvent(false, "0");
            return;
        }
        if (!lane.changeVoiceType(index, voiceType)) {
            SmartLog.e(TAG, "changeAssertVoiceType asset.changeVoiceType(voiceType) fail !");
            postChangeVoiceMaintEvent(false, "0");
        } else {
            playTimeLine(editor, asset);
            postChangeVoiceMaintEvent(true, "");
        }
        // Reached on both the success and the failure branch, so the type-change event is logged
        // with the requested code and name either way.
        VoiceTypeJsonData voiceTypeJsonData = new VoiceTypeJsonData();
        voiceTypeJsonData.setCode(voiceType);
        voiceTypeJsonData.setName(voiceName);
        postTypeChangeOperateEvent(menuId, voiceTypeJsonData);
    }

    /**
     * Marks every entry whose type equals voiceType as selected and clears all others; if no entry
     * matches, none stays selected.
     */
    public void changeItemVoiceType(List<VoiceType> voiceTypes, int voiceType) {
        for (int i = 0; i < voiceTypes.size(); i++) {
            VoiceType voiceTypeTmp = voiceTypes.get(i);
            voiceTypeTmp.setSelected(
                    voiceType == voiceTypeTmp.getVoiceType());
        }
    }

    /**
     * Returns null for a null or empty list. If no entry has the requested type, it falls back to
     * the first entry, so asking for 99 in a list built by initItemVoiceType gives the type 0
     * entry.
     */
    public VoiceType getVoiceTypeByIntType(List<VoiceType> voiceTypes, int voiceTypeInt) {
        if (voiceTypes == null || voiceTypes.isEmpty()) {
            SmartLog.e(TAG, "input voiceTypes is null");
            return null;
        }
        for (VoiceType voiceType : voiceTypes) {
            if (voiceType.getVoiceType() == voiceTypeInt) {
                return voiceType;
            }
        }
        return voiceTypes.get(0);
    }

    /**
     * Builds the five model-based voices, types 6 to 10, and flags as selected only the one equal
     * to selectVoiceType.
     */
    public List<VoiceType> getVoiceTypeV2(int selectVoiceType) {
        List<VoiceType> voiceTypes = new ArrayList<>();
        VoiceType voiceTypeTrill =
            new VoiceType(6, ChangeVoiceHelper.voiceTypeNameMap.get(6),
                R.drawable.voice_type_trill_en, R.drawable.voice_type_trill_dis,
                6 == selectVoiceType);
        voiceTypes.add(voiceTypeTrill);
        VoiceType voiceTypeMix =
            new VoiceType(7, ChangeVoiceHelper.voiceTypeNameMap.get(7),
                R.drawable.voice_type_mix_en, R.drawable.voice_type_mix_dis,
                7 == selectVoiceType);
        voiceTypes.add(voiceTypeMix);
        VoiceType voiceTypeSynth =
            new VoiceType(8, ChangeVoiceHelper.voiceTypeNameMap.get(8),
                R.drawable.voice_type_synth_en, R.drawable.voice_type_synth_dis,
                8 == selectVoiceType);
        voiceTypes.add(voiceTypeSynth);
        VoiceType voiceTypeCyberpunk =
            new VoiceType(9, ChangeVoiceHelper.voiceTypeNameMap.get(9),
                R.drawable.voice_type_cyberpunk_en, R.drawable.voice_type_cyberpunk_dis,
                9 == selectVoiceType);
        voiceTypes.add(voiceTypeCyberpunk);
        VoiceType voiceTypeWar =
            new VoiceType(10, ChangeVoiceHelper.voiceTypeNameMap.get(10),
                R.drawable.voice_type_war_en, R.drawable.voice_type_war_dis,
                10 == selectVoiceType);
        voiceTypes.add(voiceTypeWar);
        return voiceTypes;
    }

    /**
     * Refills the caller's list in place and returns that same list. Types 0 to 5 are always added
     * first. Then either the five model voices are appended, giving 11 entries, or a single type
     * -1 entry with the "more" icon is appended, giving 7 entries.
     */
    public List<VoiceType> initItemVoiceType(List<VoiceType> voiceTypes, int selectVoiceType, boolean checkHasModel, boolean isKara) {
        // Clearing first keeps repeated calls from appending duplicates to the same list.
        voiceTypes.clear();
        VoiceType voiceTypeOrg = new VoiceType(0,
                ChangeVoiceHelper.voiceTypeNameMap.get(0),
                R.drawable.voice_type_org_en, R.drawable.voice_type_org_dis,
                0 == selectVoiceType);
        voiceTypes.add(voiceTypeOrg);
        VoiceType voiceTypeSeasoned = new VoiceType(1,
                ChangeVoiceHelper.voiceTypeNameMap.get(1),
                R.drawable.voice_type_seasoned_en, R.drawable.voice_type_seasoned_dis,
                1 == selectVoiceType);
        voiceTypes.add(voiceTypeSeasoned);
        VoiceType voiceTypeCute = new VoiceType(2,
                ChangeVoiceHelper.voiceTypeNameMap.get(2),
                R.drawable.voice_type_cute_en, R.drawable.voice_type_cute_dis,
                2 == selectVoiceType);
        voiceTypes.add(voiceTypeCute);
        VoiceType voiceTypeFemale = new VoiceType(3,
                ChangeVoiceHelper.voiceTypeNameMap.get(3),
                R.drawable.voice_type_female_en, R.drawable.voice_type_female_dis,
                3 == selectVoiceType);
        voiceTypes.add(voiceTypeFemale);
        VoiceType voiceTypeMale = new VoiceType(4,
                ChangeVoiceHelper.voiceTypeNameMap.get(4),
                R.drawable.voice_type_male_en, R.drawable.voice_type_male_dis,
                4 == selectVoiceType);
        voiceTypes.add(voiceTypeMale);
        VoiceType voiceTypeMonster = new VoiceType(5,
                ChangeVoiceHelper.voiceTypeNameMap.get(5),
                R.drawable.voice_type_monster_en, R.drawable.voice_type_monster_dis,
                5 == selectVoiceType);

        voiceTypes.add(voiceTypeMonster);
        // 检查是否有模型
        if ((checkHasModel || ChangeVoiceHelper.isModelExit()) && !isKara) {
            // Model voices are offered only when the caller says a model exists or one is found on
            // disk, and never when isKara is true.
            List<VoiceType> extraVoiceList = getVoiceTypeV2(selectVoiceType);
            voiceTypes.addAll(extraVoiceList);
        } else {
            // Type -1 stands in for the model voices while they are not offered; isContains
            // returns false for it.
            VoiceType extraUi = new VoiceType(-1,
                    ChangeVoiceHelper.voiceTypeNameMap.get(-1),
                    R.drawable.creator_more_list, R.drawable.creator_more_list,
                    -1 == selectVoiceType);
            voiceTypes.add(extraUi);
        }
        return voiceTypes;
    }

    public void removeHistory(int cutPageType) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(cutPageType);
        if (editor == null) {
            SmartLog.w(TAG, "removeHistory fail!editor is null!");
            return;
        }
        HistoryRecorder instance = HistoryRecorder.getInstance(editor);
        instance.remove();
    }

    /**
     * Plays the selected asset from its start to its end minus PLAY_DIFF; an asset spanning 1000
     * to 5000 plays from 1000 to 4994. Neither argument is null-checked.
     */
    public static void playCheckedTimeLine(HuaweiVideoEditor editor, HVEAsset selectAsset) {
        editor.playCheckTimeLine(selectAsset.getStartTime(), selectAsset.getEndTime() - PLAY_DIFF);
    }

    /**
     * Reports the change-voice result as a maintenance event, with a success flag and a result
     * string.
     */
    private void postChangeVoiceMaintEvent(boolean success, String result) {
        HianalyticsEvent10012.postEvent(success, "AiAudio_changeVoice", 0.0,
            result, 1.0, "", 0.0);
    }

    /**
     * Maps the menu id to an event code and key. Ids 101228, 201126 and 202110 get the clip,
     * main-lane and audio-lane keys, and any other id falls through to the pip key.
     */
    private void postTypeChangeOperateEvent(int menuId, VoiceTypeJsonData jsonData) {
        String eventCode;
        String key;
        if (menuId == 101228) {
            eventCode = "300101280001";
            key = "clip_change_voice_type";
        } else if (menuId == 201126) {
            eventCode = "300201128001";
            key = "main_lane_change_voice_type";
        } else if (menuId == 202110) {
            eventCode = "300202109001";
            key = "audio_lane_change_voice_type";
        } else {
            eventCode = "300207128001";
            key = "pip_change_voice_type";
        }
        TrackingManagementData.logEvent(eventCode, key, jsonData);
    }

    /**
     * Runs the check on a one-shot Timer thread, which cancels itself on its first run. It skips
     * the check when no model exists locally. A true update result is posted only if the check
     * answered in under DELAY_CHECK_UPDATE, so a check taking 700 ms does not prompt an update.
     */
    public void checkUpdateModel() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (!ChangeVoiceHelper.isModelExit()) {
                    return;
                }
                // Start time of the check, compared in onFinish both for logging and for the
                // DELAY_CHECK_UPDATE cutoff.
                final long time = System.currentTimeMillis();
                HAEAudioModelManager.checkVoiceChangeModel(new UpdateCallback() {
                    @Override
                    public void onFinish(boolean needUpdate) {
                        SmartLog.i(TAG,
                            CommonUtils.newBuilderWith("checkVoiceChangeModel success ")
                                .append(System.currentTimeMillis() - time).append(" needupdate:")
                                .append(needUpdate).toString());
                        // 耗时检测
                        if (System.currentTimeMillis() - time < DELAY_CHECK_UPDATE && needUpdate) {
                            modelNeedUpdate.postValue(true);
                        }
                    }

                    @Override
                    public void onError(int errCode, String err) {
                        SmartLog.e(TAG,
                            "checkVoiceChangeModel onError code:" + errCode + " msg:" + err);
                    }
                });
            }
        }, 0);
    }

    public MutableLiveData<Boolean> getIsModelDownload() {
        return isModelDownload;
    }

    public MutableLiveData<String> getModelErrorCode() {
        return modelErrorCode;
    }

    public MutableLiveData<Boolean> getModelNeedUpdate() {
        return modelNeedUpdate;
    }

    /**
     * Starts the model download. Start and progress callbacks are ignored, so observers see only
     * the final outcome on isModelDownload or modelErrorCode.
     */
    public void initVoiceModel() {
        ChangeVoiceHelper.downloadChangeVoiceModel(new DownloadCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadSuccess() {
                isModelDownload.postValue(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // 如果这个时候有模型，本次就不更新了
                if (ChangeVoiceHelper.isModelExit()) {
                    // A failed download with a model already present is reported as downloaded, so
                    // the existing model stays in use.
                    isModelDownload.postValue(true);
                    SmartLog.w(TAG, "onError but model exit");
                } else {
                    modelErrorCode.postValue(errorCode);
                }
            }
        });
    }

    /**
     * Types 1 to 5 count only for non-video assets and types 6 to 10 only for video assets. Type
     * 0, type -1 and any other value always give false.
     */
    public boolean isContains(int voiceType, boolean isVideo) {
        switch (voiceType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return !isVideo;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return isVideo;
            default:
                return false;
        }
    }

    /**
     * Uses the same menu-id mapping as postTypeChangeOperateEvent but with the finish codes and
     * keys, and logs no payload.
     */
    public void postFinishOperateEvent(int menuId) {
        String eventCode;
        String key;
        if (menuId == 101228) {
            eventCode = "300101280002";
            key = "clip_change_voice_finish";
        } else if (menuId == 201126) {
            eventCode = "300201128002";
            key = "main_lane_change_voice_finish";
        } else if (menuId == 202110) {
            eventCode = "300202109002";
            key = "audio_lane_change_voice_finish";
        } else {
            eventCode = "300207128002";
            key = "pip_change_voice_finish";
        }
        TrackingManagementData.logEvent(eventCode, key, null);
    }
}
