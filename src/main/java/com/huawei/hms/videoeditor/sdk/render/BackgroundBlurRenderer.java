/*
 * Draws the background behind the content into a target framebuffer, either as a solid colour or
 * as a blurred copy of the source texture. For blur, the source is cover-scaled into a small
 * offscreen framebuffer, blurred there by two BlurFilter passes, then drawn back at full target
 * size. The offscreen framebuffer, the cover matrix and the last input and output sizes persist
 * between calls. They are rebuilt only when a size changes. release resets all of them.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.bean.HVEBackground;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;

public final class BackgroundBlurRenderer extends BaseFilter {
    /**
     * Handle returned by createFramebufferWithTexture for the small offscreen target; zero means
     * none is allocated, and getFramebufferTexture later turns it into the attached texture.
     */
    private int textureId = 0;
    private int texWidth = 0;
    private int texHeight = 0;

    private DualTextureRenderer blurPass;

    private BlurFilter downsampleTarget;
    private BlurFilter upsampleTarget;

    private final float[] transformMatrix = new float[16];
    private final int[] lastOutputSize = new int[] {0, 0};
    private final int[] lastInputSize = new int[] {0, 0};

    /**
     * Deletes the offscreen framebuffer and zeroes the size caches so the next blur draw
     * recomputes the matrix; the draw helper and both blur filters are dropped and recreated
     * lazily on that draw.
     */
    public final void release() {
        if (textureId != 0) {
            GlUtil.deleteFramebufferAndTexture(textureId);
            textureId = 0;
            texWidth = 0;
            texHeight = 0;
            lastOutputSize[0] = 0;
            lastOutputSize[1] = 0;
            lastInputSize[0] = 0;
            lastInputSize[1] = 0;
        }
        if (blurPass != null) {
            blurPass.clearState();
            blurPass = null;
        }
        if (downsampleTarget != null) {
            downsampleTarget.release();
            downsampleTarget = null;
        }
        if (upsampleTarget != null) {
            upsampleTarget.release();
            upsampleTarget = null;
        }
    }

    public final void drawBackground(BlurRenderParams param) {
        // Any non-blur type only clears the target to the background colour and unbinds it; the
        // source texture is not read.
        if (!(param.background.getType() == HVEBackground.Type.BLUR)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, param.framebuffer);
            HVEColor colorBackground = param.background.getColor();
            GlUtil.clearWithColor(colorBackground.red, colorBackground.green, colorBackground.blue, colorBackground.alpha);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else if (param.offsetX != 0 || param.offsetY != 0 ||
            param.viewWidth != param.width || param.viewHeight != param.height) {
            // Blur is drawn only when the viewport is offset or differs in size from the target; a
            // viewport filling the target exactly at 0,0 draws nothing.
            int width = 0;
            int height = 0;
            // On a cache hit the previous small size is reused and transformMatrix keeps its
            // earlier value.
            if (lastOutputSize[0] == param.viewWidth && lastOutputSize[1] == param.viewHeight &&
                lastInputSize[0] == param.width && lastInputSize[1] == param.height) {
                width = texWidth;
                height = texHeight;
            } else {
                float[] values = ImageUtil.coverWH(param.viewWidth, param.viewHeight, param.width, param.height);
                Matrix.setIdentityM(transformMatrix, 0);
                // Each axis is scaled by view size over cover size, for example a view width of
                // 1080 with a cover width of 1350 gives 0.8.
                Matrix.scaleM(transformMatrix, 0, param.viewWidth / values[0], param.viewHeight / values[1], 1.0F);

                // The offscreen size is a fifth of the cover size, at least 1: a cover width of
                // 1000 gives 200, one of 3 gives 1.
                width = (int)(Math.max(1.0F, values[0] * 0.2F));
                height = (int)(Math.max(1.0F, values[1] * 0.2F));

                lastOutputSize[0] = param.viewWidth;
                lastOutputSize[1] = param.viewHeight;
                lastInputSize[0] = param.width;
                lastInputSize[1] = param.height;
            }
            // Reallocates only on a size change, so frames at a steady size reuse one framebuffer.
            if (textureId == 0 || texWidth != width || texHeight != height) {
                GlUtil.deleteFramebufferAndTexture(textureId);
                textureId = GlUtil.createFramebufferWithTexture(width, height, GLES30.GL_RGBA8);
                texWidth = width;
                texHeight = height;
            }
            if (blurPass == null) {
                blurPass = new DualTextureRenderer();
            }
            blurPass.drawWithMatrix(textureId, param.textureId,
                    texWidth, texHeight, transformMatrix);

            if (downsampleTarget == null) {
                downsampleTarget = new BlurFilter(1);
            }
            // Both blur passes run at level 4 on the small framebuffer after the scaled source has
            // been drawn into it.
            downsampleTarget.setBlurLevel(4);
            downsampleTarget.onDrawFrame(textureId);

            if (upsampleTarget == null) {
                upsampleTarget = new BlurFilter(2);
            }
            upsampleTarget.setBlurLevel(4);
            upsampleTarget.onDrawFrame(textureId);

            int textureIdRt = GlUtil.getFramebufferTexture(textureId);

            // The blurred texture is upscaled into the target with the helper's own texMatrix,
            // because cover scaling already happened in the first draw.
            blurPass.drawWithMatrix(param.framebuffer, textureIdRt,
                    param.width, param.height, blurPass.texMatrix);
        }
    }

    /**
     * Inputs for one drawBackground call; background comes from the constructor and must be
     * non-null since it is read first.
     */
    public static final class BlurRenderParams {
        public int framebuffer;
        public int width;
        public int height;
        public int textureId;
        public HVEBackground background;
        public int offsetX;
        public int offsetY;
        public int viewWidth;
        public int viewHeight;

        public BlurRenderParams(HVEBackground background) {
            this.background = background;
        }

        public final void setTarget(int framebuffer, int width, int height) {
            this.framebuffer = framebuffer;
            this.width = width;
            this.height = height;
        }

        public final void setSourceTexture(int textureId) {
            this.textureId = textureId;
        }

        public final void setViewport(int offsetX, int offsetY, int viewWidth, int viewHeight) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
    }
}
