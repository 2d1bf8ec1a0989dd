/*
 * Draws the video frame held in an external OES texture into a framebuffer, and can copy that
 * result into another framebuffer with an optional rotation or mirror. renderFrame latches the
 * newest image through the SurfaceTextureHolder, multiplies the layer's rotation with the image
 * transform into mvpMatrix, and draws with TextureProgram. renderToFramebuffer draws a temporary
 * 2D texture through MirrorFadeProgram and picks its matrix from the region's pivot values. Both
 * methods read offsets and scales from the shared RegionState, and each call ends with no
 * framebuffer, program or texture bound.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class VideoRenderer extends BaseFilter {

    /**
     * Rebuilt on every renderFrame from the layer rotation and the SurfaceTexture transform.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] transformMatrix = new float[16];
    /**
     * Static, so all renderers share it. Each constructor resets it to identity, so its initial
     * values never reach a draw. It fills the mvp slot when renderToFramebuffer copies.
     */
    private static final float[] identityMatrix = {0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Scratch matrix rebuilt in renderToFramebuffer for the rotate and mirror cases.
     */
    public final float[] flipMatrix = new float[16];

    private TextureProgram drawProgram;
    private MirrorFadeProgram flipProgram;
    private RegionState textureSource;
    private int framebufferId;
    private int viewportWidth;
    private int viewportHeight;
    private SurfaceTextureHolder surfaceTexture;

    /**
     * The region's layerId is the external texture used by both the SurfaceTextureHolder and
     * renderFrame. The framebuffer and viewport given here are where renderFrame draws.
     */
    public VideoRenderer(int framebufferId, int viewportWidth, int viewportHeight,
        RegionState inputTexture) {
        SmartLog.i("renderXxx|" + VideoRenderer.class.getSimpleName(),
            " new videoRenderer: " + this);

        drawProgram = new TextureProgram();
        flipProgram = new MirrorFadeProgram();
        textureSource = inputTexture;

        Matrix.setIdentityM(identityMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);

        surfaceTexture = new SurfaceTextureHolder(textureSource.layerId);

        this.framebufferId = framebufferId;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    public SurfaceTextureHolder getSurfaceTexture() {
        return surfaceTexture;
    }

    public void releaseTexture() {
        int[] textures = {textureSource.layerId};
        LogHelper.appendAndLog(MessageBuilder.create("release texture:"), textures[0],
            "renderXxx|VideoRenderer");
        // Texture name 0 is never deleted. Any other layerId is freed, so renderFrame must not run
        // on it afterwards.
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * width and height only gate the call; the draw itself uses the stored viewport size and
     * framebuffer.
     */
    public void renderFrame(int width, int height, long time) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ",
                height, "renderXxx|VideoRenderer");
            return;
        }
        long start = System.currentTimeMillis();

        SmartLog.d("renderXxx|" + VideoRenderer.class.getSimpleName(),
            "FBOid :" + framebufferId + "  render tex id: " + textureSource.layerId + "  this: "
                + this);

        // Bind the framebuffer and clear the background
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Calculate the matrix for transforming coordinates
        GlUtil.checkGlError("before updateTexImage");
        // updateTexImage comes before getTransformMatrix so that the matrix read belongs to the
        // image just latched.
        surfaceTexture.updateTexImage();
        final float[] surfaceTextureMatrix = new float[16];
        surfaceTexture.getTransformMatrix(surfaceTextureMatrix);

        final float[] rotateMatrix = new float[16];
        System.arraycopy(GlUtil.getRotationMatrix(textureSource.layerId), 0, rotateMatrix, 0, 16);
        // mvp = rotation * SurfaceTexture transform: coordinates go through the SurfaceTexture
        // transform first, then the rotation set for the layer texture.
        Matrix.multiplyMM(mvpMatrix, 0, rotateMatrix, 0, surfaceTextureMatrix, 0);

        // Bind shader pass and texture
        drawProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureSource.layerId);

        // Configure vertices
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(drawProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // The position stride comes from the base class, while the texture coordinate stride below
        // is 8 bytes: two floats of 4 bytes each.
        GLES20.glVertexAttribPointer(drawProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false,
            vertexStride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Update the texture transform when it has changed
        if (textureSource.dirty) {
            setTransform(textureSource.offsetX, textureSource.offsetY, textureSource.scaleX,
                textureSource.scaleY);
            // Clearing the flag makes setTransform run once per region change instead of on every
            // frame.
            textureSource.dirty = false;
        }

        // Configure coordinates
        textureCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(drawProgram.getTextureCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(drawProgram.getTextureCoordLocation(), 2, GLES20.GL_FLOAT,
            false, 8, textureCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Configure matrix
        drawProgram.setMatrices(transformMatrix, mvpMatrix);

        // Draw the texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // Disable state
        GLES20.glDisableVertexAttribArray(drawProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(drawProgram.getTextureCoordLocation());
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // glFlush submits the queued commands once everything has been unbound.
        GLES20.glFlush();

        long end = System.currentTimeMillis();
        SmartLog.d("renderXxx|" + VideoRenderer.class.getSimpleName(),
            "videoRender draw this frame takes:" + (end - start));
    }

    /**
     * Changes only the area that later renderFrame calls draw into; the framebuffer stays the one
     * given at construction.
     */
    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /**
     * Copies the content behind the stored framebuffer, at the stored viewport size, into the
     * framebuffer passed here, drawing at offWidth by offHeight. The parameter shadows the field:
     * the temporary texture is made from this.framebufferId, the bind uses the argument, and the
     * texture is deleted after the draw.
     */
    public void renderToFramebuffer(int offWidth, int offHeight, int framebufferId) {
        if (!isValidSize(offWidth, offHeight)) {
            GlLog.logError("width and height should not null, but width is :", offWidth, "\t height is: ",
                offHeight, "renderXxx|VideoRenderer");
            return;
        }
        GLES20.glViewport(0, 0, offWidth, offHeight);
        // Copy the frame from the texture to the framebuffer and flip it
        int texture = GlUtil.createTextureWithStorage(this.framebufferId, viewportWidth, viewportHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        // Bind shader pass and texture
        flipProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Configure vertices
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(flipProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(flipProgram.getPositionLocation(), 2, GLES20.GL_FLOAT, false,
            vertexStride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Apply the texture transform
        setTransform(textureSource.offsetX, textureSource.offsetY, textureSource.scaleX,
            textureSource.scaleY);

        // Configure coordinates
        textureCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(flipProgram.getTextureCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(flipProgram.getTextureCoordLocation(), 2, GLES20.GL_FLOAT,
            false, 8, textureCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Rotate, flip & configure matrix
        if (textureSource.pivotX == 1 && textureSource.pivotY == 1) {
            // With both pivots at 1, a 180° turn about the z axis flips the image both
            // horizontally and vertically.
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.rotateM(flipMatrix, 0, 180, 0, 0, 1);
            flipProgram.setMatrices(flipMatrix, identityMatrix);
        } else if (textureSource.pivotX == 0 && textureSource.pivotY == 0) {
            // With both pivots at 0, the draw uses transformMatrix as it is.
            flipProgram.setMatrices(transformMatrix, identityMatrix);
        } else {
            Matrix.setIdentityM(flipMatrix, 0);
            // With mixed pivots, the axis is (pivotY, pivotX, 0). So pivotX 1 and pivotY 0 turn
            // the image 180° about the y axis, mirroring it left to right, and the reverse values
            // mirror it top to bottom.
            Matrix.rotateM(flipMatrix, 0, 180, textureSource.pivotY, textureSource.pivotX, 0);
            flipProgram.setMatrices(flipMatrix, identityMatrix);
        }

        // Draw the texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // Disable state
        GLES20.glDisableVertexAttribArray(flipProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(flipProgram.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Delete temp texture
        GLES20.glDeleteTextures(1, new int[] {texture}, 0);
    }

}
