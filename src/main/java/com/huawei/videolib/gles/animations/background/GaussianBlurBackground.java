/*
 * Blurs the filtered base frame at a fixed 512×512 size and draws it enlarged on screen. draw
 * first renders texId through Filter.drawLut into the gaussian1 target. It then ping-pongs between
 * gaussian1 and gaussian2 with the "Gaussian" program, changing the dir uniform each pass:
 * vertical 8, horizontal 8, vertical 2, and a final horizontal 2 into the default framebuffer. The
 * targets come by name from ShaderManager, while the quad buffer belongs to this object and is
 * deleted in clean.
 */
package com.huawei.videolib.gles.animations.background;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.Filter;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;

public class GaussianBlurBackground implements IBackground {
    private static final String TAG = "GaussianBlurBackground";
    private int mBlurProgram;
    private int mBlurTexUniformLocation;
    private int mBlurProcessUniformLocation;
    private int mBlurMVPMatUniformLocation;
    private int mDirUniformLocation;

    private ShaderManager mShaderManager;
    private int mFbo1 = -1;
    private int mFboTex1 = -1;
    private int mFbo2 = -1;
    private int mFboTex2 = -1;

    /**
     * Width and height of both offscreen targets, used as the viewport for every pass but the
     * last.
     */
    private static final int FBO_SIZE = 512;
    /**
     * Identity matrix, so the quad exactly covers each offscreen target.
     */
    private float[] mInd = new float[16];
    private int[] mVbo = new int[1];
    /**
     * Full-screen quad as two triangles with 4 floats per vertex (x, y, u, v); v is 1 at y = −1
     * and 0 at y = 1.
     */
    private float[] mVertex = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            1f, 1f, 1f, 0f,
            1f, 1f, 1f, 0f,
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f
    };
    private Filter mFilter;

    public GaussianBlurBackground(ShaderManager shaderManager) {
        mShaderManager = shaderManager;
        mFilter = new Filter(mShaderManager);
        mBlurProgram = mShaderManager.getShader("Gaussian");
        // uniform variables
        mBlurTexUniformLocation = GLES20.glGetUniformLocation(mBlurProgram, "baseTexture");
        mBlurProcessUniformLocation = GLES20.glGetUniformLocation(mBlurProgram, "processBar");
        mBlurMVPMatUniformLocation = GLES20.glGetUniformLocation(mBlurProgram, "vMVPMatrix");
        mDirUniformLocation = GLES20.glGetUniformLocation(mBlurProgram, "dir");

        // Each pass samples one target's texture while writing into the other target's
        // framebuffer.
        mFbo1 = mShaderManager.getFboId("gaussian1", FBO_SIZE, FBO_SIZE);
        mFboTex1 = mShaderManager.getFboTexId("gaussian1", FBO_SIZE, FBO_SIZE);
        mFbo2 = mShaderManager.getFboId("gaussian2", FBO_SIZE, FBO_SIZE);
        mFboTex2 = mShaderManager.getFboTexId("gaussian2", FBO_SIZE, FBO_SIZE);

        Matrix.setIdentityM(mInd, 0);
        GLES20.glGenBuffers(1, mVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertex.length << 2, BufferUtil.toFloatBuffer(mVertex),
                GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void clean() {
        GLES20.glDeleteBuffers(1, mVbo, 0);
    }

    @Override
    public void draw(@NonNull float[] mvpMatrix, @NonNull int[] texId, int[] vbo, float process, @NonNull int[] lutTexId, float filterStrength, @NonNull Interpolator interpolator) {
        // generate mFboTex1
        GLES20.glViewport(0, 0, FBO_SIZE, FBO_SIZE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo1);
        // this.mVbo is the full-screen quad, not the vbo parameter.
        mFilter.drawLut(lutTexId, texId, interpolator, process, filterStrength, mInd, this.mVbo[0], 0, 0);
        // Blending stays enabled for all blur passes and the final screen pass.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUseProgram(mBlurProgram);
        // copy mFboTex1 to mFboTex2
        // vertical
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTex1);
        GLES20.glUniform1i(mBlurTexUniformLocation, 0);
        // baseTexture and processBar are set once and stay in effect for all four passes, because
        // the program is not switched.
        GLES20.glUniform1f(mBlurProcessUniformLocation, interpolator.getInterpolation(process));
        GLES20.glUniformMatrix4fv(mBlurMVPMatUniformLocation, 1, false, mInd, 0);

        // These attribute pointers are reused by the next two passes, which draw the same quad.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.mVbo[0]);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 4 << 2, 0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 4 << 2, 2 << 2);

        // dir sets the sampling step's axis and size: the first two passes use 8 and the last two
        // use 2.
        GLES20.glUniform2f(mDirUniformLocation, 0.0f, 8.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        // Submits this pass before the next one samples its result.
        GLES20.glFlush();

        // copy mFboTex2 to mFboTex1
        // horizontal
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTex2);
        GLES20.glUniform2f(mDirUniformLocation, 8.0f, 0.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GLES20.glFlush();

        // copy mFboTex1 to mFboTex2
        // vertical
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTex1);
        GLES20.glUniform2f(mDirUniformLocation, 0.0f, 2.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GLES20.glFlush();

        // copy mFboTex2 to the screen, and scale the matrix
        mShaderManager.applyCachedViewport();
        // Enlarges the caller's matrix in place by 2.5 on each axis.
        Matrix.scaleM(mvpMatrix, 0, 2.5f, 2.5f, 2.5f);
        // If vbo is null, the pointers to this object's full-screen quad stay in effect for the
        // final draw.
        if (vbo != null) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 4 << 2, 0);
            GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 4 << 2, 2 << 2);
        } else {
            Log.e(TAG, "vbo is null");
        }
        GLES20.glUniformMatrix4fv(mBlurMVPMatUniformLocation, 1, false, mvpMatrix, 0);
        // The last horizontal pass writes to the default framebuffer instead of an offscreen
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTex2);
        GLES20.glUniform2f(mDirUniformLocation, 2.0f, 0.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }
}
