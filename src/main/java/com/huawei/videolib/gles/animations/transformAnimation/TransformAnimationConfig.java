/*
 * Holds start and end position, rotation angle, rotation axis, scale, and one interpolator per
 * kind of change, all read by the transform animations each frame. Setters return this so calls
 * can be chained. Arrays are stored and handed back as passed, not copied, so changing one later
 * changes any animation using this config.
 */
package com.huawei.videolib.gles.animations.transformAnimation;

import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.curves.AlwaysOneInterpolator;

/**
 * param of simple transform animation
 *
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class TransformAnimationConfig {

    // The position, axis and scale arrays are read at indexes 0 to 2, so each needs at least three
    // elements (x, y, z).
    private float[] mStartPos;
    private float[] mEndPos;

    // Angles are in degrees, as passed to Matrix.setRotateM.
    private float mStartRot;
    private float mEndRot;

    private float[] mRotAxis;

    private float[] mStartScale;
    private float[] mEndScale;

    // Each interpolator maps the raw progress to the fraction used to blend start and end; for
    // example, 0.25 means a quarter of the way.
    private Interpolator mPosInterp;
    private Interpolator mRotInterp;
    private Interpolator mScaInterp;

    // The defaults are the origin position, no rotation about the z axis, and unit scale, so start
    // and end agree and the model is the identity for any interpolator output.
    public TransformAnimationConfig() {
        mStartPos = new float[]{0f, 0f, 0f};
        mEndPos = new float[]{0f, 0f, 0f};
        mStartRot = 0f;
        mEndRot = 0f;
        mRotAxis = new float[]{0f, 0f, 1f};
        mStartScale = new float[]{1f, 1f, 1f};
        mEndScale = new float[]{1f, 1f, 1f};
        mPosInterp = new AlwaysOneInterpolator();
        mRotInterp = new AlwaysOneInterpolator();
        mScaInterp = new AlwaysOneInterpolator();
    }

    public float[] getEndPos() {
        return mEndPos;
    }

    public float getEndRot() {
        return mEndRot;
    }

    public float[] getEndScale() {
        return mEndScale;
    }

    public Interpolator getPosInterp() {
        return mPosInterp;
    }

    public float[] getRotAxis() {
        return mRotAxis;
    }

    public Interpolator getRotInterp() {
        return mRotInterp;
    }

    public Interpolator getScaInterp() {
        return mScaInterp;
    }

    public float[] getStartPos() {
        return mStartPos;
    }

    public float getStartRot() {
        return mStartRot;
    }

    public float[] getStartScale() {
        return mStartScale;
    }

    // The array is shared with the caller, so two configs given the same array move together.
    public TransformAnimationConfig setEndPos(float[] endPos) {
        mEndPos = endPos;
        return this;
    }

    public TransformAnimationConfig setEndRot(float endRot) {
        mEndRot = endRot;
        return this;
    }

    public TransformAnimationConfig setEndScale(float[] endScale) {
        mEndScale = endScale;
        return this;
    }

    public TransformAnimationConfig setPosInterp(Interpolator posInterp) {
        mPosInterp = posInterp;
        return this;
    }

    public TransformAnimationConfig setRotAxis(float[] rotAxis) {
        mRotAxis = rotAxis;
        return this;
    }

    public TransformAnimationConfig setRotInterp(Interpolator rotInterp) {
        mRotInterp = rotInterp;
        return this;
    }

    public TransformAnimationConfig setScaInterp(Interpolator scaInterp) {
        mScaInterp = scaInterp;
        return this;
    }

    public TransformAnimationConfig setStartPos(float[] startPos) {
        mStartPos = startPos;
        return this;
    }

    public TransformAnimationConfig setStartRot(float startRot) {
        mStartRot = startRot;
        return this;
    }

    public TransformAnimationConfig setStartScale(float[] startScale) {
        mStartScale = startScale;
        return this;
    }
}
