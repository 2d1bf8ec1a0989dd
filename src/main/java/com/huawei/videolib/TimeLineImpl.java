package com.huawei.videolib;

import android.os.SystemClock;

import com.huawei.videolib.log.Logger;

/**
 * The play clock, in milliseconds. While active it follows the wall clock; in save mode it moves
 * only by increaseByFixTime, one frame at a time. A seek holds the clock until seekCompleted, which
 * restores the state from before the seek.
 */
public class TimeLineImpl implements ITimeLine {
    private static final Logger LOG = new Logger("TimeLineImpl");

    /**
     * The states of the clock.
     */
    public enum TimeLineStatus {
        IDLE,
        ACTIVE,
        PAUSED,
        SEEKING
    }

    private TimeLineStatus mStatus = TimeLineStatus.IDLE;

    private TimeLineStatus mStatusBeforeSeek = TimeLineStatus.IDLE;

    private long mBaseTime;

    private long mStartClock;

    private boolean mIsSaveMode;

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void start() {
        mStartClock = now();
        mStatus = TimeLineStatus.ACTIVE;
    }

    @Override
    public synchronized void reset() {
        mBaseTime = 0;
        mStartClock = now();
        mStatus = TimeLineStatus.IDLE;
    }

    @Override
    public synchronized TimeLineStatus seekCompleted() {
        if (mStatus == TimeLineStatus.SEEKING) {
            mStatus = mStatusBeforeSeek;
            mStartClock = now();
        }
        return mStatus;
    }

    @Override
    public synchronized void pause() {
        if (mStatus == TimeLineStatus.ACTIVE) {
            mBaseTime = getCurrentTime();
            mStatus = TimeLineStatus.PAUSED;
        }
    }

    @Override
    public synchronized void resume() {
        if (mStatus == TimeLineStatus.PAUSED) {
            mStartClock = now();
            mStatus = TimeLineStatus.ACTIVE;
        }
    }

    @Override
    public synchronized long getCurrentTime() {
        if (mStatus == TimeLineStatus.ACTIVE && !mIsSaveMode) {
            return mBaseTime + now() - mStartClock;
        }
        return mBaseTime;
    }

    @Override
    public synchronized void seekTo(long time) {
        if (mStatus != TimeLineStatus.SEEKING) {
            mStatusBeforeSeek = mStatus;
        }
        mBaseTime = time < 0 ? 0 : time;
        mStatus = TimeLineStatus.SEEKING;
    }

    /**
     * In save mode the clock no longer follows the wall clock.
     */
    public synchronized void startSaveMode(boolean isSaveMode) {
        mBaseTime = getCurrentTime();
        mIsSaveMode = isSaveMode;
        mStartClock = now();
    }

    public synchronized void increaseByFixTime(long timeMs) {
        mBaseTime += timeMs;
    }

    public synchronized void dump() {
        LOG.d("time line status " + mStatus + ", time " + mBaseTime + ", save mode " + mIsSaveMode);
    }
}
