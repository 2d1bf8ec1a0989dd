/*
 * Applies a contrast adjustment on the GPU. setContrast maps a slider value to a factor, and draw
 * binds the framebuffer given by the render context, gets a texture sized by GlUtil, and draws a
 * triangle strip from BaseFilter's vertex and texture buffers with ContrastFilter. It then unbinds
 * its state and deletes that texture. release frees the program for good.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class ColorContrastRenderer extends BaseFilter {
    private float contrast;
    private int framebuffer;
    private int outTexture;
    private ContrastFilter program;

    public ColorContrastRenderer(int framebuffer) {
        this.framebuffer = framebuffer;
        this.program = new ContrastFilter();
    }

    /**
     * draw must not be called after this, since program is left null.
     */
    public final void release() {
        this.program.release7();
        this.program = null;
    }

    // negative values lower the contrast gently, positive values raise it more steeply
    public final void setContrast(float f) {
        // Examples: -1 gives 0.6, 0 gives 1.0, 0.5 gives 2.0 and 1 gives 3.0.
        if (f <= 0.0f) {
            this.contrast = (f * 0.4f) + 1.0f;
        } else {
            this.contrast = (f * 2.0f) + 1.0f;
        }
    }

    public final void draw(int width, int height, RenderContext renderContext) {
        if (!isSizeValid(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, "renderXxx_ColorContrast");
            return;
        }
        // The field takes the context's framebuffer id on each call, replacing the value from the
        // constructor; id 0 means there is none, and nothing is drawn.
        if ((this.framebuffer = renderContext.getFramebufferId()) == 0) {
            return;
        }
        // Logs outTexture from the previous draw, since it is reassigned only on the next line.
        StringBuilderUtil2.appendIndented(MessageBuilder.create("onDrawFrame@@@@111 mTexId:").append(this.outTexture).append(" mFboId: "), this.framebuffer, "renderXxx_ColorContrast");
        this.outTexture = GlUtil.resizeFramebufferTexture(this.framebuffer, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glViewport(0, 0, width, height);
        this.program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outTexture);
        GLES20.glVertexAttribPointer(this.program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glVertexAttribPointer(this.program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, textureBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getTextureCoordLocation());
        this.program.setContrast(this.contrast);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.program.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The texture is deleted at the end of every draw; outTexture then holds a deleted id
        // until the next call.
        GLES20.glDeleteTextures(1, new int[]{this.outTexture}, 0);
    }
}
