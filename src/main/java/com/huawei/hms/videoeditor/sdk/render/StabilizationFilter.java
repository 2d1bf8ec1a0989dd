/*
 * Redraws a framebuffer's own content through a texture matrix, in place. drawFrame reads the real
 * size of the attached texture and gets a texture to sample from GlUtil. It draws that texture
 * into the same framebuffer with the matrix applied, then deletes it. release frees the program,
 * and a later drawFrame builds a new one.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

public final class StabilizationFilter extends BaseFilter {

    private TextureMatrixFilter shaderProgram = new TextureMatrixFilter();

    /**
     * drawFrame
     *
     * @param fbo fbo
     * @param width width
     * @param height height
     * @param texMatrix texMatrix
     */
    public final void drawFrame(int fbo, int width, int height, float[] texMatrix) {
        // width and height only decide whether the call proceeds; the draw itself uses the
        // texture's own size, read below.
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height,
                    "VideoStabilizationFilter");
            return;
        }
        if (fbo == GLES20.GL_FALSE) {
            return;
        }
        // Builds the program again after release so the filter can be reused.
        if (shaderProgram == null) {
            shaderProgram = new TextureMatrixFilter();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        int[] params = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, params, 0);
        int texId = params[0];
        int[] size = new int[2];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // glGetTexLevelParameteriv is an OpenGL ES 3.1 call, so this path needs a 3.1 context. The
        // width lands in size[0] and the height in size[1].
        GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, size, 0);
        GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, size, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        int realWidth = size[0];
        int realHeight = size[1];
        // The returned texture is the input for the draw and is deleted once drawing is done.
        int newTex = GlUtil.resizeFramebufferTexture(fbo, realWidth, realHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glViewport(0, 0, realWidth, realHeight);
        shaderProgram.use();
        shaderProgram.bindTexture(newTex, realWidth, realHeight);
        shaderProgram.setMatrix(texMatrix);
        // BaseFilter supplies the quad buffers, stride and vertex count used below.
        int position = shaderProgram.getAttribLocation("aPosition");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        int texPos = shaderProgram.getAttribLocation("aTextureCoord");
        GLES20.glVertexAttribPointer(texPos, 2, GLES20.GL_FLOAT, false, vertexStride, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texPos);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texPos);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GlUtil.deleteTexture(newTex);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * release
     */
    public final void release() {
        // A second call finds the program null and does nothing.
        if (shaderProgram != null) {
            shaderProgram.deleteProgram();
            shaderProgram = null;
        }
    }
}
