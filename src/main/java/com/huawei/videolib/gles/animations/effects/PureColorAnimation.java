/*
 * Draws a flat tinted quad over the frame as one timed animation step. The constructor uploads the
 * inherited vertex array into its own buffer once and looks up three shader uniforms. Each draw
 * maps the raw progress through getProcess, feeds the tint, the interpolated progress and the
 * transform's MVP matrix to the shader, and draws six vertices as two triangles. The constructor
 * issues GL calls, so it needs a current GL context. clean deletes the buffer that draw binds, so
 * it belongs after the last draw.
 */
package com.huawei.videolib.gles.animations.effects;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.animation.Interpolator;

import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.SimpleTransformAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;
import com.huawei.videolib.log.Logger;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
        ("EI_EXPOSE_REP2")
public class PureColorAnimation extends CurvedAnimation {
    private static final Logger LOG = new Logger(PureColorAnimation.class.getSimpleName());

    private int[] mVbo = new int[1];

    private int mColorUniformLocation;

    private int mProcessUniformLocation;

    private int mMVPMatUniformLocation;

    // Opaque white is used when the caller passes no color or an array whose length is not 4; draw
    // reads the four entries as red, green, blue and alpha.
    private float[] tintColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};

    public PureColorAnimation(ShaderManager shaderManager, float[] color, long start,
                              long duration, Interpolator interpolator, boolean isDirectionForward, int textureRotation,
                              TransformAnimationConfig config) {
        super(shaderManager, start, duration, interpolator, isDirectionForward, textureRotation,
                config);
        if (color != null && color.length == 4) {
            // The caller's array is kept by reference, so later edits to it show up in the next
            // draw.
            tintColor = color;
            LOG.d("color is avalible!");
        }

        mTransformAnimation = new SimpleTransformAnimation(config);

        // The vertex data never changes after this upload, so a single static upload serves every
        // draw; draw reads six vertices of four floats from this buffer.
        GLES30.glGenBuffers(1, mVbo, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(mVertex), GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        mColorUniformLocation = GLES30.glGetUniformLocation(mProgramId, "tintColor");
        mProcessUniformLocation = GLES30.glGetUniformLocation(mProgramId, "processBar");
        mMVPMatUniformLocation = GLES30.glGetUniformLocation(mProgramId, "vMVPMatrix");
    }

    @Override
    public void clean() {
        GLES30.glDeleteBuffers(1, mVbo, 0);
    }

    @Override
    public void draw(float progress, int[] textureId) {
        super.draw(progress, textureId);
        progress = getProcess(progress);

        // Negative mapped progress skips drawing entirely; zero still draws.
        if (progress < 0) {
            return;
        }

        // 反向时插值器使用反向进度，mvp矩阵仍使用原进度
        float animProgress = progress;
        if (mIsReversed) {
            // For example, reversed at progress 0.2 the interpolator sees 0.8 while the MVP matrix
            // is still computed for 0.2.
            animProgress = 1 - progress;
        }

        GLES30.glUseProgram(mProgramId);
        GLES30.glEnable(GLES30.GL_BLEND);
        // Standard alpha blending, so the tint's alpha decides how much of the frame beneath shows
        // through.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // 设置颜色
        GLES20.glUniform4f(mColorUniformLocation, tintColor[0], tintColor[1], tintColor[2],
                tintColor[3]);
        // 插值器，设置为linear可实现匀速动画效果
        GLES30.glUniform1f(mProcessUniformLocation, mInterpolator.getInterpolation(animProgress));
        // 设置mvp矩阵
        GLES30.glUniformMatrix4fv(mMVPMatUniformLocation, 1, false,
                mTransformAnimation.getMVPMatrix(progress), 0);

        // 绑定顶点和纹理数据
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glEnableVertexAttribArray(0);
        // Each vertex is four floats (16 bytes): attribute 0 reads the x, y pair at offset 0 and
        // attribute 1 reads the texture pair at offset 8 bytes.
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 4 * Float.BYTES, 0);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 4 * Float.BYTES,
                2 * Float.BYTES);

        // Six vertices form two triangles covering the quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

        // Attributes, buffer, texture binding, blending and program are reset so the next effect
        // starts from default state.
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);
    }
}
