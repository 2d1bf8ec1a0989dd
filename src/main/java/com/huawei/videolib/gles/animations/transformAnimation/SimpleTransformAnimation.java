/*
 * Blends rotation, translation and scale from the config into a single model matrix with no camera
 * or projection, so the result maps vertices straight to clip space.
 */
package com.huawei.videolib.gles.animations.transformAnimation;

import android.opengl.Matrix;

/**
 * matrix animation base on transform in 3-D
 *
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
public class SimpleTransformAnimation extends BaseTransformAnimation {
    public SimpleTransformAnimation(TransformAnimationConfig config) {
        super(config);
    }

    @Override
    public float[] getMVPMatrix(float progress) {
        float rotProg = mConfig.getRotInterp().getInterpolation(progress);
        float scaProg = mConfig.getScaInterp().getInterpolation(progress);
        float posProg = mConfig.getPosInterp().getInterpolation(progress);
        Matrix.setIdentityM(mMVPMatrix, 0);
        // A fresh rotation matrix is allocated on each call; only mMVPMatrix is reused between
        // calls.
        float[] rotMatrix = new float[16];
        Matrix.setRotateM(rotMatrix, 0,
                mConfig.getStartRot() + (mConfig.getEndRot() - mConfig.getStartRot()) * rotProg,
                mConfig.getRotAxis()[0], mConfig.getRotAxis()[1], mConfig.getRotAxis()[2]);
        Matrix.multiplyMM(mMVPMatrix, 0, rotMatrix, 0, mMVPMatrix, 0);
        // This post-multiplies, like the scale below, giving R*T*S: vertices are scaled first,
        // then moved, then rotated about the origin.
        Matrix.translateM(mMVPMatrix, 0,
                mConfig.getStartPos()[0] + (mConfig.getEndPos()[0] - mConfig.getStartPos()[0]) * posProg,
                mConfig.getStartPos()[1] + (mConfig.getEndPos()[1] - mConfig.getStartPos()[1]) * posProg,
                mConfig.getStartPos()[2] + (mConfig.getEndPos()[2] - mConfig.getStartPos()[2]) * posProg);
        Matrix.scaleM(mMVPMatrix, 0,
                mConfig.getStartScale()[0] + (mConfig.getEndScale()[0] - mConfig.getStartScale()[0]) * scaProg,
                mConfig.getStartScale()[1] + (mConfig.getEndScale()[1] - mConfig.getStartScale()[1]) * scaProg,
                mConfig.getStartScale()[2] + (mConfig.getEndScale()[2] - mConfig.getStartScale()[2]) * scaProg);
        // The same array is returned on every call, so a caller holding it sees it overwritten by
        // the next call.
        return mMVPMatrix;
    }
}
