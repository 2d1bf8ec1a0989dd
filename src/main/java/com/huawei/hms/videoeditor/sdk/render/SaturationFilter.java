/*
 * Renders a saturation pass into the framebuffer supplied by the render context, using a
 * GreyScaleFilter program whose level comes from the stored saturation. setSaturation maps a user
 * value to that level. render draws into a texture sized on the context's framebuffer and deletes
 * the texture afterwards. release drops the program, so render cannot be used after it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 饱和度调色算法
 */
public final class SaturationFilter extends BaseFilter
{
    private GreyScaleFilter program;

    private int textureId;

    private int frameBufferId;

    /**
     * The level handed to the program, not the raw value given to setSaturation.
     */
    private float saturation;

    public SaturationFilter(int frameBufferId)
    {
        this.frameBufferId = frameBufferId;
        program = new GreyScaleFilter();

        // The stored level becomes 1.0 here (1 + 0), the neutral level.
        setSaturation(0f);
    }

    public void release()
    {
        program.release();
        program = null;
    }

    /**
     * Negative values are scaled by 0.9 and positive values pass through unchanged. For example,
     * -1 gives 0.1, 0 gives 1.0 and 0.5 gives 1.5. The level therefore stays above 0 for any input
     * above about -1.11.
     */
    public void setSaturation(float value)
    {
        if (value <= 0) {
            saturation = 1f + value * 0.9f;
        } else {
            saturation = 1f + value;
        }
    }

    /**
     * @param context  从context中获取当前渲染的fbo。
     */
    public void render(int width, int height, RenderContext context)
    {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, "renderXxx_ColorSatur");
            return;
        }

        // 获取当前的渲染fbo
        frameBufferId = context.getFrameBufferId();
        if (frameBufferId == 0) {
            return;
        }
        SmartLog.d("renderXxx_ColorSatur", "onDrawFrame@@@@111 mTexId:" + textureId + " mFboId: " + frameBufferId);
        // This texture id is deleted at the end of render, so it is valid only during this call.
        textureId = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);

        // 绑定到framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);

        program.use();

        // 绑定输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 顶点坐标
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());

        // 纹理坐标
        GLES20.glVertexAttribPointer(program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, stride, textureBuffer);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordLocation());

        program.setLevel(saturation);

        // 开始绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        //解绑定
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //删除纹理
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
