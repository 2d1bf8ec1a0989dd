package com.huawei.videolib;

/**
 * onPlayCompleted also fires when a pending segment stop runs.
 */
public interface MagicPlayer$OnPlayStatusListener {
    void onPlayCompleted();

    void onSeekCompleted();
}
