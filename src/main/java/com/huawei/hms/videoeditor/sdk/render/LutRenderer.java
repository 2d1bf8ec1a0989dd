package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * Renders the framebuffer texture through a LUT texture.
 */
public final class LutRenderer extends BaseFilter {
    /**
     *  Intensity
     */
    private float intensity;

    /**
     * The LUT texture, deleted on release
     */
    public int lutTexture;

    /**
     * used for render input texture
     */
    private ShaderProgram3 program;

    /**
     * the framebuffer texture, sampled as the source while rendering
     */
    private int outputTexture = 0;

    /**
     * frame buffer object id, used to update texture
     */
    private int framebufferId;

    /**
     * The Constructor.
     */
    public LutRenderer(int fbo, Bitmap lutBitmap) {
        // Creating the LUT texture needs a current GL context on the calling thread.
        this.framebufferId = fbo;
        this.program = new ShaderProgram3();
        this.lutTexture = GlUtil.createTexture(lutBitmap);
    }

    /**
     * Render into the framebuffer with the LUT applied.
     */
    public void render(int width, int height, RenderContext handler) {
        // Invalid sizes return before any GL state is touched.
        if (!isValidSize(width,height)) {
            GlLog.logError("width and height should not null, but width is :",width,"\t height is: ",height,"renderXxx_Lut");
            return;
        }

        // Framebuffer 0 means none was set, so nothing is drawn.
        if( framebufferId == 0 ){
            return;
        }

        // 扩大或者缩小outputTexture的尺寸
        outputTexture = GlUtil.resizeFramebufferTexture(framebufferId, width , height);

        // 绑定framebuffer中colorTexture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);

        // clear背景
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 使用Program
        program.useProgram();

        // 切换到纹理单位 GL_TEXTURE1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // 绑定UserLutTex，输入数据
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        // The LUT is bound to unit 1 and the source to unit 0. Each sampler uniform must name the
        // same unit as its binding.
        GLES20.glUniform1i(program.getLutTextureHandle(),1);

        // 切换到纹理单位 GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定SrcTex
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GLES20.glUniform1i(program.getInputTextureHandle(), 0);

        // apply the new parameters of shader
        GLES20.glUniform1f(program.getIntensityHandle(), this.intensity);

        // 绘制到framebuffer
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        ((Buffer) textureBuffer).position(0);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordHandle());
        GLES20.glVertexAttribPointer(program.getTextureCoordHandle(), 2, GLES20.GL_FLOAT, false, vertexStride, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordHandle());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glUseProgram(0);
        // 解绑FBO颜色缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 不再关心更新前的texture
        GLES20.glDeleteTextures(1, new int[]{ outputTexture }, 0);
    }

    /**
     *
     * @param value LUT强度
     */
    public void setIntensity(float value) {
        // Stored only and sent to the shader on the next render.
        this.intensity = value;
    }

    /***
     * set the framebuffer to render into
     */
    public void setFramebuffer(int framebuffer) {
        this.framebufferId = framebuffer;
    }

    /**
     * Release the LUT texture.
     */
    public void release() {
        // Deletes only the LUT texture. Id 0 is skipped, since it names no created texture.
        final int[] textures = new int[]{ this.lutTexture };
        IntAppendLogger.log(MessageBuilder.create("release texture:"), textures[0], "renderXxx_Lut");

        if( textures[0] != 0 ){
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }
}
