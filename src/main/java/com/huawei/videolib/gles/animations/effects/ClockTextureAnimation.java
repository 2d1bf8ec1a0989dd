/*
 * Draws a clock face texture as a full circle fan in two passes. The first pass is a backdrop of
 * the whole disc. The second is a foreground fan whose vertex count follows the interpolated
 * progress, so the fill sweeps around from the top. The direction flag is stored before the
 * vertices are built, because initVertex reads it to choose a clockwise or anticlockwise sweep.
 * The constructor uploads the fan to the first of two buffers, and updateSize fills the second
 * with a rectangle scaled by the inherited width and height ratios. Both passes share one program,
 * texture and MVP matrix and differ only in processBar and vertex count.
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
 *
 * 填充式时钟
 */
public class ClockTextureAnimation extends CurvedAnimation {
    /**
     * Segments in the full circle; the fan then has VFAN_NUM + 2 vertices, 52 here, which both
     * draw counts depend on.
     */
    private final static int VFAN_NUM = 50;
    /**
     * Slot 0 holds the fan vertices, and slot 1 holds the rectangle written by updateSize.
     */
    private int[] mVbo = new int[2];
    private boolean mAntiClock = false;

    private float[] mClockVertex;
    private final static String DEFAULT_CLOCK_PIC = "textures/clock.png";
    private int mTexId;
    private int mTexUniformLocation;
    private int mProcessUniformLocation;
    private int mMVPMatUniformLocation;

    public ClockTextureAnimation(ShaderManager shaderManager, boolean isAntiClock,
                                 long startTime, long endTime,
                                 Interpolator interpolator, boolean isReverse,
                                 int cycleTimes, TransformAnimationConfig transformAnimationConfig) {
        super(shaderManager, startTime, endTime, interpolator, isReverse, cycleTimes, transformAnimationConfig);
        // Set before initVertex, which reads it to pick the sweep direction.
        mAntiClock = isAntiClock;
        initVertex(VFAN_NUM);
        mTexId = mShaderManager.getSimpleTexture2D(DEFAULT_CLOCK_PIC);
        mTransformAnimation = new TextTransformation(transformAnimationConfig);
        // 准备顶点坐标数据
        GLES30.glGenBuffers(2,mVbo,0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,mClockVertex.length * 4,
                BufferUtil.toFloatBuffer(mClockVertex),GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);

        mTexUniformLocation = GLES30.glGetUniformLocation(mProgramId, "baseTexture");
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
    }

    /**
     * 初始化钟表顶点数据
     * @param num
     */
    private void initVertex(int num) {
        // Center plus num + 1 rim points of four floats each; the last rim point lands a full turn
        // after the first, which closes the circle.
        mClockVertex = new float[((num) << 2) + 8];

        mClockVertex[0] = 0;
        mClockVertex[1] = 0;
        mClockVertex[2] = 0.5f;
        mClockVertex[3] = 0.5f;

        // A negative step makes the angle grow with i, so the fan runs anticlockwise. Either way,
        // 50 steps of 2π/50 cover exactly one turn.
        double angleStep = mAntiClock ? (- 2.0 * Math.PI / (double) num) : (2.0 * Math.PI / (double) num);
        for (int i = 0; i <= num; i++) {
            float newx = (float) Math.cos(1.0f * Math.PI / 2.0f - angleStep * i);
            float newy = (float) Math.sin(1.0f * Math.PI / 2.0f - angleStep * i);
            mClockVertex[(i << 2) + 4] = newx;
            mClockVertex[(i << 2) + 5] = newy;
            // Texture u, v come from the rim position with y flipped, so the top point (0, 1)
            // samples (0.5, 0).
            mClockVertex[(i << 2) + 6] = newx * 0.5f + 0.5f;
            mClockVertex[(i << 2) + 7] = 0.5f - newy * 0.5f;
        }
    }

    @Override
    public void updateSize() {
        // 按宽高比例更新矩形顶点，并上传到第二个缓冲区
        mVertex[0] = mVertex[16] = mVertex[20] = -mWidthRatio;
        // At four floats per vertex, indices 0 to 20 in steps of 4 are the x of six vertices and 1
        // to 21 are their y. This gives (-w,-h), (w,-h), (w,h), (w,h), (-w,h), (-w,-h), two
        // triangles, so the inherited array needs at least 22 entries.
        mVertex[4] = mVertex[8] = mVertex[12] = mWidthRatio;
        mVertex[1] = mVertex[5] = mVertex[21] = -mHeightRatio;
        mVertex[9] = mVertex[13] = mVertex[17] = mHeightRatio;
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[1]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,mVertex.length << 2,
                BufferUtil.toFloatBuffer(mVertex),GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);
    }

    @Override
    public void clean() {
        super.clean();
        GLES30.glDeleteBuffers(2,mVbo,0);
    }

    @Override
    public void draw(float time, int[] textures) {
        super.draw(time, textures);
        float progress = getProcess(time);
        // 没到开始动画时间，不画
        if (progress <= 0) {
            return;
        }

        GLES30.glUseProgram(mProgramId);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,mTexId);
        float[] mvpMatrix = mTransformAnimation.getMVPMatrix(progress);
        // 激活纹理单元0
        GLES30.glUniform1i(mTexUniformLocation, 0);
        // 过程
        float process = mIsReversed && !mAntiClock ? 1 - progress : 0.3F;
        // For the backdrop, processBar is 1 - progress only when reversed and clockwise; in every
        // other case it is fixed at 0.3.
        GLES30.glUniform1f(mProcessUniformLocation,process);
        // mvp
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        // 填充背景
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // 启用顶点和坐标属性
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0,2, GLES30.GL_FLOAT,false, 4 << 2,0);

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1,2,GLES30.GL_FLOAT,false, 4 << 2,2 << 2);
        // The backdrop draws all 52 vertices, whatever the progress.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN,0,(VFAN_NUM + 1 + 1));
        // 禁用顶点数组
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);

        // 绘制前景图片
        // 激活纹理单元0
        GLES30.glUniform1i(mTexUniformLocation, 0);

        // 过程
        process = mIsReversed && !mAntiClock ? 1 - progress : 1.0f;
        // The foreground matches the backdrop's value when reversed and clockwise and uses 1
        // otherwise.
        GLES30.glUniform1f(mProcessUniformLocation,process);
        // mvp
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        // The attributes were disabled after the backdrop pass, so the same buffer is bound again
        // and both attributes are re-enabled before the foreground draw.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // 启用顶点和坐标属性
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0,2, GLES30.GL_FLOAT,false,4 << 2,0);

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1,2,GLES30.GL_FLOAT,false,4 << 2,2 << 2);

        // 进入帧动画插值器，填充进帧动画百分比
        process = mIsReversed ? 1 - progress: progress;
        // Not reversed, with a linear interpolator and progress 0.4, the count is (int)(52 × 0.4)
        // = 20 vertices: the center and 19 rim points. When reversed, the fill shrinks as progress
        // rises.
        float drawnFraction = mInterpolator.getInterpolation(process);
        // The vertex count follows the interpolated progress, so the fill sweeps from the top; a
        // drawnFraction of 0.5 draws 26 of 52.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN,0,(int) ((VFAN_NUM + 1 + 1) * drawnFraction));

        // 禁用顶点数组
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }
}
