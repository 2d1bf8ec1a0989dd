/*
 * Forwards the PlaybackParam's explicitly set head info field, which may be null, to the listener
 * rather than any style default.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class HeadCaller extends ParamCaller {
    HeadCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onHeadInfoChanged(playbackParam.mHeadInfo);
    }
}
