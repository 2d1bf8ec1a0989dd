/*
 * Draws a textured quad through the shared "Lut" shader, combining a base texture with a colour
 * lookup texture and, in split modes, a second black-and-white lookup texture. The constructor
 * looks up every uniform location once. drawLut then binds textures to units 0, 1 and optionally
 * 2, sets the progress, strength, split, divider, rotation and matrix uniforms, and draws six
 * vertices from the caller's VBO. Finally it resets program, buffer and blend state. Both the
 * constructor and drawLut need a current GL context on the calling thread.
 */
package com.huawei.videolib.gles.animations;

import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.effects.ShaderManager;

public class Filter {
    private static final String TAG = "Filter";
    private int mLutProgram;
    private int mLutMVPMatUniformLocation;
    private int mBaseTexUniformLocation;
    private int mLutTexUniformLocation;

    private int mLutTexUniformLocationBlackWhite;
    private int mSplitUniformLocation;
    private int mLeftUniformLocation;
    private int mBlackLineWUniformLocation;
    private int mRotationUniformLocation;
    private int mLutProcessUniformLocation;
    private int mFilterStrengthUniformLocation;

    public Filter(ShaderManager shaderManager) {
        if (shaderManager != null) {
            mLutProgram = shaderManager.getShader("Lut");
        } else {
            Log.e(TAG,"shaderManager is null");
        }
        mBaseTexUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "baseTexture");
        mLutTexUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "lutTexture");
        mLutTexUniformLocationBlackWhite = GLES20.glGetUniformLocation(mLutProgram, "lutTextureBlackWhite");
        mSplitUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "split");
        mLeftUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "left");
        mBlackLineWUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "blackLineW");
        mRotationUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "rotation");
        mFilterStrengthUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "filterStrength");
        mLutMVPMatUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "vMVPMatrix");

        mLutProcessUniformLocation = GLES20.glGetUniformLocation(mLutProgram, "processBar");

    }

    public void drawLut(int[] lutTexId, int[] texId, Interpolator interpolator,
            float currentTime, float filterStrength, float[] MVMatric, int vbo, int split, int rorate) {
        // Same as the full overload with left 0. For splits 3 and 4 this makes right = 1, so the
        // divider range spans the whole width.
        drawLut(lutTexId, texId, interpolator, currentTime, filterStrength, MVMatric, vbo, split, rorate, 0);
    }

    public void drawLut(int[] lutTexId, int[] texId, Interpolator interpolator,
            float currentTime, float filterStrength, @NonNull float[] MVMatric, int vbo, int split, int rorate, float left) {
        // 设置着色器参数， GL_PROGRAM
        GLES20.glUseProgram(mLutProgram);
        // Only split modes sample the black-and-white LUT, so lutTexId needs a second element only
        // when split is non-zero.
        if (split != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // 绑定黑白滤镜的索引值
            if (lutTexId != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexId[1]);
            } else {
                Log.e(TAG, "in drawLut when split is not 0 : lutTexId is null");
            }
            // A sampler uniform takes the unit number, not the texture id, so 2 here matches
            // GL_TEXTURE2 above.
            GLES20.glUniform1i(mLutTexUniformLocationBlackWhite, 2);
        }

        {
            GLES20.glEnable(GLES20.GL_BLEND);

            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                        GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // 激活lutFilter , GL_TEXTURE1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // 绑定滤镜的索引值GL_TEXTURE1
        if (lutTexId != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexId[0]);
        } else {
            Log.e(TAG, "in drawLut : lutTexId is null");
        }
        GLES20.glUniform1i(mLutTexUniformLocation, 1);

        // 激活videoSurface, GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定图片的索引值，GL_TEXTURE0
        if (texId != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId[0]);
        } else {
            Log.e(TAG, "in drawLut : texId is null");
        }
        GLES20.glUniform1i(mBaseTexUniformLocation, 0);

        // 设置选择插值器产生的参数1
        if (interpolator != null) {
            // currentTime goes straight to the interpolator, so callers pass a 0–1 progress
            // fraction rather than a timestamp. SquareFilterAnimation passes its possibly reversed
            // rate.
            GLES20.glUniform1f(mLutProcessUniformLocation, interpolator.getInterpolation(currentTime));
        }else{
            Log.e(TAG,"interpolator is null");
        }

        GLES20.glUniform1f(mFilterStrengthUniformLocation, filterStrength);
        
        // 设置选渐进的效果的参数
        GLES20.glUniform1i(mSplitUniformLocation, split);

        // Example: left 0.1 gives right 0.9, leftHalf 0.8 × 0.13 + 0.1 = 0.204 and a line width of
        // 0.004 × 0.8 = 0.0032. Split 4 holds leftRun at 0.204.
        if (split == 3 || split == 4) {
            float right = 1 - left;
            float leftHalf = (right - left) * 0.13f + left;
            float lineW = 0.004f * (right - left);
            float leftRun;
            // For split 3, leftRun equals left at currentTime 0 and reaches leftHalf at 1.
            // AnticipateInterpolator first goes negative, so early on leftRun moves past left
            // before travelling forward.
            if (split == 3) {
                //  左边部分，动画结束应该移动到leftHalf位置
                leftRun = left +  (leftHalf - left) * new AnticipateInterpolator().getInterpolation(currentTime);
            } else {
                //  左边部分固定在leftHalf位置
                leftRun = leftHalf;
            }
            // With its default tension, AnticipateInterpolator maps 0.5 to -0.125, so for left 0.1
            // leftRun is 0.1 - 0.104 × 0.125 = 0.087 before reaching 0.204 at 1. The left and
            // blackLineW uniforms are set only for splits 3 and 4, so other modes keep the
            // program's last values.
            GLES20.glUniform1f(mLeftUniformLocation, leftRun);
            GLES20.glUniform1f(mBlackLineWUniformLocation, lineW);
        }
        GLES20.glUniform1i(mRotationUniformLocation, rorate);
        GLES20.glUniformMatrix4fv(mLutMVPMatUniformLocation, 1, false, MVMatric, 0);
        // 输入顶点位置坐标参数
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        // 设置顶点坐标属性
        {
            // 激活属性0
            GLES20.glEnableVertexAttribArray(0);
            // 每个顶点占16字节，前两个float为顶点坐标
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, 0);
        }

        // 设置纹理坐标属性
        {
            // 激活属性1
            GLES20.glEnableVertexAttribArray(1);
            // 每个顶点占16字节，偏移8字节后的两个float为纹理坐标
            GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, 8);
        }
        // Six vertices form the two triangles of the 24-float x, y, u, v layout that the callers
        // upload.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        // 取消设置参数
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // 取消绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unit 0 is the active unit at this point, so only unit 0 is unbound; units 1 and 2 keep
        // their LUT bindings.
        GLES20.glFlush();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }

}
