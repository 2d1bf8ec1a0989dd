/*
 * Applies a brightness shift to the texture attached to the framebuffer of the render context.
 * setBrightness stores a clamped, quartered value. drawFrame binds the framebuffer, draws a
 * full-screen strip through the brightness program with that value, and then unbinds and deletes
 * the texture it used for that draw. drawFrame must not be called after release, which nulls the
 * program.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class ColorBrightFilter extends BaseFilter {
    // 亮度着色器程序
    private BrightnessProgram shaderProgram;

    /**
     * setBrightness stores this already scaled into [-0.25, 0.25].
     */
    private float brightness = 0.0f;

    private int fboId;

    private int texId;

    public ColorBrightFilter(int fboId) {
        this.fboId = fboId;
        shaderProgram = new BrightnessProgram();
    }


    public void release() {
        shaderProgram.release7();
        shaderProgram = null;
    }

    /**
     * 设置亮度范围 - 1~1
     * @param brightness [-1,1]
     */
    public void setBrightness(float brightness) {
        if(brightness < -1f) {
            brightness = -1f;
        } else if(brightness > 1f) {
            brightness = 1f;
        }
        // Out-of-range input is clamped before the divide; e.g. 0.6 becomes 0.15, and 3 becomes 1
        // and then 0.25.
        this.brightness = brightness / 4;
    }

    public void drawFrame(int width, int height,RenderContext renderContext) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, "renderXxx_ColorBright");
            return;
        }
        // The framebuffer id from the render context replaces the one given to the constructor on
        // every draw; zero means there is no target.
        fboId = renderContext.getFboId();
        if (fboId == 0) {
            return;
        }
        SmartLog.d("renderXxx_ColorBright", "onDrawFrame@@@@111 mTexId:" + texId + " mFboId: " + fboId);
        // The texture returned here is bound as the sampled input on unit 0 and deleted at the end
        // of this draw.
        texId = GlUtil.resizeFramebufferTexture(fboId, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glViewport(0, 0, width, height);
        shaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        GLES20.glVertexAttribPointer(shaderProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, positionBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionLocation());

        GLES20.glVertexAttribPointer(shaderProgram.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.getTextureCoordLocation());

        // The uniform is set after use() because it applies to the currently bound program.
        shaderProgram.setBrightness(brightness);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shaderProgram.getTextureCoordLocation());

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, new int[] {texId}, 0);
    }
}
