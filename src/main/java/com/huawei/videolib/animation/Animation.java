package com.huawei.videolib.animation;

import android.view.animation.Interpolator;

/**
 * A time-driven animation stepped by calculate(now): it starts at the first step after start()
 * and ends once its duration has passed, telling the listener.
 */
public abstract class Animation {
    private static final long ANIMATION_START = -1;

    private static final long NO_ANIMATION = -2;

    private long mStartTime = NO_ANIMATION;

    private int mDuration;

    private Interpolator mInterpolator;

    private AnimationListener mListener;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public void start() {
        mStartTime = ANIMATION_START;
    }

    public void forceStop() {
        mStartTime = NO_ANIMATION;
    }

    public boolean isActive() {
        return mStartTime != NO_ANIMATION;
    }

    /**
     * Steps the animation to the given time; returns whether it is still running.
     */
    public boolean calculate(long currentTimeMillis) {
        if (mStartTime == NO_ANIMATION) {
            return false;
        }
        if (mStartTime == ANIMATION_START) {
            mStartTime = currentTimeMillis;
        }
        int elapse = (int) (currentTimeMillis - mStartTime);
        float x = mDuration <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) elapse / mDuration));
        onCalculate(mInterpolator != null ? mInterpolator.getInterpolation(x) : x);
        if (elapse >= mDuration) {
            mStartTime = NO_ANIMATION;
            if (mListener != null) {
                mListener.onAnimationEnd();
            }
        }
        return true;
    }

    /**
     * Takes the progress, from 0 to 1 after the interpolator.
     */
    protected abstract void onCalculate(float progress);

    /**
     * Told when an animation has run to its end.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }
}
