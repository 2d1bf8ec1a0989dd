/*
 * Keeps an offscreen framebuffer sized to the scaled frame and draws its texture through a
 * full-screen quad. ensureTexture must run first: it builds both shader programs and the quad
 * buffers on first use, and reallocates the framebuffer texture when the scaled size or rotation
 * changes. After a frame is rendered into framebufferId, applyToneMap can convert it in place and
 * drawToFramebuffer can draw it to the default framebuffer. captureBitmap composites it over an
 * optional blurred background into a temporary framebuffer and reads back a Bitmap. drawQuad is
 * shared by the drawing paths and does nothing before initialisation.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.sdk.bean.HVEBackground;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class OffscreenRenderer {
    private ShaderProgram4 defaultProgram;
    private ShaderProgram4 hdrProgram;

    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;

    public int vertexStride;
    public int texCoordStride;
    public int vertexCount;

    /**
     * Set to 2 in ensureTexture, which gives a stride of 8 bytes and 4 vertices from the 8
     * coordinates.
     */
    public int coordsPerVertex;

    /**
     * GL_NONE until ensureTexture creates it; later resizes keep the same id and swap only its
     * texture.
     */
    public int framebufferId;

    public int width;

    public int height;

    /**
     * Holds the last getRotation() value. -1 makes the first ensureTexture call allocate, and a
     * value of 1 turns on tone mapping and the extra render pass in captureBitmap.
     */
    public int pixelFormat;

    /**
     * Reused between calls; applyToneMap refills it before each render.
     */
    public HdrParams toneMapParams;

    private float[] vertexCoords;

    private float[] texCoords;

    /**
     * Set to identity in ensureTexture and sent as both the vertex matrix and the texture matrix,
     * so the quad is drawn unchanged.
     */
    public final float[] mvpMatrix;

    public OffscreenRenderer() {
        mvpMatrix = new float[16];
        framebufferId = GLES20.GL_NONE;
        pixelFormat = -1;
        toneMapParams = new HdrParams();
        // Full-screen quad in triangle-strip order; texCoords maps each corner to the matching
        // texture corner.
        vertexCoords = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
        texCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    }

    /**
     * Draws the texture attached to framebufferId onto framebuffer 0. The attachment's name is
     * read from GL rather than kept in a field.
     */
    public final void drawToFramebuffer(FrameScaleInfo frameScaleInfo,
                                        boolean isHdr, boolean isHdr10) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        int[] texId = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, texId, 0);
        drawQuad(0, texId[0], frameScaleInfo, isHdr, isHdr10);
    }

    /**
     * Runs only when getRotation() is 1. The isHdr10 case differs from other HDR output only in
     * its target transfer and a reference white of 10000 instead of 1000, and non-HDR output uses
     * another target with a reference white of 100. The result is rendered back into the same
     * framebuffer at its own size.
     */
    public final void applyToneMap(FrameScaleInfo frameScaleInfo, boolean isHdr, boolean isHdr10) {
        if (frameScaleInfo.getRotation() == 1) {
            if (isHdr) {
                toneMapParams.setSourceType(6);
                toneMapParams.setSourceTransfer(100);
                if (isHdr10) {
                    toneMapParams.setTargetType(6);
                    toneMapParams.setTargetTransfer(6);
                    toneMapParams.setReferenceWhite(10000.0f);
                } else {
                    toneMapParams.setTargetType(6);
                    toneMapParams.setTargetTransfer(7);
                    toneMapParams.setReferenceWhite(1000.0f);
                }
                toneMapParams.setMaxPq(1000.0f);
            } else {
                toneMapParams.setSourceType(6);
                toneMapParams.setSourceTransfer(100);
                toneMapParams.setTargetType(1);
                toneMapParams.setTargetTransfer(3);
                toneMapParams.setMaxPq(1000.0f);
                toneMapParams.setReferenceWhite(100.0f);
            }
            RenderContextUtil.renderToContext(toneMapParams, GlUtil.getFramebufferTexture(framebufferId), width, height, framebufferId, width, height);
        }
    }

    private void drawQuad(int targetFbo, int textureId, FrameScaleInfo frameScaleInfo,
                          boolean isHdr, boolean isHdr10) {
        ShaderProgram4 program = null;
        // The HDR program is chosen only when both flags are true.
        if (!isHdr || !isHdr10) {
            program = defaultProgram;
        } else {
            program = hdrProgram;
        }
        if (program == null || texCoordBuffer == null || vertexBuffer == null) {
            return;
        }
        // The padded sizes serve as the viewport origin, so the frame is drawn at its unpadded
        // size, offset by the padding.
        GLES20.glViewport(frameScaleInfo.getPaddedWidth(), frameScaleInfo.getPaddedHeight(),
            frameScaleInfo.getWidth(), frameScaleInfo.getHeight());

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);

        GLES10.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        program.use();

        ((Buffer) vertexBuffer).position(0);
        // Both buffers are rewound just before use, because glVertexAttribPointer reads from each
        // Buffer's current position.
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glVertexAttribPointer(program.getPositionHandle(), coordsPerVertex, GLES20.GL_FLOAT, false,
            vertexStride, vertexBuffer);
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordHandle());
        GLES20.glVertexAttribPointer(program.getTextureCoordHandle(), coordsPerVertex, GLES20.GL_FLOAT, false,
            texCoordStride, texCoordBuffer);
        program.setUniformMatrix4("uMVPMatrix", mvpMatrix);
        program.setUniformMatrix4("uTexMatrix", mvpMatrix);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordHandle());

        GLES10.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
        // Blending is left disabled afterwards, whatever state the caller had set.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(GLES20.GL_NONE);
    }

    /**
     * Returns framebufferId after making sure the programs, quad buffers and framebuffer exist at
     * the current scaled size.
     */
    public final int ensureTexture(FrameScaleInfo frameScaleInfo) {
        if (defaultProgram == null) {
            coordsPerVertex = 2;
            vertexCount = vertexCoords.length / coordsPerVertex;
            vertexStride = coordsPerVertex * 4;
            texCoordStride = coordsPerVertex * 4;
            vertexBuffer = GlUtil.createFloatBuffer(vertexCoords);
            texCoordBuffer = GlUtil.createFloatBuffer(texCoords);
            defaultProgram = new ShaderProgram4(false);
            defaultProgram.initLocations();
            Matrix.setIdentityM(mvpMatrix, 0);
        }
        // The HDR program is built with the device's CUVA HDR support flag, and the same flag
        // picks the framebuffer's internal format below.
        if (hdrProgram == null) {
            hdrProgram = new ShaderProgram4(DeviceProfile.isSupportCuvaHdr());
            hdrProgram.initLocations();
        }
        if (width != frameScaleInfo.getScaledWidth() || height != frameScaleInfo.getScaledHeight()
                || pixelFormat != frameScaleInfo.getRotation()) {
            width = frameScaleInfo.getScaledWidth();
            height = frameScaleInfo.getScaledHeight();
            pixelFormat = frameScaleInfo.getRotation();
            int pixelFormats = DeviceProfile.isSupportCuvaHdr() ? 34842 : 32856;
            // A resize keeps the framebuffer id and deletes the texture it replaced; clearing then
            // leaves the framebuffer empty at the new size.
            if (framebufferId == GLES20.GL_NONE) {
                framebufferId = GlUtil.createFramebufferWithTexture(width, height, pixelFormats);
            } else {
                int toDelete = GlUtil.replaceFramebufferTextureWithFormat(framebufferId, width, height, pixelFormats);
                GlUtil.deleteTexture(toDelete);
            }
            GlUtil.clearFramebuffer(framebufferId);
        }
        return framebufferId;
    }

    /**
     * When pixelFormat is 1, the frame first goes through RenderContextUtil.renderDefault into a
     * new texture, which this method deletes afterwards. Otherwise the framebuffer's own texture
     * is read and left in place.
     */
    public final Bitmap captureBitmap(int videoWidth, int videoHeight, FrameScaleInfo frameScaleInfo, HVEBackground hveBackground) {
        int textureForEffect = GLES20.GL_NONE;
        int textureForEffected = GLES20.GL_NONE;
        if (pixelFormat == 1) {
            textureForEffect = RenderContextUtil.renderDefault(GlUtil.getFramebufferTexture(framebufferId));
            textureForEffected = textureForEffect;
        } else {
            textureForEffected = GlUtil.getFramebufferTexture(framebufferId);
        }
        // Temporary target of the video size, deleted together with its texture before the method
        // returns.
        int bitmapFramebufferId = GlUtil.createFramebufferWithTexture(videoWidth, videoHeight, 32856);
        // With a background, the background is drawn first using the frame's viewport. Without one
        // the target is only cleared. drawQuad then places the frame on top.
        if (hveBackground != null) {
            BackgroundBlurRenderer.BlurRenderParams blurRenderParams = new BackgroundBlurRenderer.BlurRenderParams(hveBackground);
            blurRenderParams.setTarget(bitmapFramebufferId, videoWidth, videoHeight);
            blurRenderParams.setViewport(frameScaleInfo.getPaddedWidth(), frameScaleInfo.getPaddedHeight(),
                frameScaleInfo.getWidth(), frameScaleInfo.getHeight());
            blurRenderParams.setSourceTexture(textureForEffected);
            BackgroundBlurRenderer backgroundBlurRenderer = new BackgroundBlurRenderer();
            backgroundBlurRenderer.drawBackground(blurRenderParams);
            backgroundBlurRenderer.release();
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bitmapFramebufferId);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE);
        }

        // Both flags are false, so the default program is always used here.
        drawQuad(bitmapFramebufferId, textureForEffected, frameScaleInfo, false, false);

        Bitmap bitmap = GlUtil.getBitmapFromTexture(GlUtil.getFramebufferTexture(bitmapFramebufferId));

        if (textureForEffect != GLES20.GL_NONE) {
            GLES20.glDeleteTextures(1, new int[] {textureForEffect}, 0);
        }
        GlUtil.deleteFramebufferAndTexture(bitmapFramebufferId);
        return bitmap;
    }
}
