/*
 * Contract for a playable source: readiness, play, pause, seek, release, and making an AudioClip
 * between two times.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface PlaybackControl {
    boolean isReady();

    void play();

    void pause();

    void release();

    void seekTo(long time);

    boolean unLoadInvisible();

    boolean isPlaying();

    AudioClip createSegment(long start, long end);
}
