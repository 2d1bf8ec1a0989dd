/*
 * Draws one texture on a quad whose size follows setRatio. It uses alpha blending, optional tint
 * and aspect uniforms, and a matrix from a TextTransformation. The constructor needs a current GL
 * context, because it uploads the base vertex array into its own VBO and looks up uniforms in the
 * given program. Each draw turns the timestamp into progress, optionally lets the mesh changer
 * rewrite the VBO, then sets uniforms and draws six vertices; clean deletes the VBO. The nested
 * Builder collects the constructor arguments and creates the animation.
 */
package com.huawei.videolib.gles.animations;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.transformAnimation.TextTransformation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;

public class SimpleTextAnimation extends CurvedAnimation {
    /**
     * Holds one buffer id: created in the constructor, refilled by updateSize and deleted by
     * clean.
     */
    private int[] mVbo = new int[1];
    /**
     * Defaults to all ones; draw shows how the four elements map onto the shader's vec4.
     */
    private float[] mTintColor = {1f,1f,1f,1f};
    private int mTexUniformLocation;
    /** 着色器变量：填充颜色 */
    private int mTintColorUniformLocation;
    /** 着色器变量：顶点转换 */
    private int mMVPMatUniformLocation;
    /** 着色器变量：当前播放时间 */
    private int mProcessUniformLocation;
    /** 着色器变量：宽高比 */
    private int mAspectUniformLocation;

