/*
 * Draws the base texture through the "Blur" program, alpha-blended over the current framebuffer,
 * with a LUT texture and filter strength also fed to the shader. The constructor looks up the
 * program and its uniform locations once. draw binds the caller's textures, vertex buffer and an
 * enlarged matrix, draws one quad, and then resets the GL state it changed.
 */
package com.huawei.videolib.gles.animations.background;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.effects.ShaderManager;

/**
 * The {@link BlurBackground} draws a blurred background from the base texture
 * and the lutTexture.
 */
public class BlurBackground implements IBackground {
    private static final String TAG = "BlurBackground";

    private int blurProgram;
    private int mBlurTexUniformLocation;
    private int mBlurProcessUniformLocation;
    private int mFilterStrengthUniformLocation;
    private int mLutTexUniformLocation;
    private int mBlurMVPMatUniformLocation;

    public BlurBackground(ShaderManager shaderManager) {
        if (shaderManager != null) {
            blurProgram = shaderManager.getShader("Blur");
        } else {
            Log.e(TAG, "shaderManager is null");
        }
        // uniform variables
        mBlurTexUniformLocation = GLES20.glGetUniformLocation(blurProgram, "baseTexture");
        mBlurProcessUniformLocation = GLES20.glGetUniformLocation(blurProgram, "processBar");
        mFilterStrengthUniformLocation = GLES20.glGetUniformLocation(blurProgram, "filterStrength");
        mLutTexUniformLocation = GLES20.glGetUniformLocation(blurProgram, "lutTexture");
        mBlurMVPMatUniformLocation = GLES20.glGetUniformLocation(blurProgram, "vMVPMatrix");
    }

    @Override
    public void clean() {
        // do-nothing
    }

    @Override
    public void draw(float[] mvpMatrix, int[] texId, int[] vbo, float process, int[] lutTexId, float filterStrength, Interpolator interpolator) {
        // Scales the caller's array in place by 2 on every axis, so passing the same array twice
        // enlarges it fourfold.
        Matrix.scaleM(mvpMatrix, 0, 2, 2, 2);
        GLES20.glUseProgram(blurProgram);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The LUT goes on texture unit 1 and the base texture on unit 0, matching the sampler
        // values set after each bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        if (lutTexId != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexId[0]);
        } else {
            Log.e(TAG, "lutTexId is null");
        }
        GLES20.glUniform1i(mLutTexUniformLocation, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (texId != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId[0]);
        } else {
            Log.e(TAG, "texId is null");
        }
        GLES20.glUniform1i(mBlurTexUniformLocation, 0);

        // processBar receives the interpolated progress, not the raw one.
        if (interpolator != null) {
            GLES20.glUniform1f(mBlurProcessUniformLocation, interpolator.getInterpolation(process));
        } else {
            Log.e(TAG, "interpolator is null");
        }
        GLES20.glUniform1f(mFilterStrengthUniformLocation, filterStrength);
        GLES20.glUniformMatrix4fv(mBlurMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        if (vbo != null) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        } else {
            Log.e(TAG, "vbo is null");
        }

        // Each vertex is 4 floats (16 bytes), with position at offset 0 in attribute 0 and texture
        // coordinates at offset 8 in attribute 1.
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 4 << 2, 0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 4 << 2, 2 << 2);

        // Six vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Unit 0 is still active here, so the LUT stays bound on unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }
}
