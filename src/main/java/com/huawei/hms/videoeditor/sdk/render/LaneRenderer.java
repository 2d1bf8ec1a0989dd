/*
 * Draws the color texture of a lane framebuffer onto a RenderContext's output framebuffer through
 * a MirrorFadeProgram with alpha blending. The source is the cut framebuffer set for the frame
 * when there is one, otherwise the context's lane framebuffer. Positions go through an
 * orthographic pixel projection times the model-view matrix, and the fade uniform is the opacity
 * minus the fade offset. The renderer also owns a framebuffer texture created at construction,
 * which release() deletes; the cut framebuffer is deleted only by releaseLaneTexture().
 */
package com.huawei.hms.videoeditor.sdk.render;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class LaneRenderer extends BaseFilter {
    private static final String TAG = "renderXxx|LaneRenderer";
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Internal formats for the owned texture: the 16-bit float one when the transform state is
     * enabled, otherwise 8-bit RGBA.
     */
    private static final int GL_RGBA16F_EXT = 34842;
    private static final int GL_RGBA8 = 32856;

    public final float[] texMatrix = new float[16];
    private int textureId;
    /**
     * Framebuffer id of the current cut; 0 means none.
     */
    private int laneTexture = 0;
    public final float[] projMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /**
     * Opacity from setOpacity; 1 until set.
     */
    private float fadeBase = 1.0f;
    private float fadeOffset;
    private final float[] modelViewMatrix = new float[16];
    private MirrorFadeProgram mirrorProgram = new MirrorFadeProgram(true);
    private float mirrorWeight;

    /**
     * Constructor with transform state
     * @param state the transform state
     */
    public LaneRenderer(TransformState state) {
        int format = state.enabled ? GL_RGBA16F_EXT : GL_RGBA8;
        this.textureId = GlUtil.createFramebufferWithTexture(state.width, state.height, format);

        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(modelViewMatrix, 0);
    }

    public void renderTo(RenderContext renderContext) {
        int width = renderContext.getWidth();
        int height = renderContext.getHeight();
        int fbo = renderContext.getOutputFramebuffer();
        // A cut frame is drawn from the cut framebuffer set for this frame.
        int laneFboId = laneTexture != 0 ? laneTexture : renderContext.getLaneFramebuffer();
        // An invalid size ends the draw before any GL state is changed.
        if (!isValidSize(width,height)) {
            GlLog.logError("width and height should not null, but width is :",width,"\t height is: ",height,TAG);
            return;
        }
        long startTime = System.currentTimeMillis();
        glViewport(0, 0, width, height);
        // Maps 0..width and 0..height onto clip space, so vertex positions are in pixels, e.g. x =
        // width / 2 lands at the horizontal center.
        Matrix.orthoM(projMatrix, 0, 0f, width, 0f, height, -1f, 1f);
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelViewMatrix, 0);
        // Bind the lane framebuffer to look up its color attachment.
        glBindFramebuffer(GL_FRAMEBUFFER, laneFboId);

        // texture attached to the lane framebuffer
        int[] attachment = new int[1];
        // The attachment query reads whichever framebuffer is bound, so the lane framebuffer must
        // be bound before it and the output framebuffer only after it.
        glGetFramebufferAttachmentParameteriv(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
            GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, attachment, 0);
        int textureId1 = attachment[0];
        SmartLog.d(TAG, "renderToScreen: textureId: " + textureId1 + "laneFboId:" + laneFboId + "width " + width
            + "height:" + height + "this: " + this);

        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        mirrorProgram.use();
        glEnable(GL_BLEND);
        // Standard alpha blending, so the faded alpha lets the existing output show through.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId1);

        vertexBuffer.position(0);
        glEnableVertexAttribArray(mirrorProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        glVertexAttribPointer(mirrorProgram.getPositionLocation(), COORDS_PER_VERTEX,
            GL_FLOAT, false, vertexStride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        textureBuffer.position(0);
        glEnableVertexAttribArray(mirrorProgram.getTextureCoordLocation());

        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Texture coordinates are two floats, 8 bytes per vertex.
        glVertexAttribPointer(mirrorProgram.getTextureCoordLocation(), 2,
            GL_FLOAT, false, 8, textureBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        mirrorProgram.setMatrices(mvpMatrix, texMatrix);
        glUniform1f(mirrorProgram.getUniformLocation("mirrorWeight"), mirrorWeight);
        // E.g. opacity 0.8 with offset 0.3 gives a fade amount of 0.5.
        glUniform1f(mirrorProgram.getUniformLocation("fadeAmount"), fadeBase - fadeOffset);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, vertexCount);

        GlUtil.checkGlError("glDrawArrays");
        long endTime = System.currentTimeMillis();
        SmartLog.d(TAG, "LaneRender draw this frame takes:" + (endTime - startTime));

        // Restores attribute, texture, blend and program state so later passes start from
        // defaults.
        glDisableVertexAttribArray(mirrorProgram.getPositionLocation());
        glDisableVertexAttribArray(mirrorProgram.getTextureCoordLocation());

        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
        glUseProgram(0);
    }

    /**
     * Resets the texture region to the full 0..1 range and deletes only the owned framebuffer
     * texture; a cut set through setCutTexture is left alone.
     */
    public void release() {
        SmartLog.i(TAG, ".....release......");
        setTextureRegion(0.0f,0.0f,1.0f, 1.0f );
        GlUtil.deleteFramebufferAndTexture(textureId);
    }

    /**
     * Deletes the cut framebuffer, after which renderTo falls back to the context's lane
     * framebuffer.
     */
    public void releaseLaneTexture() {
        if (laneTexture != 0) {
            GlUtil.deleteFramebufferAndTexture(laneTexture);
            laneTexture = 0;
        }
    }

    /**
     * The id returned by the resize is deleted at once; textureId itself is kept.
     */
    public void resizeTexture(int width, int height) {
        int tempTexId = GlUtil.resizeFramebufferTexture(textureId, width, height);
        glDeleteTextures(1, new int[]{tempTexId}, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * The framebuffer of this frame's cut, which renderTo draws from; the owner deletes it and sets 0 after the draw.
     */
    public void setCutTexture(int laneTexture) {
        this.laneTexture = laneTexture;
    }

    /**
     * Forgets the cut without deleting it, so its owner still has to delete that framebuffer.
     */
    public void clearCutTexture() {
        this.laneTexture = 0;
    }

    /**
     * The asset opacity: the fade amount before the fade offset.
     */
    public void setOpacity(float opacity) {
        this.fadeBase = opacity;
    }

    /**
     * Arrays shorter than 16 are rejected and the current matrix kept; longer ones contribute
     * their first 16 values.
     */
    public void setModelViewMatrix(float[] matrix) {
        if (matrix.length < modelViewMatrix.length) {
            SmartLog.e(TAG, "setModelViewMatrix error");
            return;
        }
        System.arraycopy(matrix, 0, modelViewMatrix, 0, modelViewMatrix.length);
    }

    public void setFadeOffset(float fadeOffset) {
        this.fadeOffset = fadeOffset;
    }

    /**
     * mirrorWeight is the value uploaded in renderTo; this sets it to 0 before a draw.
     */
    public void prepareDraw() {
        this.mirrorWeight = 0.0f;
    }
}
