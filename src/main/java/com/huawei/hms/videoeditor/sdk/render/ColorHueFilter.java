/*
 * Turns the hue of the render context's framebuffer image in place. The first render builds two
 * colour lookup tables on the CPU, uploads them as textures and recycles the bitmaps; later
 * renders reuse them until release deletes them. Each render samples a temporary texture of the
 * framebuffer on unit 0, binds the tables to units 1 and 2, sets the hue and draws a full-screen
 * quad back into the framebuffer, then deletes the temporary texture. setHue only stores the value
 * that the next render uses.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Hue adjustment through HueAdjustProgram: a positive hue mixes towards the colour looked up in a
 * table that turns the hue forward by HUE_SHIFT degrees, a negative one towards a table that turns
 * it back, by the absolute value. Both 512x512 tables (8x8 tiles of 64 blue levels, red across and
 * green down each tile) are built here on the first render.
 */
public final class ColorHueFilter extends BaseFilter {
    private static final String TAG = "renderXxx_ColorHue";

    private static final float HUE_SHIFT = 90.0f;

    private HueAdjustProgram program;

    private int frameBufferId;

    private int forwardLut;

    private int backwardLut;

    private float hue;

    /**
     * The context is not kept, and the framebuffer id is replaced by the render context's id on
     * every render.
     */
    public ColorHueFilter(Context context, int frameBufferId) {
        this.frameBufferId = frameBufferId;
        this.program = new HueAdjustProgram();
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    /**
     * The lookup table that turns every colour's hue by degrees.
     */
    public static Bitmap createHueLut(float degrees) {
        int[] pixels = new int[512 * 512];
        float[] hsv = new float[3];
        for (int blue = 0; blue < 64; blue++) {
            // Blue picks the tile: blue 10 lands in tile column 2, row 1, so its tile starts at
            // pixel (128, 64).
            int tileX = blue % 8;
            int tileY = blue / 8;
            for (int green = 0; green < 64; green++) {
                for (int red = 0; red < 64; red++) {
                    // Each 0..63 level is spread over 0..255 by integer division, so 63 maps to
                    // 255 and 32 maps to 129 (32*255/63 = 129.5, truncated).
                    Color.RGBToHSV(red * 255 / 63, green * 255 / 63, blue * 255 / 63, hsv);
                    // This wraps the hue into [0, 360) even for negative shifts; for example, 30
                    // turned by -90 gives -60 % 360 = -60, and adding 360 then taking % 360 gives
                    // 300.
                    hsv[0] = ((hsv[0] + degrees) % 360.0f + 360.0f) % 360.0f;
                    // The row is the tile row times 64 plus green, and the column is the tile
                    // column times 64 plus red; HSVToColor gives alpha 255, so every entry is
                    // opaque.
                    pixels[(tileY * 64 + green) * 512 + tileX * 64 + red] = Color.HSVToColor(hsv);
                }
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    public void render(int width, int height, RenderContext context) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, TAG);
            return;
        }
        frameBufferId = context.getFrameBufferId();
        if (frameBufferId == 0) {
            return;
        }
        // Zero means the tables are not built yet; once made, they are kept across renders until
        // release.
        if (forwardLut == 0) {
            Bitmap forward = createHueLut(HUE_SHIFT);
            Bitmap backward = createHueLut(-HUE_SHIFT);
            forwardLut = GlUtil.createTextureFromBitmap(forward);
            backwardLut = GlUtil.createTextureFromBitmap(backward);
            // The bitmaps are recycled once uploaded, and only the textures are kept.
            forward.recycle();
            backward.recycle();
        }
        SmartLog.d(TAG, "onDrawFrame hue: " + hue + " fbo: " + frameBufferId);
        int textureId = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
        program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.bindTextureToUnit(program.getInputTexture2Location(), forwardLut, 1);
        GlUtil.bindTextureToUnit(program.getInputTexture3Location(), backwardLut, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
        GLES20.glVertexAttribPointer(program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, stride, textureBuffer);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordLocation());
        program.setHueAdjust(hue);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Only the per-frame texture is deleted; the lookup tables stay.
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }

    public void release() {
        // Zeroing the ids would let a later render rebuild the tables, but the program is gone
        // after release.
        GlUtil.deleteTextures(new int[] {forwardLut, backwardLut});
        forwardLut = 0;
        backwardLut = 0;
        // On a second release, the ids passed for deletion are 0, which GL ignores, and the
        // program is already null.
        if (program != null) {
            program.release7();
            program = null;
        }
    }
}
