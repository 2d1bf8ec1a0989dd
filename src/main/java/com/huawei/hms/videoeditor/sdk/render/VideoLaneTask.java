package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.concurrent.Callable;

/**
 * Takes a video lane's sound for a time window, for use on an executor; null when the lane has none there.
 */
public final class VideoLaneTask implements Callable<AudioClip> {
    private final HVEVideoLane lane;

    private final long startTime;

    private final long duration;

    private final boolean forceRender;

    private final int mode;

    public VideoLaneTask(HVEVideoLane lane, long startTime, long duration, boolean forceRender, int mode) {
        this.lane = lane;
        this.startTime = startTime;
        this.duration = duration;
        this.forceRender = forceRender;
        this.mode = mode;
    }

    @Override
    public AudioClip call() {
        AudioClip clip = lane.getAudioClip(startTime, duration, !lane.getMuteState(), forceRender, mode);
        if (clip != null && clip.getFrames() != null && !clip.getFrames().isEmpty()) {
            return clip;
        }
        return null;
    }
}
