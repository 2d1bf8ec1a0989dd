/*
 * Draws a colour-temperature pass into the framebuffer taken from the render context, giving the
 * TemperatureFilter program a temperature derived from a tint plus fixed saturation and intensity.
 * setTint maps the tint to a temperature. drawFrame resizes the framebuffer's texture, binds it,
 * draws a triangle strip, then unbinds everything and deletes that texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class ColorTempFilter extends BaseFilter {
    private float mSaturation = 1.0f;
    private float mIntensity = 1.0f;
    private float mTemperature = 6500.0f;

    private int mFboId;
    private int mTexId;
    private TemperatureFilter mGlProgram;

    public ColorTempFilter(int fboId) {
        mFboId = fboId;
        mGlProgram = new TemperatureFilter();
    }

    public void release() {
        mGlProgram.release7();
        mGlProgram = null;
    }


    /**
     * Positive tints lower the temperature by 1600 per unit and other tints raise it by 12000 per
     * unit: 0.5 gives 5700, -0.5 gives 12500, and 0 keeps 6500.
     */
    public void setTint(float tint) {
        if (tint > 0) {
            mTemperature = 6500.0f - tint * 1600.0f;
        } else {
            mTemperature = 6500.0f - tint * 12000.0f;
        }
    }

    public void drawFrame(int width, int height, RenderContext context) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ",
                height, "renderXxx_ColorTempe");
            return;
        }

        // The framebuffer id passed to the constructor is replaced on each frame by the context's
        // id; id 0 means there is no target, so nothing is drawn.
        int returnFbo = context.getFramebufferId();
        mFboId = returnFbo;
        if (mFboId == 0) {
            return;
        }
        LogHelper.appendAndLog(MessageBuilder.create("onDrawFrame@@@@111 mTexId:").append(mTexId).append(" mFboId: "),
            mFboId, "renderXxx_ColorTempe");

        // The texture returned here is both bound as input and deleted at the end of this call, so
        // it lives only for one frame.
        mTexId = GlUtil.resizeFramebufferTexture(mFboId, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glViewport(0, 0, width, height);
        mGlProgram.use();

        // bind  textureId
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexId);

        // vertexCoord
        GLES20.glVertexAttribPointer(
            mGlProgram.getPositionHandle(), 2, GLES20.GL_FLOAT, false, vertexStride, vertexOffset);
        GLES20.glEnableVertexAttribArray(mGlProgram.getPositionHandle());

        // texCoord
        GLES20.glVertexAttribPointer(
            mGlProgram.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, vertexStride, texCoordOffset);
        GLES20.glEnableVertexAttribArray(mGlProgram.getTexCoordHandle());

        // set uniform params
        mGlProgram.setParameters(mTemperature, mSaturation, mIntensity);

        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(mGlProgram.getPositionHandle());
        GLES20.glDisableVertexAttribArray(mGlProgram.getTexCoordHandle());

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, new int[] {mTexId}, 0);
    }
}
