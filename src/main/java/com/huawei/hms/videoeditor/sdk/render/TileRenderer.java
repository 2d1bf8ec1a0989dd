/*
 * Draws one texture into a framebuffer with a tile shader program. Each renderTile call puts the
 * framebuffer's content, fitted to the requested size, on texture unit 0 and the set texture on
 * unit 1, draws a triangle strip at the current opacity, unbinds everything and deletes the fitted
 * copy. The program is created on first use and freed by release(), which also deletes the set
 * texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.Buffer;

public final class TileRenderer extends BaseFilter {
    private String logTag = "TileRenderer";

    private int textureId = 0;

    private TileProgram program;

    private float opacity = 1.0F;

    private boolean initialized = false;

    private boolean shaderVariant = false;

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void renderTile(int frameBufferId, int width, int height) {
        // Framebuffer 0 passes this check, but a texture id of 0, a negative framebuffer id or a
        // non-positive size only logs an error and draws nothing.
        if (frameBufferId < 0 || textureId <= 0 || width <= 0 || height <= 0) {
            SmartLog.e(logTag, "Something invalid, fboId: " + frameBufferId + " texId: " + textureId + " width: "
                            + width + " height: " + height);
            return;
        }
        if (!initialized) {
            program = new TileProgram(shaderVariant);
            initialized = true;
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        // The returned texture belongs to this call and is deleted after drawing.
        int fittedTex = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fittedTex);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        // Connect vertexBuffer to the position attribute.

        GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false,
            vertexStride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Prepare the texturecoordinates.
        ((Buffer) texCoordBuffer).position(0);
        // Texture coordinates are two floats of 4 bytes each, hence the stride 2 * 4.
        GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        // Connect texBuffer to the texture coordinate attribute.
        GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);

        // The program must be in use before setOpacity so that the uniform goes to this program.
        program.use();

        program.setOpacity(opacity);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(program.getTexCoordLocation());

        GlUtil.deleteTexture(fittedTex);
    }

    public void release() {
        // Nothing needs freeing before the first render. After this, the next renderTile builds a
        // new program, but the texture id must be set again because it is reset to 0.
        if (!initialized) {
            return;
        }

        program.release();
        GlUtil.deleteTexture(textureId);
        textureId = 0;
        initialized = false;
    }
}
