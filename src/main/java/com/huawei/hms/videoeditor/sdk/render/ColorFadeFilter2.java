/*
 * Draws a full-screen quad with a brightness shader into the render context's framebuffer, using a
 * fade level clamped to [-1, 1] as the shader intensity. The level is set beforehand with
 * setFadeLevel. Each drawColorFade call fetches a texture for the framebuffer at the requested
 * size, samples it, draws, resets the bound GL state and deletes that texture. release frees the
 * shader program and sets the field to null.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class ColorFadeFilter2 extends BaseFilter {
    private BrightnessFilter program;
    private int texId;
    private int fboId;
    private float fadeLevel = 0.0f;

    public ColorFadeFilter2(int fboId) {
        this.fboId = fboId;
        this.program = new BrightnessFilter();
    }

    public final void release() {
        this.program.release7();
        this.program = null;
    }

    public final void setFadeLevel(float level) {
        // Example: 1.5 is stored as 1.0 and -3 as -1.0; values inside the range are kept as given.
        if (level < -1.0f) {
            level = -1.0f;
        } else if (level > 1.0f) {
            level = 1.0f;
        }
        this.fadeLevel = level;
    }

    public final void drawColorFade(int width, int height, RenderContext renderContext) {
        if (!isSizeValid(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, "renderXxx_ColorFadeFilter");
            return;
        }
        // The id passed to the constructor is overwritten here from the render context. A zero id
        // means there is no framebuffer, and the method returns without drawing.
        this.fboId = renderContext.getFboId();
        int fboId = this.fboId;
        if (fboId == 0) {
            return;
        }
        StringBuilder message = StringBuilders.create("onDrawFrame@@@@111 mTexId:").append(this.texId).append(" mFboId: ");
        StringBuilderUtil2.appendIndented(message, this.fboId, "renderXxx_ColorFadeFilter");
        // The texture id returned here is the one sampled below, and it is deleted at the end of
        // this method, so each call gets a fresh one.
        this.texId = GlUtil.resizeFramebufferTexture(this.fboId, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
        GLES20.glViewport(0, 0, width, height);
        this.program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texId);
        GLES20.glVertexAttribPointer(this.program.getPositionHandle(), 2, GLES20.GL_FLOAT, false, this.vertexStride, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getPositionHandle());
        GLES20.glVertexAttribPointer(this.program.getTextureCoordHandle(), 2, GLES20.GL_FLOAT, false, this.vertexStride, this.textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.program.getTextureCoordHandle());
        // Set after use() so that it applies to this program while it is the current one.
        this.program.setIntensity(this.fadeLevel);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
        GLES20.glDisableVertexAttribArray(this.program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(this.program.getTextureCoordHandle());
        // Unbinding the texture, program and framebuffer leaves the default state, so later GL
        // calls from other code do not draw into this framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, new int[] {this.texId}, 0);
    }
}
