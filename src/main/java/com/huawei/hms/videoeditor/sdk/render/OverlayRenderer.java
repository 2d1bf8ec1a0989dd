/*
 * Draws a layer's bitmap as a textured quad in steps that share GL state through its fields.
 * drawOverlay uploads the bitmap, or its mask in non-zero render modes, to the texture named by
 * the layer's layerId and renders it into framebufferId at the view size. drawFrame then reads the
 * texture attached to that framebuffer and blends it onto the context's target using an
 * orthographic projection times the layer matrix. drawTextureToFbo copies that framebuffer into
 * another one with crop and rotation applied. The GL calls need a current context on the calling
 * thread, and each draw unbinds its program, texture and framebuffer before returning.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.Buffer;

public final class OverlayRenderer extends BaseFilter {
    /**
     * Layer state read and written by the draws: this class stores the texture it creates in
     * layerId and clears cropChanged after applying a crop.
     */
    private LayerTransform overlayProperty;

    private MirrorFadeProgram shaderProgram;

    /**
     * Framebuffer the overlay is first rendered into; drawFrame reads its colour attachment back
     * as its source texture. When it is zero, drawOverlay skips the crop update.
     */
    private int framebufferId = 0;

    /**
     * Column-major matrix mapping y to 1 - y with x unchanged, so (0.2, 0.25) becomes (0.2, 0.75);
     * drawOverlay passes it as the second matrix.
     */
    public final float[] flipMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0, 1, 0, 1};

    /**
     * Stays identity after construction and is the second matrix in drawFrame.
     */
    public final float[] transformMatrix = new float[16];

    /**
     * Scratch matrix: it holds the orthographic projection in drawFrame and the 180-degree
     * rotation in drawTextureToFbo, so its contents mean something only within one call.
     */
    public final float[] rotationMatrix = new float[16];

    /**
     * Rebuilt on every draw, either reset to identity or set to the projection times the layer
     * matrix.
     */
    public final float[] mvpMatrix = new float[16];

    /**
     * Viewport size for drawOverlay and the size passed to resizeFramebufferTexture; changed
     * through setViewSize.
     */
    private int viewWidth = 0;

    private int viewHeight = 0;

    /**
     * Render mode in effect when the current texture was built; a different mode on the next call
     * forces a rebuild from the other bitmap.
     */
    private int lastRenderMode = 0;

    public OverlayRenderer(int framebufferId, int viewWidth, int viewHeight, final LayerTransform property) {
        overlayProperty = property;
        shaderProgram = new MirrorFadeProgram();
        this.framebufferId = framebufferId;
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Returns early, drawing nothing, when the size is invalid or the bitmap is null or recycled.
     */
    public final void drawOverlay(int renderWidth, int renderHeight, RenderContext renderContext) {
        if (!isValidSize(renderWidth, renderHeight)) {
            GlLog.logError("width and height should not null, but width is :", renderWidth, "\t height is: ", renderHeight, "renderXxx_Overlay");
            return;
        }
        Bitmap bitmap = overlayProperty.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            SmartLog.w("renderXxx_Overlay", "Invalid bitmap!");
            return;
        }

        // A missing texture or a change of render mode deletes the old texture and builds a new
        // one: mode 0 uses the main bitmap, any other mode the mask. If the mask is null, layerId
        // stays 0 and the draw below binds no texture.
        if (overlayProperty.layerId == 0 || lastRenderMode != renderContext.getRenderMode()) {
            GlUtil.deleteTexture(overlayProperty.layerId);
            overlayProperty.layerId = 0;
            if (renderContext.getRenderMode() == 0) {
                overlayProperty.layerId = GlUtil.createTextureFromBitmap(bitmap);
            } else {
                Bitmap maskBitmap = overlayProperty.getMaskBitmap();
                if (maskBitmap != null) {
                    overlayProperty.layerId = GlUtil.createTextureFromBitmap(maskBitmap);
                } else {
                    SmartLog.e("renderXxx_Overlay", "hdr mode create texture error");
                }
            }
            SmartLog.d("renderXxx_Overlay", "create overlayProperty.texId :" + overlayProperty.layerId);
        } else if (overlayProperty.textureId != 0) {
            // Upload the current bitmap into the existing texture.
            int textureId = overlayProperty.layerId;
            // Reuses the existing texture name and overwrites its pixels from offset (0, 0), so
            // the source must fit within the texture's allocated size.
            Bitmap source = renderContext.getRenderMode() == 0 ? bitmap : overlayProperty.getMaskBitmap();
            if (source == null || source.isRecycled()) {
                SmartLog.w("GlUtil", "Invalid bitmap!");
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                SmartLog.d("GlUtil", "time1: " + System.currentTimeMillis());
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, source, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE);
                GlUtil.checkGlError("loadImageTexture");
                SmartLog.d("GlUtil", "time2: " + System.currentTimeMillis());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            overlayProperty.layerId = textureId;
        }

        // Recorded after the texture work so the next call can detect a mode change.
        lastRenderMode = renderContext.getRenderMode();

        SmartLog.d("renderXxx_Overlay", "onDrawFrame: texid: " + overlayProperty.layerId + " fboid: " + framebufferId);
        // This pass renders at the view size into the overlay framebuffer, not into the context's
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        shaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayProperty.layerId);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(shaderProgram.getPositionLocation(), 2,
                GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        // Crop coordinates are recomputed once per change and only when drawing into a non-default
        // framebuffer; clearing the flag lets later frames skip the recomputation.
        if (overlayProperty.cropChanged && framebufferId != 0) {
            updateCropCoords(overlayProperty.pivotX, overlayProperty.pivotY, overlayProperty.cropWidth, overlayProperty.cropHeight);
            overlayProperty.cropChanged = false;
        }
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        // A stride of 8 bytes is two 4-byte floats, one (u, v) pair per vertex.
        GLES20.glVertexAttribPointer(shaderProgram.getTextureCoordLocation(), 2,
                GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        Matrix.setIdentityM(mvpMatrix, 0);
        // Identity as the first matrix and the vertical flip as the second.
        shaderProgram.setMatrices(mvpMatrix, flipMatrix);

        int mirrorWeightLocation = shaderProgram.getUniformLocation("mirrorWeight");
        // mirrorWeight is 0 in this pass; drawFrame feeds the layer's alpha instead.
        GLES20.glUniform1f(mirrorWeightLocation, 0);

        // Draw the texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // Resetting the attribute arrays, texture, program and framebuffer leaves no bindings for
        // the next renderer to inherit.
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Takes effect on the next drawOverlay or drawTextureToFbo; nothing is reallocated here.
     */
    public final void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }


    /**
     * Copies the overlay framebuffer's content into targetFbo at the render size, with crop
     * coordinates and a rotation chosen from the layer's alpha and opacity. The texture returned
     * by resizeFramebufferTexture is deleted at the end, so each call works with a fresh one.
     */
    public final void drawTextureToFbo(int renderWidth, int renderHeight, int targetFbo) {
        if (!isValidSize(renderWidth, renderHeight)) {
            SmartLog.i("renderXxx_Overlay", "width and height should not null, but width is :" + renderWidth + "\t height is: " + renderHeight);
            return;
        }
        int textureId = GlUtil.resizeFramebufferTexture(framebufferId, viewWidth, viewHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
        shaderProgram.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(shaderProgram.getPositionLocation(), 2,
                GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        // Unlike drawOverlay, crop coordinates are recomputed on every call regardless of
        // cropChanged.
        updateCropCoords(overlayProperty.pivotX, overlayProperty.pivotY, overlayProperty.cropWidth, overlayProperty.cropHeight);
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(shaderProgram.getTextureCoordLocation(), 2,
                GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        Matrix.setIdentityM(mvpMatrix, 0);
        // If both are 0, identity is kept; if both are 1, the rotation is 180 degrees about z,
        // turning (x, y) into (-x, -y); any other pair rotates 180 degrees about the axis
        // (opacity, alpha, 0). The first case also keeps that axis from ever being the zero
        // vector.
        if (overlayProperty.alpha == 0.0f && overlayProperty.opacity == 0.0f) {
            shaderProgram.setMatrices(mvpMatrix, mvpMatrix);
        } else if (overlayProperty.alpha == 1.0f && overlayProperty.opacity == 1.0f) {
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.rotateM(rotationMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            shaderProgram.setMatrices(rotationMatrix, mvpMatrix);
        } else {
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.rotateM(rotationMatrix, 0, 180.0f, overlayProperty.opacity, overlayProperty.alpha, 0.0f);
            shaderProgram.setMatrices(rotationMatrix, mvpMatrix);
        }
        int mirrorWeightLocation = shaderProgram.getUniformLocation("mirrorWeight");
        GLES20.glUniform1f(mirrorWeightLocation, 0);

        // Draw the texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The texture is deleted only after glDrawArrays has been issued, because the draw samples
        // it.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Composites the overlay onto the context's framebuffer at the context's size, with the layer
     * matrix placing the quad in pixel space.
     */
    public final void drawFrame(RenderContext renderContext) {
        final int renderWidth = renderContext.getWidth();
        final int renderHeight = renderContext.getHeight();
        final int targetFbo = renderContext.getFramebuffer();

        if (!isValidSize(renderWidth, renderHeight)) {
            GlLog.logError("width and height should not null, but width is :", renderWidth, "\t height is: ",
                    renderHeight, "renderXxx_Overlay");
            return;
        }
        //input
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // Asks GL which object is colour attachment 0 of framebufferId and binds that name
        // directly as a texture, so the attachment must be a texture, not a renderbuffer.
        int[] params = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, params, 0);
        int textureId = params[0];
        SmartLog.d("renderXxx_Overlay", "onDrawFrame: texid: " + textureId + " fboid: " + framebufferId);
        //output
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
        // Maps x in [0, width] and y in [0, height] to [-1, 1]; with a width of 1920, x = 960
        // lands at 0. The product applies the layer matrix first, so layer coordinates are in
        // pixels.
        Matrix.orthoM(rotationMatrix, 0, 0, renderWidth, 0, renderHeight, -1, 1);
        Matrix.multiplyMM(mvpMatrix, 0, rotationMatrix, 0, overlayProperty.getMatrix(), 0);
        shaderProgram.use();

        // blend
        GLES20.glEnable(GLES20.GL_BLEND);
        // Result = src * srcAlpha + dst * (1 - srcAlpha), so an alpha of 0.25 keeps 75% of the
        // background; blending is disabled again after the draw.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(shaderProgram.getPositionLocation(), 2,
                GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glEnableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(shaderProgram.getTextureCoordLocation(), 2,
                GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        shaderProgram.setMatrices(mvpMatrix, this.transformMatrix);

        int mirrorWeightLocation = shaderProgram.getUniformLocation("mirrorWeight");
        // Unlike the other passes, mirrorWeight here carries the layer's alpha.
        GLES20.glUniform1f(mirrorWeightLocation, overlayProperty.alpha);

        // Draw the texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shaderProgram.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Frees the layer texture and zeroes layerId, so the next drawOverlay creates a new texture; a
     * zero id means nothing was created, and the call returns early.
     */
    public final void release() {
        if (overlayProperty.layerId == 0) {
            SmartLog.i("renderXxx_Overlay", " texture not ready now");
            return;
        }
        int[] textureToDelete = new int[]{overlayProperty.layerId};
        SmartLog.i("renderXxx_Overlay", "release texture:" + textureToDelete[0]);
        if (textureToDelete[0] != 0) {
            GLES20.glDeleteTextures(1, textureToDelete, 0);
        }
        overlayProperty.layerId = 0;
    }
}
