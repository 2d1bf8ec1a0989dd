package com.huawei.hms.videoeditor.sdk;

/**
 * What the playback clock drives: the progress tick, the audio of each audio tick and the frame of each video tick.
 */
public interface EditorPlayTarget extends PlaybackClock.PlayTarget {
    void onPlayProgressTick(PlaybackClock.ClockListener listener);

    void playAudioAt(PlaybackClock.ClockListener listener);

    void playVideoAt(long timeStamp, Runnable onRendered);
}
