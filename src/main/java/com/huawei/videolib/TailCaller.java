/*
 * Forwards the PlaybackParam's explicitly set tail info field, which may be null, to the listener
 * rather than any style default.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class TailCaller extends ParamCaller {
    TailCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onTailInfoChanged(playbackParam.mTailInfo);
    }
}
