/*
 * Draws a film-grain pass into a framebuffer with a GLES 2.0 program whose strength is kept within
 * 0..1. The constructor builds the program and applies its defaults. Each renderFrame takes the
 * framebuffer from the render context and gets a texture sized to the frame. It then draws a
 * triangle strip using the vertex layout inherited from BaseFilter, unbinds everything and deletes
 * that texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class ColorGrainFilter extends BaseFilter {
    private float grainStrength = 0.0f;
    private GrainFilter grainProgram;
    private int texId;
    private int fboId;

    /**
     * The fboId argument is replaced by the render context's value on every renderFrame call.
     */
    public ColorGrainFilter(int fboId) {
        this.fboId = fboId;
        grainProgram = new GrainFilter();
        grainProgram.use();
        grainProgram.applyDefaults();
        GLES20.glUseProgram(0);
    }

    /**
     * Leaves grainProgram null, so renderFrame must not be called afterwards.
     */
    public void releaseResources() {
        grainProgram.release7();
        grainProgram = null;
    }

    public void setGrainStrength(float grainStrength) {
        // Out-of-range values are clamped, e.g. -0.3 becomes 0.0 and 1.5 becomes 1.0.
        if (grainStrength < 0.0f) {
            grainStrength = 0.0f;
        } else if (grainStrength > 1.0f) {
            grainStrength = 1.0f;
        }
        this.grainStrength = grainStrength;
    }

    public void renderFrame(int texWidth, int frameHeight, RenderContext renderContext) {
        if (!isValidSize(texWidth, frameHeight)) {
            GlLog.logError("width and height should not null, but width is :", texWidth, "\t height is: ", frameHeight, "renderXxx_ColorGrainFilter");
            return;
        }

        fboId = renderContext.getFboId();
        // A zero framebuffer id means there is nothing to draw into, so the frame is skipped.
        if (fboId == 0) {
            return;
        }
        LogHelper.appendAndLog(StringBuilders.create("onDrawFrame@@@@111 mTexId:").append(texId).append(" mFboId: "), fboId, "renderXxx_ColorGrainFilter");
        texId = GlUtil.resizeFramebufferTexture(fboId, texWidth, frameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glViewport(0, 0, texWidth, frameHeight);
        grainProgram.use();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glVertexAttribPointer(grainProgram.getPositionHandle(), 2,
            GLES20.GL_FLOAT, false, vertexStride, positionOffset);
        GLES20.glEnableVertexAttribArray(grainProgram.getPositionHandle());
        GLES20.glVertexAttribPointer(grainProgram.getTextureCoordHandle(), 2,
            GLES20.GL_FLOAT, false, vertexStride, texCoordOffset);
        GLES20.glEnableVertexAttribArray(grainProgram.getTextureCoordHandle());
        grainProgram.setGrainPower(grainStrength);
        grainProgram.setResolution(texWidth, frameHeight);
        grainProgram.applyDefaults();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(grainProgram.getPositionHandle());
        GLES20.glDisableVertexAttribArray(grainProgram.getTextureCoordHandle());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Resets the program, texture and framebuffer bindings to zero so later GL passes start
        // from default state.
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // texId no longer names a live texture after this call returns.
        GLES20.glDeleteTextures(1, new int[] {texId}, 0);
    }
}
