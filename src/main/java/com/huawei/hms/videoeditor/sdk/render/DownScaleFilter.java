/*
 * Draws a texture with a quad shader into an owned framebuffer of a caller-chosen size and returns
 * the texture attached to that framebuffer, so the image is resampled to width x height. The
 * framebuffer is cached across calls and rebuilt only when the size or texture format changes.
 * releaseFramebuffer frees it together with the quad program. The vertex and texture-coordinate
 * buffers, stride and vertex count come from the base class.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES10;
import android.opengl.GLES20;

import java.nio.Buffer;

public final class DownScaleFilter extends BaseFilter {
    private int height;
    private int width;
    private int colorMode;
    /**
     * 0 means that no framebuffer exists yet; filterTexture and releaseFramebuffer both test for
     * it.
     */
    private int framebufferId = 0;

    private QuadProgram quadProgram = new QuadProgram();

    public DownScaleFilter() {
        super();
    }

    public void releaseFramebuffer() {
        if (this.framebufferId != 0) {
            GlUtil.deleteFramebufferAndTexture(this.framebufferId);
            this.framebufferId = 0;
        }
        this.quadProgram.release();
    }

    /**
     * Returns 0 when the size check fails; otherwise returns the name of the framebuffer's colour
     * texture. That texture is reused by later calls and deleted on a resize, a format change or
     * releaseFramebuffer, so callers should not hold it past such a change.
     */
    public int filterTexture(int texture, int width, int height) {
        if (!isSizeValid(width, height)) {
            GlLog.logError("width and height should not null, but width is :",
                    width, "\t height is: ", height,
                    "AIWingsDownScaleFilter");
            return 0;
        }

        int colorType = GlUtil.getTextureFormat(texture);
        // The framebuffer is rebuilt when it is missing or the size or texture format changes;
        // otherwise it is reused.
        if (this.framebufferId == 0 || this.width != width || this.height != height
                || this.colorMode != colorType) {
            this.height = height;
            this.width = width;
            this.colorMode = colorType;

            GlUtil.deleteFramebufferAndTexture(this.framebufferId);
            this.framebufferId = GlUtil.createFramebufferWithTexture(width, height, colorType);
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        int[] outputTextures = new int[1];
        // The output texture id is read back from colour attachment 0 because
        // createFramebufferWithTexture hands back only the framebuffer id.
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, outputTextures, 0);
        int outputTexture = outputTextures[0];

        GLES20.glViewport(0, 0, width, height);
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        this.quadProgram.use();

        ((Buffer) this.vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(this.quadProgram.getPositionHandle());
        GLES20.glVertexAttribPointer(this.quadProgram.getPositionHandle(), 2, GLES20.GL_FLOAT, false,
                vertexStride, this.vertexBuffer);

        ((Buffer) this.textureBuffer).position(0);
        GLES20.glEnableVertexAttribArray(this.quadProgram.getTexCoordHandle());
        // Texture coordinates are two floats each, so the stride is 8 bytes.
        GLES20.glVertexAttribPointer(this.quadProgram.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 8,
                this.textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);

        GLES20.glDisableVertexAttribArray(this.quadProgram.getPositionHandle());
        GLES20.glDisableVertexAttribArray(this.quadProgram.getTexCoordHandle());

        // Resetting the bindings and the program to 0 stops later GL code from drawing into this
        // framebuffer or sampling the input texture by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        return outputTexture;
    }

    public int getFramebufferId() {
        return this.framebufferId;
    }
}
