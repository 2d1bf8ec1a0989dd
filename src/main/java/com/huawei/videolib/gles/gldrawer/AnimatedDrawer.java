package com.huawei.videolib.gles.gldrawer;

import android.content.Context;

import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.gles.animations.CurvedAnimation;

/**
 * Draws a layer through its animation clips. The layer is live from the earliest clip start to
 * the latest clip end; mLife is the time of the frame being drawn.
 */
public abstract class AnimatedDrawer {
    protected Context mContext;
    protected Mode mMode;
    protected CurvedAnimation[] mAnimationClips;
    protected long mStartTime;
    protected long mEndTime;
    protected float mLife;
    protected boolean mIsFinished;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected float mRatio = 0.5625f;
    protected boolean mIsPort = true;

    protected AnimatedDrawer(Context context, Mode mode) {
        mContext = context;
        mMode = mode;
    }

    protected void setAnimationClips(CurvedAnimation[] animationClips) {
        mAnimationClips = animationClips;
        mIsFinished = false;
        if (animationClips == null || animationClips.length == 0) {
            mStartTime = 0;
            mEndTime = 0;
            return;
        }
        mStartTime = Long.MAX_VALUE;
        mEndTime = Long.MIN_VALUE;
        for (CurvedAnimation clip : animationClips) {
            clip.setMode(mMode);
            clip.setContext(mContext);
            mStartTime = Math.min(mStartTime, clip.getStartTime());
            mEndTime = Math.max(mEndTime, clip.getEndTime());
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Takes the frame time; subclasses then draw their clips at it.
     */
    public void drawSelf(long pts) {
        mLife = pts;
    }

    public void finish() {
        mIsFinished = true;
    }

    public void clean() {
        mIsFinished = true;
    }

    public void setScreenSize(int surfaceWidth, int surfaceHeight, float ratio, boolean isPort) {
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
        mRatio = ratio;
        mIsPort = isPort;
    }
}
