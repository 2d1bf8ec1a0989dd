/*
 * Wraps one lane's clip lookup for a start–end window as a Callable for an executor, returning the
 * clip only when it holds frames.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

import java.util.concurrent.Callable;

public final class AudioLaneCallable implements Callable {
    private boolean forceRender;
    private HVEAudioLane lane;
    private int mode;
    private long startUs, endUs;

    public AudioLaneCallable(HVEAudioLane lane, long startUs, long endUs, boolean forceRender, int mode) {
        this.lane = lane;
        this.startUs = startUs;
        this.endUs = endUs;
        this.forceRender = forceRender;
        this.mode = mode;
    }

    @Override
    public final Object call() throws Exception {
        AudioClip findAudioClip = this.lane.findAudioClip(this.startUs, this.endUs, this.forceRender, this.mode);
        // A null clip, a null frame list or an empty one all yield null, so callers need only a
        // null check.
        if (findAudioClip != null && findAudioClip.getFrames() != null && findAudioClip.getFrames().size() > 0) {
            return findAudioClip;
        }
        return null;
    }
}
