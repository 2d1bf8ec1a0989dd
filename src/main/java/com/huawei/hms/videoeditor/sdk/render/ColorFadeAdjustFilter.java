/*
 * Applies the fade in place on the render context's framebuffer. Each render samples a temporary
 * texture of the framebuffer's image and draws a full-screen quad back into it through
 * WhiteFadeFilter, with the stored level as intensity. The GL state it changed (attribute arrays,
 * texture, program, framebuffer binding) is then reset to zero, and the temporary texture is
 * deleted. release frees the program and nulls it, so render must not be called afterwards.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Fade: lifts dark pixels toward white (WhiteFadeFilter) in the render context's framebuffer.
 */
public final class ColorFadeAdjustFilter extends BaseFilter {
    private WhiteFadeFilter program;

    private int textureId;

    /**
     * Replaced on every render by the render context's framebuffer id.
     */
    private int frameBufferId;

    private float level = 0.0f;

    /**
     * The id given here is overwritten by the first render.
     */
    public ColorFadeAdjustFilter(int frameBufferId) {
        this.frameBufferId = frameBufferId;
        program = new WhiteFadeFilter();
    }

    public void release() {
        program.release7();
        program = null;
    }

    /**
     * Clamped to [0, 1]; 1 moves a black pixel 27% toward white.
     */
    public void setFadeLevel(float value) {
        // For example, 1.4 is stored as 1 and -0.2 as 0, while values in between are kept
        // unchanged.
        if (value < 0.0f) {
            value = 0.0f;
        } else if (value > 1.0f) {
            value = 1.0f;
        }
        level = value;
    }

    public void render(int width, int height, RenderContext renderContext) {
        // A zero or negative size is logged and nothing is drawn.
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width,
                "\t height is: ", height, "renderXxx_ColorFadeAdjustFilter");
            return;
        }
        frameBufferId = renderContext.getFrameBufferId();
        // Id 0 is the default framebuffer; with no offscreen target the pass is skipped.
        if (frameBufferId == 0) {
            return;
        }
        // The input is a copy of the framebuffer's texture, made for this frame and deleted after.
        textureId = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
        program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Both attributes read two floats per vertex from the shared quad buffers, 8 bytes apart.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glVertexAttribPointer(program.getTextureCoordHandle(), 2, GLES20.GL_FLOAT, false, vertexStride, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordHandle());

        program.setIntensity(level);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordHandle());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The per-frame texture is deleted here, so every render allocates a fresh one.
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
}
