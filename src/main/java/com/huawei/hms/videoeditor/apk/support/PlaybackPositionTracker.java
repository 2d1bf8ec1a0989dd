/*
 * Reports a position in microseconds that advances with TimeSource time while started. positionUs
 * is a base value and startTimeMs is the clock reading at that base. getPositionUs adds the scaled
 * time elapsed since then. setPlaybackParameters rebases first, so the old parameters govern the
 * time already elapsed.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.x;

public final class PlaybackPositionTracker implements PlaybackClock {
    public final TimeSource clock;
    public x playbackParameters;
    public boolean started;
    public long startTimeMs;
    public long positionUs;

    public PlaybackPositionTracker(TimeSource clock) {
        this.clock = clock;
        this.playbackParameters = x.e;
    }

    public void resetPosition(long positionUs) {
        this.positionUs = positionUs;
        // Restarting the timer keeps already elapsed time from being added on top of the new base.
        if (started) {
            this.startTimeMs = this.clock.elapsedRealtime();
        }
    }

    public void start() {
        // A repeated call does nothing, so the start time is not moved.
        if (!this.started) {
            this.startTimeMs = this.clock.elapsedRealtime();
            this.started = true;
        }
    }

    @Override
    public void setPlaybackParameters(x parameters) {
        if (this.started) {
            resetPosition(getPositionUs());
        }
        this.playbackParameters = parameters;
    }

    @Override
    public long getPositionUs() {
        long position = this.positionUs;
        if (!this.started) {
            return position;
        }
        long elapsedMs = this.clock.elapsedRealtime() - this.startTimeMs;
        x parameters = this.playbackParameters;
        // When b is 1.0, the elapsed milliseconds go through MediaUtil.msToUs. For any other value
        // they are multiplied by d instead.
        return position + (parameters.b == 1.0f ? MediaUtil.msToUs(elapsedMs) : elapsedMs * parameters.d);
    }

    @Override
    public x getPlaybackParameters() {
        return this.playbackParameters;
    }
}
