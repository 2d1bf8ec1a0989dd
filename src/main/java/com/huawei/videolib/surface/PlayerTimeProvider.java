/*
 * Gives a playback position in microseconds. Stopped, it returns the stored position; started, it
 * adds real elapsed time to the position held at start, through a fixed offset.
 */
package com.huawei.videolib.surface;

import android.os.SystemClock;

import com.huawei.videolib.TimeProvider;

class PlayerTimeProvider implements TimeProvider {
    private long positionUs;
    private long deltaUs;
    private boolean started;

    /**
     * Example: at 10,000 ms elapsed with pos=2,000,000 µs the offset is 8,000,000; at 10,500 ms
     * the position is 10,500,000-8,000,000 = 2,500,000 µs.
     */
    private long elapsedRealtimeMinus(long pos) {
        return SystemClock.elapsedRealtime() * 1000 - pos;
    }

    @Override
    public long getPositionUs() {
        if (started) {
            return elapsedRealtimeMinus(deltaUs);
        } else {
            return positionUs;
        }
    }

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
        this.deltaUs = elapsedRealtimeMinus(positionUs);
    }

    public void start() {
        if (!started) {
            started = true;
            deltaUs = elapsedRealtimeMinus(positionUs);
        }
    }

    public void stop() {
        if (started) {
            positionUs = elapsedRealtimeMinus(deltaUs);
            started = false;
        }
    }
}