    public SimpleTextAnimation(ShaderManager shaderManager, long startTime, long endTime, Interpolator interpolator,
            boolean isReversed, int programId, TransformAnimationConfig config) {
        super(shaderManager, startTime, endTime, interpolator, isReversed, programId, config);
        mTransformAnimation = new TextTransformation(config);

        // 初始化顶点的坐标信息
        GLES30.glGenBuffers(1, mVbo, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        // The buffer is 24 floats × 4 bytes = 96 bytes.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertex.length * 4, BufferUtil.toFloatBuffer(mVertex), GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // 获取着色器参数
        mTexUniformLocation = GLES30.glGetUniformLocation(mProgramId, "baseTexture");
        // 设置插值器产生的参数
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        // 顶点转换矩阵
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
        // 宽高比
        mAspectUniformLocation = GLES30.glGetUniformLocation(mProgramId, "aspect");

        mTintColorUniformLocation =GLES30.glGetUniformLocation(mProgramId, "tintColor");
    }

    @Override
    public void clean() {
        GLES30.glDeleteBuffers(1, mVbo, 0);
    }

    @Override
    public void draw(float currentTime, int[] texId) {
        super.draw(currentTime, texId);
        float process = getProcess(currentTime);
        // Nothing is drawn outside the time window or when the texture array is empty.
        if (process < 0 || texId.length <= 0) {
            return;
        }

        // 播放前将反向后的进度和插值器解析出的进度都设置计算出来
        float rate;
        // Reversal flips only rate. The mesh changer and the interpolated processBar use rate,
        // while the MVP matrix below still uses the forward process. Example: process 0.3 reversed
        // gives rate 0.7.
        if (mIsReversed) {
            rate = 1 - process;
        } else {
            rate = process;
        }

        // 根据进度修改顶点信息
        if (mMeshChanger != null) {
            // Runs before the VBO is bound for drawing, so the draw below uses the changed mesh.
            mMeshChanger.changeMesh(mVertex, rate, mVbo[0]);
        }

        // 设置着色器参数， GL_PROGRAM
        GLES30.glUseProgram(mProgramId);
        // 开启透明层
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置透明层的BLEND模式
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 激活视频层, GL_TEXTURE0
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑定图片的索引值，GL_TEXTURE0
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId[0]);
        GLES30.glUniform1i(mTexUniformLocation, 0);

        // currentTime是线性的时间轴，方便其他参数映射
        // currentTime不会受到反向影响
        // 设置宽高比
        if (mAspectUniformLocation != -1) {
            // glGetUniformLocation returns -1 for a name the program does not use, so these
            // optional uniforms are then skipped. The aspect uses the half-extents from the last
            // setRatio; for example, 0.5 / 1.0 gives 0.5.
            GLES30.glUniform1f(mAspectUniformLocation, mWidthRatio / mHeightRatio);
        }
        // 平面染色
        if (mTintColorUniformLocation != -1) {
            // Elements 1, 2 and 3 fill the first three components and element 0 fills the fourth,
            // so the default array sends (1, 1, 1, 1).
            GLES20.glUniform4f(mTintColorUniformLocation, mTintColor[1],
                    mTintColor[2], mTintColor[3], mTintColor[0]);
        }
        // 设置选择插值器产生的参数1
        GLES30.glUniform1f(mProcessUniformLocation, mInterpolator.getInterpolation(rate));
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false, mTransformAnimation.getMVPMatrix(process), 0);
        // 输入顶点位置坐标参数
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);

        // 设置顶点坐标属性
        {
            // 激活属性0
            GLES30.glEnableVertexAttribArray(0);
            // 每个顶点占16字节，前两个float为顶点坐标
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 16, 0);
        }

        // 设置纹理坐标属性
        {
            // 激活属性1
            GLES30.glEnableVertexAttribArray(1);
            // 每个顶点占16字节，偏移8字节后的两个float为纹理坐标
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 16, 8);
        }
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

        // 取消设置参数
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // 取消绑定
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }

    @Override
    public void updateSize() {
        // Rewrites only x and y and leaves the texture coordinates unchanged. Vertices 0, 4 and 5
        // take the left edge, 1, 2 and 3 the right, 0, 1 and 5 the bottom, and 2, 3 and 4 the top.
        // Example: ratios 0.5 and 1.0 give x in [-0.5, 0.5] and y in [-1, 1].
        mVertex[0] = mVertex[16] = mVertex[20] = -mWidthRatio;
        mVertex[4] = mVertex[8] = mVertex[12] = mWidthRatio;
        mVertex[1] = mVertex[5] = mVertex[21] = -mHeightRatio;
        mVertex[9] = mVertex[13] = mVertex[17] = mHeightRatio;
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,  mVertex.length * 4,
                BufferUtil.toFloatBuffer(mVertex), GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    public SimpleTextAnimation setTintColor(float[] tintColor) {
        // Keeps the caller's array reference. draw reads indices 0 to 3, so the array needs at
        // least four elements.
        mTintColor = tintColor;
        return this;
    }

    /**
     * Times default to 0, which makes getProcess return -1 for every frame unless setStartTime and
     * setEndTime open a range. The interpolator must also be set, because draw calls it without a
     * null check.
     */
    public static class Builder {
        private long mStartTime;
        private long mEndTime;
        private boolean mIsReversed = false;
        private int mProgramId;
        private ShaderManager mShaderManager;
        private Interpolator mShaderInterpolator;
        private TransformAnimationConfig mTransformAnimationConfig;

        /**
         * @param programId 采用的着色器索引
         * @param shaderManager 着色器管理类
         */
        public Builder(int programId, ShaderManager shaderManager) {
            mProgramId = programId;
            mShaderManager = shaderManager;
        }

        public SimpleTextAnimation create() {
            // The constructor makes GL calls, so create must run on the thread that has the
            // current GL context.
            return new SimpleTextAnimation(mShaderManager, mStartTime, mEndTime, mShaderInterpolator, mIsReversed,
                    mProgramId, mTransformAnimationConfig);
        }

        public Builder setEndTime(int endTime) {
            mEndTime = endTime;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            mShaderInterpolator = interpolator;
            return this;
        }

        public Builder setIsReversed(boolean isReversed) {
            mIsReversed = isReversed;
            return this;
        }

        public Builder setStartTime(int startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder setTransformAnimationConfig(TransformAnimationConfig transformAnimationConfig) {
            mTransformAnimationConfig = transformAnimationConfig;
            return this;
        }
    }
}
