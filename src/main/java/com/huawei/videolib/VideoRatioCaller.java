/*
 * Passes the ratio field that setRatio has just stored in the PlaybackParam to the listener's
 * ratio callback.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class VideoRatioCaller extends ParamCaller {
    VideoRatioCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onRatioChanged(playbackParam.mRatio);
    }
}
