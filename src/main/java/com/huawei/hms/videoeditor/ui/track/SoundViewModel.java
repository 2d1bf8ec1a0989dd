package com.huawei.hms.videoeditor.ui.track;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

/**
 * The sound switch of the main lane ("turn the clips' own sound off"). The first observer is given
 * the state the project has; the switch mutes or unmutes every clip of the main lane.
 */
public class SoundViewModel extends MenuBaseViewModel {
    private final MutableLiveData<Boolean> soundOn = new MutableLiveData<>();

    public SoundViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * True while the main lane's sound is off.
     */
    public MutableLiveData<Boolean> getSoundOn() {
        if (soundOn.getValue() == null) {
            HVEVideoLane mainLane = getVideoLane(0);
            if (mainLane != null) {
                soundOn.setValue(mainLane.getMuteState());
            }
        }
        return soundOn;
    }

    public void setSoundMute(boolean isMute) {
        HVEVideoLane mainLane = getVideoLane(0);
        if (mainLane != null && mainLane.getMuteState() != isMute) {
            mainLane.setMute(isMute);
        }
    }
}
