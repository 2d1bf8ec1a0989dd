/*
 * Draws an arc or a full disc of a circle texture as a triangle fan whose visible part grows with
 * animation progress. The constructor turns the start and end angles from degrees into turns and
 * builds the fan vertices. It then loads the texture, sets up a text transformation, uploads the
 * vertices to one GPU buffer and looks up three uniforms, so it needs a current GL context. Each
 * draw gets progress from the base class and sets the texture, processBar and MVP uniforms. It
 * then draws a leading part of the fan, sized by the interpolator.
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
 *
 * 画一个圆形的允许指定最大最小角度的
 */
public class CircleTextureAnimation extends CurvedAnimation {
    /**
     * Number of segments the arc is split into; a larger value gives a smoother edge and a larger
     * vertex buffer.
     */
    private final static int VFAN_NUM = 100;
    private int[] mVbo = new int[1];
    private float mStart = 0;
    private float mEnd = 1.0f;

    /**
     * Interleaved fan vertices of four floats each: position x, y, then texture u, v. The array
     * stays null until setRange builds it in the constructor.
     */
    private float[] mVertex;
    private final static String DEFAULT_CIRCLE_PIC = "textures/circle.png";
    private int mTexId;
    private int mTexUniformLocation;
    private int mProcessUniformLocation;
    private int mMVPMatUniformLocation;

    public CircleTextureAnimation(ShaderManager shaderManager, float start, float end,
                                  long startTime, long endTime,
                                  Interpolator interpolator, boolean isReversed, int cycleTimes,
                                  TransformAnimationConfig transformAnimationConfig) {
        super(shaderManager, startTime, endTime, interpolator, isReversed, cycleTimes, transformAnimationConfig);
        // Must come before the buffer upload below, which reads the vertex array that this call
        // builds.
        setRange(start,end);
        mTexId = mShaderManager.getSimpleTexture2D(DEFAULT_CIRCLE_PIC);
        mTransformAnimation = new TextTransformation(transformAnimationConfig);
        // 准备纹理坐标数据
        GLES30.glGenBuffers(1,mVbo,0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // The size is in bytes: four bytes per float, hence the shift by 2. The default segment
        // count gives 408 floats, which is 1632 bytes.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,mVertex.length << 2,
                BufferUtil.toFloatBuffer(mVertex),GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);

        mTexUniformLocation = GLES30.glGetUniformLocation(mProgramId, "baseTexture");
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
    }

    /**
     * 初始化顶点数据
     * @param num
     */
    private void initVertex(int num){
        // Holds num + 2 vertices: the center plus num + 1 rim points, so the last rim point
        // reaches the end angle exactly.
        mVertex = new float[((num) << 2) + 8];

        mVertex[0] = 0;
        mVertex[1] = 0;
        mVertex[2] = 0.5f;
        mVertex[3] = 0.5f;

        // Angle per segment in radians: the arc's share of a turn times 2π, split into num equal
        // steps. A start of 0° and an end of 180° give π/100.
        double angleStep = 360 * (mEnd - mStart) * Math.PI / 180.0f / (double) num;
        for (int i = 0; i <= num; ++i) {
            // Angles start at the top (π/2), are shifted clockwise by the start angle and decrease
            // as i grows, so the arc is laid out clockwise from the start.
            float newx = (float) Math.cos(1.0f * Math.PI / 2.0f - angleStep * i - mStart * 360f * Math.PI /180.0f);
            float newy = (float) Math.sin(1.0f * Math.PI / 2.0f - angleStep * i - mStart * 360f * Math.PI /180.0f);
            mVertex[(i << 2) + 4] = newx;
            mVertex[(i << 2) + 5] = newy;
            // Texture coordinates map the unit circle onto the 0..1 square with y flipped, so the
            // top rim point (0, 1) samples (0.5, 0).
            mVertex[(i << 2) + 6] = newx * 0.5f + 0.5f;
            mVertex[(i << 2) + 7] = 0.5f - newy * 0.5f;
        }
    }

    private void setRange(float start, float end){
        // Degrees become fractions of a full turn, so 90 gives 0.25; initVertex reads these two
        // fields, so they must be set first.
        mStart = start/360f;
        mEnd = end/360;
        initVertex(VFAN_NUM);
    }

    @Override
    public void updateSize() {

    }

    @Override
    public void clean() {
        super.clean();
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
        float process = mIsReversed ? 1 - progress : 1.0f;
        // processBar is 1 - progress when reversed and 1 otherwise, so the uniform changes over
        // time only for reversed playback.
        GLES30.glUniform1f(mProcessUniformLocation,process);
        // mvp
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mvpMatrix, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,mVbo[0]);
        // 启用顶点和坐标属性
        GLES30.glEnableVertexAttribArray(0);
        // Both attributes read the same buffer with a 16-byte stride. Location 0 takes the
        // position at offset 0, and location 1 takes the texture coordinate at offset 8.
        GLES30.glVertexAttribPointer(0,2, GLES30.GL_FLOAT,false,4 << 2,0);

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1,2,GLES30.GL_FLOAT,false,4 << 2,2 << 2);

        // 进入帧动画插值器，填充进帧动画百分比
        process = mIsReversed ? 1.0F : progress;
        // When reversed, the interpolator is evaluated at 1, so the vertex count does not follow
        // progress and only processBar changes.
        float drawnFraction = mInterpolator.getInterpolation(process);
        // The fan has 102 vertices (center + 101 rim). A drawnFraction of 0.5 draws 51, and the cast
        // truncates toward zero.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN,0,(int) ((VFAN_NUM + 1 + 1) * drawnFraction));

        // 禁用顶点数组
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);

        // Unbinds the buffer, texture, blending and program so later draws in this context start
        // from default state.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }
}
