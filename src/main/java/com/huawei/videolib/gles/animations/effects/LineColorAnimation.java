/*
 * Draws a single horizontal line segment in a given color with additive blending, placed by a text
 * transformation and optionally stretched along x. The constructor stores the color, uploads a
 * two-vertex array to one buffer and looks up the color, processBar and MVP uniforms. Each draw
 * skips progress of zero or below and sends the interpolated progress to processBar, as 1 -
 * progress when reversed. It then draws the segment as a line strip of width 2.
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
 * 画套在图片上的线的效果
 */
public class LineColorAnimation extends CurvedAnimation {
    /**
     * Two vertices of four floats each: positions (-1, 0) and (1, 0) with texture coordinates (0,
     * 1) and (1, 1), a segment across the full width.
     */
    private float[] mVertex = new float[] {-1.0f, 0.0f, 0.00f, 1.00f, 1.00f, 0.00f, 1.00f, 1.00f,};
    private int[] mVbo = new int[1];
    /**
     * Holds the caller's array itself, not a copy, so later changes to it show on the next draw;
     * it needs at least four entries.
     */
    private float[] tintColor;  // 填充颜色数组
    private int mColorUniformLocation;
    private int mProcessUniformLocation;
    private int mMVPMatUniformLocation;
    private float mLineWidthScale = -1.0f;

    public LineColorAnimation(ShaderManager shaderManager, float[] color,
                              long startTime, long endTime, Interpolator interpolator,
                              boolean isReversed, int cycleTimes, TransformAnimationConfig transformAnimationConfig) {
        super(shaderManager, startTime, endTime, interpolator, isReversed, cycleTimes, transformAnimationConfig);
        tintColor = color;
        mTransformAnimation = new TextTransformation(transformAnimationConfig);

        GLES30.glGenBuffers(1,mVbo,0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,mVertex.length * 4,
                BufferUtil.toFloatBuffer(mVertex),GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);

        mColorUniformLocation = GLES30.glGetUniformLocation(mProgramId, "tintColor");
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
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
        if (progress <= 0) {
            return;
        }
        // 反向时进度从1到0
        float process = mIsReversed ? 1 - progress : progress;
        GLES30.glUseProgram(mProgramId);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);
        // Entries 1, 2 and 3 fill the first three components, and entry 0 fills the fourth.
        GLES20.glUniform4f(mColorUniformLocation, tintColor[1], tintColor[2], tintColor[3], tintColor[0]);

        // With a linear interpolator, progress 0.25 sends 0.25 forward and 0.75 reversed.
        GLES30.glUniform1f(mProcessUniformLocation,mInterpolator.getInterpolation(process));

        float[] mvpMatrix = mTransformAnimation.getMVPMatrix(progress);
        if (mLineWidthScale >= 0) {
            // scaleM multiplies on the right, so x is scaled in model space before the transform.
            // A scale of 0.5 makes the segment run from -0.5 to 0.5.
            Matrix.scaleM(mvpMatrix, 0, mLineWidthScale, 1f, 1f);
        }

        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // 启用顶点和坐标属性
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0,2, GLES30.GL_FLOAT,false,4 << 2,0);

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1,2,GLES30.GL_FLOAT,false,4 << 2,2 << 2);

        // 线宽固定为2
        GLES20.glLineWidth(2.0f);
        // Two vertices in a line strip give one segment. The width set just above is GL state and
        // stays for later line draws in this context.
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP,0,2);
        // 禁用顶点数组
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }

    /**
     * 自定义线的横向缩放宽度，小于0时不缩放
     */
    public CurvedAnimation setLineWidthScale(float widthScale) {
        mLineWidthScale = widthScale;
        return this;
    }
}
