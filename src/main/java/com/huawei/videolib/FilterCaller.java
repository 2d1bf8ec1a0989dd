/*
 * Forwards the filter set explicitly on the PlaybackParam to the listener's filter callback, not
 * the style fallback that getFilter resolves.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class FilterCaller extends ParamCaller {
    FilterCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onFilterChanged(playbackParam.mFilter);
    }
}
