/*
 * Base for the per-parameter notifiers: each subclass binds a PlaybackParam and overrides notify
 * to invoke one listener callback.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

abstract class ParamCaller {
    final PlaybackParam playbackParam;

    ParamCaller(PlaybackParam playbackParam) {
        this.playbackParam = playbackParam;
    }

    abstract void notify(OnParamChangedListener listener);
}
