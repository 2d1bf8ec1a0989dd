/*
 * Draws four L-shaped corner brackets that slide inward as the animation runs. The constructor
 * creates one buffer and fills it through generateVertex. Each draw recomputes the corner distance
 * from the interpolated progress, rebuilds and re-uploads the twelve vertices, and sets the color,
 * progress and MVP uniforms. It then draws the brackets as four three-point line strips with
 * additive blending. The color array from the constructor is kept by reference and read on every
 * draw, and clean deletes the buffer, so it comes after the last draw.
 */
package com.huawei.videolib.gles.animations.effects;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TextTransformation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;

/**
 * 四直角动画效果
 */
public class RightAngleAnimation extends CurvedAnimation {
    // 动画起始时拐角的坐标
    private static final float START_COORDINATE = 0.9f;
    // 动画结束时拐角的坐标
    private static final float END_COORDINATE = 0.75f;
    // 每条线段的长度
    private static final float LINE_LENGTH = 0.17f;
    // 动画过程中拐角移动的距离
    private static final float MOVE_LENGTH = 0.15f;
    // 线的粗度
    private static final float LINE_WIDTH = 7.0f;

    private int mProcessUniformLocation;

    private int mColorUniformLocation;

    private int mMVPMatUniformLocation;

    // 颜色设置
    private float[] tintColor;

    // GL坐标系中拐角处的距离
    private float mDistanceX = 0.7f;

    // GL坐标系
    private float mDistanceY = 0.7f;

    // 顶点坐标
    private float[] mVertex = new float[8 * 6];

    // vbo索引
    private int[] mVbo = new int[1];

    public RightAngleAnimation(ShaderManager shaderManager, float[] color, long start, long duration,
                               Interpolator interpolator, boolean isDirectionForward, int textureRotation,
                               TransformAnimationConfig config) {
        super(shaderManager, start, duration, interpolator, isDirectionForward, textureRotation,
                config);
        tintColor = color;

        mTransformAnimation = new TextTransformation(config);
        // 顶点对象初始化
        GLES30.glGenBuffers(1, mVbo, 0);

        // The buffer has to exist before this call because generateVertex binds mVbo[0] to upload;
        // here it fills the brackets at the initial distance 0.7.
        generateVertex();

        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
        mColorUniformLocation = GLES30.glGetUniformLocation(mProgramId, "tintColor");
    }

    /**
     * 动态生成顶点坐标，这里的点坐标和纹理坐标一起交叉存放
     */
    private void generateVertex() {
        // Four brackets of three vertices each, in the order top-right, top-left, bottom-left,
        // bottom-right; each runs from the end of the horizontal arm to the corner to the end of
        // the vertical arm. At distance 0.9 the top-right bracket is (0.73, 0.9), (0.9, 0.9),
        // (0.9, 0.73). Texture coordinates are all zero, so attribute 1 is fed zeros.
        mVertex = new float[] {

                // 点坐标 纹理坐标 共12个顶点(每个直角由三个顶点连成两条线)
                mDistanceX - LINE_LENGTH, mDistanceY, 0.0f, 0.0f,
                mDistanceX, mDistanceY, 0.0f, 0.0f,
                mDistanceX, mDistanceY - LINE_LENGTH, 0.0f, 0.0f,

                -mDistanceX + LINE_LENGTH, mDistanceY, 0.0f, 0.0f,
                -mDistanceX, mDistanceY, 0.0f, 0.0f,
                -mDistanceX, mDistanceY - LINE_LENGTH, 0.0f, 0.0f,

                -mDistanceX, -mDistanceY + LINE_LENGTH, 0.0f, 0.0f,
                -mDistanceX, -mDistanceY, 0.0f, 0.0f,
                -mDistanceX + LINE_LENGTH, -mDistanceY, 0.0f, 0.0f,

                mDistanceX - LINE_LENGTH, -mDistanceY, 0.0f, 0.0f,
                mDistanceX, -mDistanceY, 0.0f, 0.0f,
                mDistanceX, -mDistanceY + LINE_LENGTH, 0.0f, 0.0f,};

        // Dynamic usage because draw replaces the whole buffer every frame.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(mVertex), GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    /**
     * 释放顶点对象
     */
    @Override
    public void clean() {
        GLES30.glDeleteBuffers(1, mVbo, 0);
    }

    @Override
    public void draw(float progress, int[] textures) {
        super.draw(progress, textures);
        progress = getProcess(progress);

        // Zero or negative mapped progress draws nothing.
        if (progress <= 0) {
            return;
        }

        // 反向时插值使用反向进度，mvp矩阵仍使用原进度
        float animProgress = progress;
        if (mIsReversed) {
            animProgress = 1 - progress;
        }

        // 每个拐角中的线封闭的过程
        mDistanceX = START_COORDINATE -
                MOVE_LENGTH * mInterpolator.getInterpolation(animProgress);
        mDistanceY = mDistanceX;

        // 根据距离更新顶点坐标
        generateVertex();

        GLES30.glUseProgram(mProgramId);

        GLES30.glEnable(GLES30.GL_BLEND);
        // Additive blending: the line color scaled by its alpha is added onto the frame rather
        // than replacing it.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE);

        // The uniform takes entries 1, 2 and 3 first and entry 0 last, so the array's index 0
        // holds the fourth shader component; the array needs at least four entries.
        GLES30.glUniform4f(mColorUniformLocation, tintColor[1], tintColor[2], tintColor[3],
                tintColor[0]);
        // 未反向时使用固定进度值
        if (mIsReversed) {
            // Reversed, the shader gets the flipped progress without the interpolator; forward it
            // always gets 1.0.
            GLES30.glUniform1f(mProcessUniformLocation, animProgress);

        } else {
            GLES30.glUniform1f(mProcessUniformLocation, 1.0f);
        }
        float[] mvpMat = mTransformAnimation.getMVPMatrix(progress);
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMat, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 4 * Float.BYTES, 0);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 4 * Float.BYTES,
                2 * Float.BYTES);

        // Line width is in pixels, and the GL implementation may clamp it to its supported range.
        GLES20.glLineWidth(LINE_WIDTH);
        // Each strip draws one bracket from three vertices; separate calls keep the brackets from
        // being joined to one another.
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, 3);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 3, 3);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 6, 3);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 9, 3);

        // Attributes, buffer, texture binding, blending and program are reset for whatever draws
        // next.
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }
}
