/*
 * Drives a spring-based scroll by sampling the superclass's position and velocity at the time
 * elapsed since construction. The superclass works relative to the start value: the constructor
 * stores that value as an offset and passes end minus start, and step adds the offset back to each
 * sampled position. Callers call step each frame and read the current position and velocity. Step
 * returns true once the sample is at equilibrium, where the position snaps to the end.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.AnimationUtils;

import com.huawei.hms.videoeditor.apk.support.wo1;

class SpringScrollModel extends wo1 {

    private float velocity;

    private long mStartTime;

    private float currentPosition;

    /**
     * Start value; positions sampled from the superclass are relative to it.
     */
    private float offset;

    private static final float UNIT_VALUE = 1.0f;

    private static final float MS_PER_SECOND = 1000.0f;

    private static final float MIN_DELTA = 0.001f;

    private static final long NO_END_TIME = -1;

    public SpringScrollModel(float stiffness, float damping, float startValue,
                   float endValue, float startVelocity) {
        super(stiffness, damping, MIN_DELTA);
        offset = startValue;
        currentPosition = startValue;
        velocity = startVelocity;
        setValueThreshold_2(UNIT_VALUE);
        snap(0.0f);
        // Example: a start of 200 and an end of 500 pass 300 as the relative target.
        setEndPosition(endValue - offset, startVelocity, NO_END_TIME);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public float getCurrentPosition() {
        return currentPosition;
    }

    public boolean step() {
        // Elapsed time in seconds since the start time.
        float t = (AnimationUtils.currentAnimationTimeMillis()
                - mStartTime) / MS_PER_SECOND;
        velocity = getVelocity(t);
        currentPosition = getPosition(t);
        currentPosition = currentPosition + offset;
        boolean finished = true;
        float converted = currentPosition - offset;
        if (isAtEquilibrium(converted, velocity)) {
            currentPosition = getEndPosition() + offset;
            velocity = 0.0f;
        } else {
            finished = false;
        }
        return finished;
    }

    /**
     * The parameter is in milliseconds, not the position offset field. Moving the start time back
     * makes the next step sample further along the curve.
     */
    public void offsetStartTime(long offset) {
        mStartTime -= offset;
    }

    public float getCurrentVelocity() {
        return velocity;
    }
}
