/*
 * Interpolates a float linearly from a start value to an end value as the base Animation reports
 * progress, and exposes the current value through get().
 */
package com.huawei.videoeditor.editor.tools.anim;

import com.huawei.videolib.animation.Animation;

/**
 * float animation
 *
 */
public class FloatAnimation extends Animation {
    private float mCurrent;
    private final float mFrom;
    private final float mTo;

    public FloatAnimation(float from, float to, int durationMillis) {
        mFrom = from;
        mTo = to;
        mCurrent = from;
        setDuration(durationMillis);
    }

    public float get() {
        return mCurrent;
    }

    @Override
    protected void onCalculate(float percent) {
        // Linear blend: from 10 to 20 at percent 0.5 gives 15.
        mCurrent = mFrom + (mTo - mFrom) * percent;
    }

    public void reset() {
        mCurrent = mFrom;
    }
}
