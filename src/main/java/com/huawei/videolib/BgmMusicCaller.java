/*
 * Carries a PlaybackParam and, when told to notify, passes that object's current background music
 * field to a parameter-change listener.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class BgmMusicCaller extends ParamCaller {
    BgmMusicCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onBackgroundMusicChanged(playbackParam.mBackgroundMusic);
    }
}
