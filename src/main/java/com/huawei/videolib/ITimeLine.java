/*
 * Playback clock contract: start, pause, resume, reset and seek, read the current time, and get a
 * TimeLineImpl.TimeLineStatus from seekCompleted.
 */
package com.huawei.videolib;

public interface ITimeLine {

    void start();

    void reset();

    TimeLineImpl.TimeLineStatus seekCompleted();

    void pause();

    void resume();

    long getCurrentTime();

    void seekTo(long time);
}
