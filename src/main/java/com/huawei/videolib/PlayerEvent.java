/*
 * Holds one timed playback event: a material, a type code matching the VIDEO or BITMAP constants,
 * a scale, a status, and prepare, start and release times set through setters. The status picks
 * which stored time getActionTime reports.
 */
package com.huawei.videolib;

import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.video.PlayVideoSurfaceManager;

public class PlayerEvent {
    private Material mBean;

    private int mEvenType;

    private int mEventStatus;

    private int mPrepareTime;

    private float mScale;

    private int mReleaseTime;

    private int mStartTime;

    public static final int VIDEO = 1;

    public static final int BITMAP = 0;

    public static final int EVEN_STATUS_IDLE = 0;

    public static final int EVEN_STATUS_PREPARED = 1;

    public static final int EVEN_STATUS_STARTED = 2;

    public static final int EVEN_STATUS_RELEASED = 3;

    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    PlayVideoSurfaceManager mVideoSurfaceManager;

    /**
     * Maps the status to the time of its next step: idle gives the prepare time, prepared gives
     * the start time, started gives the release time. For example, status 1 with start time 500
     * returns 500.
     */
    public int getActionTime() {
        if (mEventStatus == EVEN_STATUS_PREPARED) {
            return mStartTime;
        } else if (mEventStatus == EVEN_STATUS_IDLE) {
            return mPrepareTime;
        } else if (mEventStatus == EVEN_STATUS_STARTED) {
            return mReleaseTime;
        } else {
            // Released, or any status outside 0 to 2, falls through to this fixed large value.
            return 1000000;
        }
    }

    public Material getBean() {
        return mBean;
    }

    public int getEvenType() {
        return mEvenType;
    }

    public int getEventStatus() {
        return mEventStatus;
    }

    public int getPrepareTime() {
        return mPrepareTime;
    }

    public int getReleaseTime() {
        return mReleaseTime;
    }

    public float getScale() {
        return mScale;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public PlayVideoSurfaceManager getVideoSurfaceManager() {
        return mVideoSurfaceManager;
    }

    /**
     * Both ends are inclusive: with prepare 100 and release 400, times 100 and 400 are active but
     * 99 is not. If release is below prepare, no time is active.
     */
    public boolean judgeTimeActivated(int time) {
        if (time >= mPrepareTime && time <= mReleaseTime) {
            return true;
        }
        return false;
    }
    public void setBean(Material bean) {
        mBean = bean;
    }

    public void setEvenType(int evenType) {
        mEvenType = evenType;
    }

    public void setEventStatus(int eventStatus) {
        mEventStatus = eventStatus;
    }

    public void setPrepareTime(int prepareTime) {
        mPrepareTime = prepareTime;
    }

    public void setReleaseTime(int releaseTime) {
        mReleaseTime = releaseTime;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public void setVideoSurfaceManager(PlayVideoSurfaceManager videoSurfaceManager) {
        mVideoSurfaceManager = videoSurfaceManager;
    }
}
