/*
 * Draws one textured quad, two triangles from the inherited vertex array, with additive blending.
 * An optional mesh changer receives the vertices each frame. The constructor loads the picture,
 * sets up a text transformation, uploads the vertices to one buffer and looks up four uniforms. On
 * forward playback, draw feeds the interpolated progress to the mesh changer and keeps processBar
 * at 1. On reversed playback, it holds the mesh input at 1 and sends the interpolated 1 - progress
 * to processBar. Full-screen mode swaps the transformation for the identity matrix.
 */
package com.huawei.videolib.gles.animations.effects;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TextTransformation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;

/**
 *
 * 一般坐标矩阵的帧动画
 */
public class FrameAnimation extends CurvedAnimation {
    private int[] mVbo = new int[1];
    private int mTexId;
    private int mColorUniformLocation;
    private int mTexUniformLocation;
    private int mProcessUniformLocation;
    private int mMVPMatUniformLocation;
    /**
     * Defaults to opaque white. draw sends entries 1, 2, 3 and then 0, so the first entry becomes
     * the shader's fourth component.
     */
    private float[] tintColor = new float[]{1.0f,1.0f,1.0f,1.0f};

    /**
     * When set, draw replaces the transformation with the identity, so the quad is drawn in clip
     * space with its vertices as they stand.
     */
    private boolean mIsFullScreen = false;

    public FrameAnimation(ShaderManager shaderManager, String picPath,
                          long startTime, long endTime, Interpolator interpolator,
                          boolean isReversed, int cycleTimes,
                          TransformAnimationConfig transformAnimationConfig) {
        super(shaderManager, startTime, endTime, interpolator, isReversed, cycleTimes,
                transformAnimationConfig);
        mTexId = mShaderManager.getSimpleTexture2D(picPath);
        mTransformAnimation = new TextTransformation(transformAnimationConfig);

        GLES30.glGenBuffers(1,mVbo,0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // Uploads the inherited vertex array at four bytes per float; draw later hands this
        // buffer's id to the mesh changer together with the array.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,mVertex.length * 4,
                BufferUtil.toFloatBuffer(mVertex),GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);

        mColorUniformLocation = GLES30.glGetUniformLocation(mProgramId, "tintColor");
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
        mTexUniformLocation = GLES30.glGetUniformLocation(mProgramId, "baseTexture");
    }
    @Override
    public void clean() {
        GLES30.glDeleteBuffers(1,mVbo,0);
    }

    @Override
    public void draw(float time, int[] textures) {
        super.draw(time, textures);
        float progress = getProcess(time);
        // 没到开始动画时间，不画
        if (progress < 0) {
            // Only negative progress skips the frame; progress of exactly 0 still draws.
            return;
        }
        float process = mIsReversed ? 1 - progress : progress;
        if (mMeshChanger != null) {
            // Reversed playback fixes the mesh input at 1, and forward playback passes the
            // interpolated progress.
            float inter = mIsReversed ? 1.0f :
                    mInterpolator.getInterpolation(process);
            // 执行仿射变换
            mMeshChanger.changeMesh(mVertex, inter, mVbo[0]);
        }
        float[] mvpMatrix = mTransformAnimation.getMVPMatrix(progress);
        if (mIsFullScreen) {
            Matrix.setIdentityM(mvpMatrix,0);
        }
        GLES30.glUseProgram(mProgramId);
        // SRC_ALPHA with ONE adds the alpha-weighted texture to what is already drawn, so
        // overlapping areas get brighter.
        GLES30.glEnable(GLES30.GL_BLEND);
        // 注意这里减淡问题
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);

        GLES20.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,mTexId);
        // 激活纹理单元0
        GLES20.glUniform1i(mTexUniformLocation, 0);
        // 设置填充色
        if (mColorUniformLocation != -1) {
            // glGetUniformLocation gives -1 when the program has no active tintColor, so the color
            // is sent only when the shader uses it.
            GLES20.glUniform4f(mColorUniformLocation, tintColor[1], tintColor[2], tintColor[3], tintColor[0]);
        }
        // This mirrors the mesh input. Reversed playback sends the interpolated 1 - progress, so
        // progress 0.25 with a linear interpolator sends 0.75, while forward playback sends 1.
        process = mIsReversed ? mInterpolator.getInterpolation(process) : 1.0f;
        GLES30.glUniform1f(mProcessUniformLocation,process);
        // mvp
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // 启用顶点和坐标属性
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0,2, GLES30.GL_FLOAT,false,4 << 2,0);

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1,2,GLES30.GL_FLOAT,false,4 << 2,2 << 2);
        // Six vertices make two triangles, read with a 16-byte stride: position at offset 0 and
        // texture coordinate at offset 8.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES,0,6);
        // 禁用顶点数组
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }

    public FrameAnimation setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        return this;
    }
}
