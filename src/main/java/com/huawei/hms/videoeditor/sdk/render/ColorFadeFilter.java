/*
 * Draws one fade pass over a framebuffer's texture. setFadeLevel stores a clamped, halved level.
 * render resizes the framebuffer texture to the given size, samples it through the intensity
 * shader with that amount and writes the result back into the same framebuffer. It then deletes
 * the sampled texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 *
 * 淡入淡出特效
 *
 */
public final class ColorFadeFilter extends BaseFilter {
    private IntensityShaderProgram program;

    private int textureId;

    private int frameBufferId;

    /**
     * Intensity passed to the shader, between -0.5 and 0.5 after setFadeLevel; it stays 0 until a
     * level is set.
     */
    private float fadeAmount = 0.0f;

    /**
     * The id given here is replaced on every render call by the id from the RenderContext.
     */
    public ColorFadeFilter(int frameBufferId) {
        this.frameBufferId = frameBufferId;
        program = new IntensityShaderProgram();
    }

    /**
     * Once this runs, program is null, so render must not be called again.
     */
    public final void release() {
        program.release7();
        program = null;
    }

    /**
     * 设置淡入淡出等级
     * @param level 等级
     */
    public final void setFadeLevel(float level) {
        // Examples: 0.6 gives 0.3, 3 is clamped to 1 and gives 0.5, -0.4 gives -0.2, and -2 falls
        // below -1 and becomes 0.
        if (level < -1.0f) {
            level = 0.0f;
        } else if (level > 1.0f){
            level = 1.0f;
        }
        fadeAmount = level/2.0f;
    }

    /**
     * 主渲染方法
     * @param width 视频宽
     * @param height 视频高
     * @param mRenderContext 视频上下文
     */
    public final void render(int width, int height, RenderContext mRenderContext) {
        if (!isSizeValid(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width,
                "\t height is: ", height, "renderXxx_ColorFadeFilter");
            return;
        }

        // A zero framebuffer id leaves nothing to draw into, so the pass is skipped.
        frameBufferId = mRenderContext.getFrameBufferId();
        if (frameBufferId == 0) {
            return;
        }

        // textureId here still holds the previous call's texture (0 on the first call), because it
        // is reassigned only on the next line.
        LogHelper.appendAndLog(MessageBuilder.create("onDrawFrame@@@@111 mTexId:").append(textureId).append(" mFboId: "),
                frameBufferId, "renderXxx_ColorFadeFilter");

        // 获取输入纹理
        textureId = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);

        // The texture is sampled, and the quad is drawn into the same framebuffer, overwriting it
        // with the faded result.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);

        program.use();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, vertexOffset);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());

        GLES20.glVertexAttribPointer(program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride, texCoordOffset);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordLocation());

        program.setIntensity(fadeAmount);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
