package com.huawei.hms.videoeditor.ui.menu.asset.audio.record;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.IOException;

/**
 * The voice-over panel's work on the project: playing and pausing the timeline around a take,
 * muting the project while a take is listened to, putting the recorded file on an audio lane free
 * at the insert position (or a new one) and taking a take off again. A take stops by itself when
 * it reaches the end of the project.
 */
public class RecordAudioEffectViewModel extends MenuBaseViewModel {
    private static final String TAG = "RecordAudioEffectViewModel";

    private static final String RECORDING_KEY = "recording_index_";

    private final MutableLiveData<Boolean> isBack = new MutableLiveData<>();

    private final MutableLiveData<String> refreshRecorderCaption = new MutableLiveData<>();

    private final MutableLiveData<Long> recordTime = new MutableLiveData<>();

    private boolean isRecordAudio;

    public RecordAudioEffectViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * Set when the user leaves the panel while a take is being recorded.
     */
    public MutableLiveData<Boolean> getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean back) {
        isBack.postValue(back);
    }

    public MutableLiveData<String> getRefreshRecorderCaption() {
        return refreshRecorderCaption;
    }

    /**
     * Where the take being recorded has got to on the timeline (ms).
     */
    public MutableLiveData<Long> getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long time) {
        recordTime.postValue(time);
    }

    public boolean isRecordAudio() {
        return isRecordAudio;
    }

    public void setRecordAudio(boolean recordAudio) {
        isRecordAudio = recordAudio;
    }

    public String getProjectId() {
        HuaweiVideoEditor editor = getEditor();
        return editor == null ? "" : editor.getProjectId();
    }

    /**
     * The key of the project's take counter (numbers the recorded files).
     */
    public String getRecordingKey() {
        return RECORDING_KEY + getProjectId();
    }

    public boolean getGlobalMuteState() {
        HuaweiVideoEditor editor = getEditor();
        return editor != null && editor.getGlobalMuteState();
    }

    public void setGlobalMuteState(boolean muteState) {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            editor.setGlobalMuteState(muteState);
        }
    }

    /**
     * True once the take has reached the end of the project.
     */
    public boolean isAlarmClock(long nowTime) {
        HVETimeLine timeLine = getTimeLine();
        return timeLine != null && nowTime >= timeLine.getDuration();
    }

    public void playTimeLine(long startTime) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine != null) {
            playTimeLine(startTime, timeLine.getDuration());
        }
    }

    public void playTimeLine(long startTime, long endTime) {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null && endTime > startTime) {
            editor.playTimeLine(startTime, endTime);
        }
    }

    public void pauseRecordTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            editor.pauseTimeLine();
        }
    }

    public void setCurrentTimeLine(long time) {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            editor.seekTimeLine(time);
        }
    }

    private static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getDuration: " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                SmartLog.e(TAG, "release: " + e.getMessage());
            }
        }
    }

    /**
     * Puts the recorded file on the timeline at the insert position and gives the new clip's uuid,
     * or null when it could not be put.
     */
    public String addAudioEffect(String path, long startTime) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || TextUtils.isEmpty(path)) {
            return null;
        }
        long endTime = startTime + getDuration(path);
        HVEAudioLane freeLane = null;
        for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
            boolean isFree = true;
            for (HVEAsset asset : lane.getAssets()) {
                if (asset.getStartTime() < endTime && asset.getEndTime() > startTime) {
                    isFree = false;
                    break;
                }
            }
            if (isFree) {
                freeLane = lane;
                break;
            }
        }
        if (freeLane == null) {
            freeLane = timeLine.appendAudioLane();
        }
        HVEAudioAsset audioAsset = freeLane == null ? null : freeLane.appendAudioAsset(path, startTime);
        if (audioAsset == null) {
            SmartLog.e(TAG, "addAudioEffect: the take can't be put on the timeline");
            return null;
        }
        refreshRecorderCaption.postValue(audioAsset.getUuid());
        return audioAsset.getUuid();
    }

    /**
     * Takes the clip with this uuid off its audio lane.
     */
    public void deleteAudio(String uuid) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (uuid.equals(asset.getUuid())) {
                    lane.removeAsset(asset.getIndex());
                    return;
                }
            }
        }
    }

    /**
     * Logs whether the take could be made into a WAV file.
     */
    public void hianalyticsEvent(boolean isSuccess) {
        SmartLog.i(TAG, "voice-over take " + (isSuccess ? "saved" : "failed") + " in project " + getProjectId());
    }
}
