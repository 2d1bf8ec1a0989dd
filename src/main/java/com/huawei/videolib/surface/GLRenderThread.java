package com.huawei.videolib.surface;

import android.graphics.RectF;

import com.huawei.videolib.gles.VideoRender;
import com.huawei.videolib.style.PlayStyle;

/**
 * A thread that renders a style with GL. doWork runs the whole life of the thread; waitForPrepared
 * returns once doWork reports its set-up done, or once the thread has ended.
 */
public abstract class GLRenderThread extends Thread {
    /**
     * Guards the preparation and play flags; waiters are woken on every change of them.
     */
    protected static final Object sRenderLock = new Object();

    protected volatile boolean mIsWorking;

    protected volatile boolean mPrepareCompleted;

    protected volatile boolean mPlayIsRequested;

    protected volatile boolean mStopRequested;

    protected GLRenderThread(String name) {
        super(name);
    }

    /**
     * Marks the thread as working before it runs, so a waitForPrepared that follows at once
     * waits for it.
     */
    @Override
    public synchronized void start() {
        mIsWorking = true;
        super.start();
    }

    @Override
    public void run() {
        try {
            doWork();
        } finally {
            synchronized (sRenderLock) {
                mIsWorking = false;
                sRenderLock.notifyAll();
            }
        }
    }

    protected abstract void doWork();

    public abstract VideoRender getRender();

    public abstract void requestPlay();

    public abstract void requestStop();

    public abstract void setParamProvider(ParamProvider paramProvider);

    public abstract void setStyle(PlayStyle style);

    public abstract void waitForPrepared();

    /**
     * Where on the surface the video is drawn; a thread that does not show it ignores it.
     */
    public void setRenderBound(RectF bound, int duration) {
    }

    public void setRenderWaterMarkBound(RectF bound, int duration) {
    }
}
