/*
 * Builds a model-view-projection matrix for a given progress by blending rotation, translation and
 * scale from the config, then applying a fixed camera and an orthographic projection. The
 * projection is rebuilt from the stored aspect ratio and zoom factor whenever setSize gets a
 * nonzero size, so setScale only takes effect on the next setSize call.
 */
package com.huawei.videolib.gles.animations.transformAnimation;

import android.opengl.Matrix;

import com.huawei.videolib.log.Logger;

/**
 * This animation implements its transformation with model, view and projection matrices.
 */

public class FullTransformAnimation extends BaseTransformAnimation {
    private static final Logger LOG = Logger.get("FullTransformAnimation");
    protected float[] mMMatrix;
    protected float[] mVMatrix;
    protected float[] mPMatrix;
    private float mScale;

    public FullTransformAnimation(TransformAnimationConfig config) {
        super(config);
        mScale = 1;
        mMMatrix = new float[16];
        mVMatrix = new float[16];
        mPMatrix = new float[16];
        // The initial view box spans x from -1 to 1 and y from -16/9 to 16/9, a 9:16 frame until
        // setSize replaces it.
        Matrix.orthoM(mPMatrix, 0, -1, 1, -16f /9f , 16f /9f, 0.1f, 10.0f);
        // The camera sits at z=1 looking at the origin with y up, so with near 0.1 and far 10,
        // depth from about 0.9 down to -9 is visible.
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public float[] getMVPMatrix(float progress) {
        float rotProg = mConfig.getRotInterp().getInterpolation(progress);
        float scaProg = mConfig.getScaInterp().getInterpolation(progress);
        float posProg = mConfig.getPosInterp().getInterpolation(progress);
        Matrix.setIdentityM(mMVPMatrix, 0);
        // The angle is blended in degrees; for example, start 0, end 90 and rotProg 0.5 give 45.
        Matrix.setRotateM(mMMatrix, 0,
                mConfig.getStartRot() + (mConfig.getEndRot() - mConfig.getStartRot()) * rotProg,
                mConfig.getRotAxis()[0], mConfig.getRotAxis()[1], mConfig.getRotAxis()[2]);
        Matrix.multiplyMM(mMVPMatrix, 0, mMMatrix, 0, mMVPMatrix, 0);
        // translateM and scaleM post-multiply, so the model is R*T*S: vertices are scaled, then
        // moved, then rotated about the origin.
        Matrix.translateM(mMVPMatrix, 0,
                mConfig.getStartPos()[0] + (mConfig.getEndPos()[0] - mConfig.getStartPos()[0]) * posProg,
                mConfig.getStartPos()[1] + (mConfig.getEndPos()[1] - mConfig.getStartPos()[1]) * posProg,
                mConfig.getStartPos()[2] + (mConfig.getEndPos()[2] - mConfig.getStartPos()[2]) * posProg);
        Matrix.scaleM(mMVPMatrix, 0,
                mConfig.getStartScale()[0] + (mConfig.getEndScale()[0] - mConfig.getStartScale()[0]) * scaProg,
                mConfig.getStartScale()[1] + (mConfig.getEndScale()[1] - mConfig.getStartScale()[1]) * scaProg,
                mConfig.getStartScale()[2] + (mConfig.getEndScale()[2] - mConfig.getStartScale()[2]) * scaProg);
        // The camera and then the projection are applied on the left, giving P*V*M.
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMVPMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mPMatrix, 0, mMVPMatrix, 0);
        return mMVPMatrix;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setSize(int width, int height, float ratio) {
        super.setSize(width, height, ratio);
        if (width != 0 && height != 0) {
            LOG.d("current width: " + width + ", height: " + height + ", ratio: " + ratio
                    + ", mIsPort: " + mIsPort);
            // For example, ratio 16/9 and scale 1 give y from -0.5625 to 0.5625; a larger scale
            // widens the box and shrinks the picture.
            Matrix.orthoM(mPMatrix, 0, -1 * mScale, 1 * mScale, -1 / mRatio * mScale, 1 / mRatio * mScale, 0.1f, 10.0f);
        }
    }
}
