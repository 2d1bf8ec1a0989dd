/*
 * Interpolator that plays only a slice of another curve: input from 0 to 1 is mapped linearly onto
 * the range start to end and then passed to the wrapped interpolator, which is fast-out-slow-in
 * unless setInterpolator replaces it.
 */
package com.huawei.videolib.gles.animations.curves;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 *
 * 部分值的插值器
 */
public class PartialInterpolator implements Interpolator {
    private float mStartPart = 0;
    private float mEndPart = 1;
    private Interpolator mInterpolator = new FastOutSlowInInterpolator();

    public PartialInterpolator(float start, float end){
        mStartPart = start;
        mEndPart = end;
    }

    @Override
    public float getInterpolation(float input) {
        // With start 0.2 and end 0.6, input 0.5 becomes 0.4 before the wrapped curve is applied.
        float part = mStartPart + (mEndPart - mStartPart) * input;
        return mInterpolator.getInterpolation(part);
    }

    public PartialInterpolator setInterpolator(Interpolator interpolator){
        mInterpolator = interpolator;
        return this;
    }
}
