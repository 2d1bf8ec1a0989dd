/*
 * Passes the duration limit stored in the PlaybackParam's Integer field to the listener's
 * duration-limit callback whenever notify is called.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class DurationLimitCaller extends ParamCaller {
    DurationLimitCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onDurationLimitChanged(playbackParam.mDurationLimitMs);
    }
}
