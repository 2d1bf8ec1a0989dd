package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The DualTextureRenderer class provides APIs for processing two texture objects with filters
 * through using the OpenGL ES shader program. Based on a framebuffer object, it can render the
 * texture data to the framebuffer object for subsequent use, or render the texture data to the
 * screen for display.
 */
public final class DualTextureRenderer extends BaseFilter {
    /**
     * Identity from the constructor. Because it is public, callers may change it, and every
     * drawWithMatrix call passes it as uTexMatrix.
     */
    public final float[] texMatrix = new float[16];
    private LutFilter fboProgram;
    private MirrorFadeProgram copyProgram;

    /**
     * Constructor.
     */
    public DualTextureRenderer() {
        this.copyProgram = new MirrorFadeProgram();
        this.fboProgram = new LutFilter();
        Matrix.setIdentityM(this.texMatrix, 0);
    }

    /**
     * Limits the input dimension when creating a filter. The larger side is scaled down to 1920
     * with the aspect ratio kept when it exceeds 1920, and each side is reduced by one when the
     * corresponding input dimension is odd.
     *
     * @param width Input width
     * @param height Input height
     * @return Scaled size
     */
    public static int[] scaleSize(int width, int height) {
        int tmpWidth = width;
        int tmpHeight = height;
        int scaleWidth;
        int scaleHeight;
        // Width equal to height takes the first branch, so a square larger than 1920 is scaled
        // as well.
        if (tmpWidth >= tmpHeight && tmpWidth > 1920) {
            scaleWidth = 1920;
            scaleHeight = 1920 * tmpHeight / tmpWidth;
        } else {
            scaleWidth = tmpWidth;
            scaleHeight = tmpHeight;
        }

        if (tmpHeight > tmpWidth && tmpHeight > 1920) {
            scaleHeight = 1920;
            scaleWidth = 1920 * tmpWidth / tmpHeight;
        }

        // Parity comes from the input, not the scaled size. For example, 4001x3000 scales to
        // 1920x1439 and then becomes 1919x1439.
        if (tmpWidth % 2 != 0) {
            scaleWidth = scaleWidth - 1;
        }

        if (tmpHeight % 2 != 0) {
            scaleHeight = scaleHeight - 1;
        }

        return (new int[]{scaleWidth, scaleHeight});
    }

    /**
     * Implements the LUT filter.
     *
     * @param framebuffer Framebuffer object
     * @param texture1 First video frame texture
     * @param texture2 Second video frame texture
     * @param width Input width
     * @param height Input height
     * @param strength Filter strength
     */
    public final void drawWithIntensity(int framebuffer, int texture1, int texture2, int width, int height, float strength) {
        // The target is cleared before drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.fboProgram.use();
        GLES20.glUniform1f(this.fboProgram.getStrengthLocation(), strength);
        // The frame goes on unit 0 and the lookup table on unit 1, matching the sampler values set
        // below.
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
        GLES20.glUniform1i(this.fboProgram.inputTextureLocation, 0);
        GLES10.glActiveTexture(GLES10.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(this.fboProgram.lutTextureLocation, 1);
        this.vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(this.fboProgram.getPositionLocation());
        // The texture coordinate stride of 8 bytes below is two floats.
        GLES20.glVertexAttribPointer(this.fboProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false, this.vertexStride, this.vertexBuffer);
        this.textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(this.fboProgram.getTexCoordLocation());
        GLES20.glVertexAttribPointer(this.fboProgram.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);
        // 5 is GL_TRIANGLE_STRIP.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(this.fboProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.fboProgram.getTexCoordLocation());
        // Unit 1 is still active, so only texture2 is unbound here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // Restores the default framebuffer; drawWithMatrix leaves its target bound instead.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Passes texMatrix as the MVP too, so both matrices are the same array.
     */
    public final void draw(int framebuffer, int texture, int width, int height) {
        drawWithMatrix(framebuffer, texture, width, height, this.texMatrix);
    }

    /**
     * 绘制Texture
     *
     * @param framebuffer 待绘制的Texture相对应的FBO
     * @param texture 待绘制的Texture
     */
    public final void drawWithMatrix(int framebuffer, int texture, int width, int height, float[] mvp) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        this.copyProgram.use();
        this.vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(this.copyProgram.getPositionLocation());
        GLES20.glVertexAttribPointer(this.copyProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false, this.vertexStride, this.vertexBuffer);
        this.textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(this.copyProgram.getTextureCoordLocation());
        GLES20.glVertexAttribPointer(this.copyProgram.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);

        // Set MVP and Tex matrices.
        this.copyProgram.setUniformMatrix4("uMVPMatrix", mvp);
        // The texture matrix always comes from the field, never from the caller.
        this.copyProgram.setUniformMatrix4("uTexMatrix", this.texMatrix);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(this.copyProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.copyProgram.getTextureCoordLocation());
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glUseProgram(0);
    }

    /**
     * Delete the FBO.
     */
    public final void clearState() {
        GlUtil.deleteFramebufferAndTexture(0);
    }
}
