/*
 * Renders one textured full-screen draw with a VignetteProgram into the framebuffer that the
 * render context supplies, at a fade amount set beforehand through setFadeAmount. Each renderFrame
 * call sizes a texture for that framebuffer, draws a triangle strip from the base class's vertex
 * and texture buffers, unbinds everything and deletes the texture, so no texture is kept between
 * frames. release frees the program and must be the last call, because it sets the program to
 * null.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public class ColorFadeFilter3 extends BaseFilter {
    private VignetteProgram program;

    private float fadeAmount = 0.0f;

    /**
     * Replaced from the render context on every renderFrame that passes the size check, so the
     * constructor's value only lasts until the first such frame.
     */
    private int fboId;

    private int textureId;

    public ColorFadeFilter3(int fboIdIn) {
        this.fboId = fboIdIn;
        this.program = new VignetteProgram();
    }

    public void release() {
        this.program.release7();
        this.program = null;
    }

    public void setFadeAmount(float progress) {
        if (progress < 0.0f) {
            progress = 0.0f;
        } else if (progress> 1.0f) {
            progress = 1.0f;
        }
        // Clamps to 0..1 and then halves, so the intensity given to the program runs from 0 to
        // 0.5; for example 0.8 gives 0.4, and 1.5 is clamped to 1 and gives 0.5.
        this.fadeAmount = progress / 2.0f;
    }

    public void renderFrame(int width, int height, RenderContext renderContext) {
        if (!isSizeValid(width, height)) {
            GlLog.logError("width and height should not null, but width is :",
                    width,"\t height is: ", height, "renderXxx_ColorFadeFilter");
            return;
        }

        this.fboId = renderContext.getFboId();
        // A zero id means there is no framebuffer to draw into, so the frame is skipped without
        // touching GL state.
        if (this.fboId == 0) {
            return;
        }
        LogHelper.appendAndLog(new StringBuilder("onDrawFrame@@@@111 mTexId:")
                .append(this.textureId).append(" mFboId: "), this.fboId, "renderXxx_ColorFadeFilter");
        this.textureId = GlUtil.resizeFramebufferTexture(this.fboId, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
        GLES20.glViewport(0, 0, width, height);
        this.program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glVertexAttribPointer(this.program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, vertexStride,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glVertexAttribPointer(this.program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getTexCoordLocation());
        this.program.setIntensity(this.fadeAmount);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.program.getTexCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The texture returned by resizeFramebufferTexture is deleted at the end of each frame,
        // and the next frame asks for a new one.
        GLES20.glDeleteTextures(1, new int[] {this.textureId}, 0);
    }
}
