package com.huawei.hms.videoeditor.ui.common.view.audio.newaudio;

/**
 * What AudioPlayManager reports while it plays a recording. Called on the playing thread.
 */
public interface IAudioPlayCallback {
    /**
     * @param decible the loudness of the buffer just played, in decibels
     */
    void onPlaying(int decible);

    /**
     * The whole recording was played.
     */
    void onFinished();

    /**
     * The playing was stopped before the end.
     */
    void onStop();
}
