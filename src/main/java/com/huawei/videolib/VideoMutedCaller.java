/*
 * Passes the mute flag held in the PlaybackParam's AtomicBoolean to the listener; that object
 * exists only after setVideoMuted has run.
 */
package com.huawei.videolib;

import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

class VideoMutedCaller extends ParamCaller {
    VideoMutedCaller(PlaybackParam playbackParam) {
        super(playbackParam);
        this.playbackParam = playbackParam;
    }

    final PlaybackParam playbackParam;

    @Override
    void notify(OnParamChangedListener listener) {
        listener.onVideoMutedChanged(playbackParam.mIsVideoMuted.get());
    }
}
