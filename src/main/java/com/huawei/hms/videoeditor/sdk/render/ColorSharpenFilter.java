package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Sharpens the contents of the render context's framebuffer in place using SharpenFilter.
 */
public final class ColorSharpenFilter extends BaseFilter {

    // texture copied out of the framebuffer before drawing
    private int textureId;

    private int framebufferId;

    private SharpenFilter shaderProgram;

    // half of the value passed to setSharpness
    private float sharpness = 0.0f;

    /**
     * constructor
     *
     * @param framebufferId The framebuffer ID of the output sharpening image
     */
    public ColorSharpenFilter(int framebufferId) {
        // Each draw replaces this id with the render context's framebuffer.
        this.framebufferId = framebufferId;
        this.shaderProgram = new SharpenFilter();
    }

    /**
     * Release the shader program
     */
    public final void release() {
        // The program is nulled, so a second release or a draw after release throws
        // NullPointerException.
        shaderProgram.release7();
        shaderProgram = null;
    }

    /**
     * Set the parameters of sharpening
     *
     * @param sharpness sharpness value
     */
    public final void setSharpness(float sharpness) {
        // Stored halved: setSharpness(1.0f) sends 0.5 to the shader.
        this.sharpness = sharpness / 2.0f;
    }

    /**
     * draw
     *
     * @param renderContext Provides the framebuffer to draw into
     * @param width The width of the output sharpened image
     * @param height The height of the output sharpened image
     */
    public final void draw(int width, int height, RenderContext renderContext) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height,
                    "renderXxx_ColorShar");
            return;
        }
        // A zero framebuffer id means there is no target, so nothing is drawn.
        framebufferId = renderContext.getFramebufferId();
        if (framebufferId == GLES20.GL_FALSE) {
            return;
        }
        LogHelper.appendAndLog(new StringBuilder("onDrawFrame@@@@111 mTexId:").append(textureId).append(" mFboId: "),
                framebufferId, "renderXxx_ColorShar");
        textureId = GlUtil.resizeFramebufferTexture(framebufferId, width, height);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);

        shaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glVertexAttribPointer(shaderProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false, vertexStride,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glVertexAttribPointer(shaderProgram.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride,
                texCoordBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.getTexCoordLocation());

        // These are texel step sizes. A width of 1920 gives a horizontal step of 1/1920, about
        // 0.00052.
        shaderProgram.setSharpnessOffsets(sharpness, 1.0f / width, 1.0f / height);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shaderProgram.getTexCoordLocation());

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The copied texture is deleted on every draw, so each call allocates a fresh one.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
