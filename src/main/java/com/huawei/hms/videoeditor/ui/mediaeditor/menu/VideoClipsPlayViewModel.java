package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

/**
 * The state of the editor's player: the play time, playing or not, full screen, the value shown
 * over the preview while a slider moves, the track scale, and the clip whose key frames changed.
 * It follows the editor's playing as its play callback.
 */
public class VideoClipsPlayViewModel extends AndroidViewModel implements HuaweiVideoEditor.PlayCallback {
    private final MutableLiveData<Long> currentTime = new MutableLiveData<>();

    private final MutableLiveData<Boolean> playState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> fullScreenState = new MutableLiveData<>();

    private final MutableLiveData<String> toastTime = new MutableLiveData<>();

    private final MutableLiveData<Double> intervalRatio = new MutableLiveData<>();

    private final MutableLiveData<String> refreshFrameUUID = new MutableLiveData<>();

    public VideoClipsPlayViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Long> getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long time) {
        currentTime.postValue(time);
    }

    public MutableLiveData<Boolean> getPlayState() {
        return playState;
    }

    public void setPlayState(boolean isPlaying) {
        playState.postValue(isPlaying);
    }

    public MutableLiveData<Boolean> getFullScreenState() {
        return fullScreenState;
    }

    public void setFullScreenState(boolean isFullScreen) {
        fullScreenState.postValue(isFullScreen);
    }

    @Override
    public void onPlayProgress(long timeStamp) {
        currentTime.postValue(timeStamp);
    }

    @Override
    public void onPlayStopped() {
        playState.postValue(false);
    }

    @Override
    public void onPlayFinished() {
        playState.postValue(false);
    }

    @Override
    public void onPlayFailed() {
        playState.postValue(false);
    }

    public MutableLiveData<String> getToastTime() {
        return toastTime;
    }

    /**
     * The text shown over the preview; empty hides it.
     */
    public void setToastTime(String text) {
        toastTime.postValue(text);
    }

    public MutableLiveData<Double> getIntervalRatio() {
        return intervalRatio;
    }

    public void setIntervalRatio(double ratio) {
        intervalRatio.postValue(ratio);
    }

    public MutableLiveData<String> getRefreshFrameUUID() {
        return refreshFrameUUID;
    }

    /**
     * A key frame was added: the clip or effect that holds it is drawn again.
     */
    public static void handleKeyFrameAdded(VideoClipsPlayViewModel viewModel, HVEKeyFrameAbility ability,
        long time) {
        if (ability instanceof HVEAsset) {
            viewModel.refreshFrameUUID.postValue(((HVEAsset) ability).getUuid());
        } else if (ability instanceof HVEEffect) {
            viewModel.refreshFrameUUID.postValue(((HVEEffect) ability).getUuid());
        }
    }
}
