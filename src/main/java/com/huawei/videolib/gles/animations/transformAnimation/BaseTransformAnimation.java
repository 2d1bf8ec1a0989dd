package com.huawei.videolib.gles.animations.transformAnimation;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.videolib.MagicPlayer;

/**
 * base class of matrix transformation animation.
 *
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
public class BaseTransformAnimation {
    protected Context mContext;
    protected float[] mMVPMatrix;
    protected boolean mIsPort;
    protected MagicPlayer.Mode mMode;
    protected TransformAnimationConfig mConfig;
    protected float mWidth;
    protected float mHeight;
    protected float mRatio;
    public BaseTransformAnimation() {
        // One array is reused and returned by every getMVPMatrix call, so a caller that keeps a
        // result must copy it before the next call.
        mMVPMatrix = new float[16];
        mRatio = 1.0f;
        mWidth = 1.0f;
        mHeight = 1.0f;
        mConfig = new TransformAnimationConfig();
    }

    public BaseTransformAnimation(TransformAnimationConfig config) {
        mMVPMatrix = new float[16];
        mRatio = 1.0f;
        mHeight = 1.0f;
        mWidth = 1.0f;
        // The config is kept by reference and not checked for null; subclasses read it on every
        // getMVPMatrix call.
        mConfig = config;
    }

    /**
     * get transformation matrices at a given progress, this matrix should be used in vertex shader.
     * @param progress progress value between 0 and 1.
     * @return transformation matrix
     */
    public float[] getMVPMatrix(float progress) {
        // The base animation ignores progress and always yields the identity matrix.
        Matrix.setIdentityM(mMVPMatrix,0);
        return mMVPMatrix;
    }

    /**
     * set context to this animation
     * @param context context bundled to this animation. Context used to get display information eg: orientation.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * set working mode to this animation
     * @param mode working mode
     */
    public void setMode(MagicPlayer.Mode mode) {
        mMode = mode;
    }

    /**
     * set orientation to this animation
     * @param isPort orientation is portrait or not.
     */
    public void setOrientation(boolean isPort) {
        mIsPort = isPort;
    }

    /**
     * set current size of gl viewport.
     * @param width width
     * @param height height
     * @param ratio current aspect ratio.
     */
    public void setSize(int width, int height, float ratio) {
        mWidth = width;
        mHeight = height;
        // The ratio is stored without a zero check; subclasses divide by it when building their
        // projection.
        mRatio = ratio;
    }

    /**
     * Does nothing here; only FullTransformAnimation keeps the value.
     */
    public void setScale(float scale) {

    }
}
