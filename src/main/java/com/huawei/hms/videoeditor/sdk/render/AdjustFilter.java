/*
 * Sets up a GL pass whose vertex shader hands the quad's positions and texture coordinates
 * straight through, while the caller's fragment shader gets two extra textures and a strength
 * value. initProgram looks up the three uniform locations, and setTextures and setLevel only store
 * values. onPreDraw then binds and uploads those values, so initProgram must run before onPreDraw,
 * or the zero default locations are used.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Beauty skin adjust pass: the fragment shader mixes the input with the blurred image
 * (blurTexture, unit 1) where the skin tone mask (toneTexture, unit 2) marks skin, by strength.
 */
public final class AdjustFilter extends GlFilter {
    private int blurTextureLocation;

    private int toneTextureLocation;

    private int strengthLocation;

    private int blurTexture;

    private int toneTexture;

    private float strength;

    public AdjustFilter(RenderContext renderContext, String fragmentShader) {
        super(renderContext, "attribute vec4 aPosition;                                  \n" +
                "attribute vec4 aTextureCoord;                              \n" +
                "varying vec2 textureCoordinate;                            \n" +
                "void main() {                                              \n" +
                "    gl_Position = aPosition;                               \n" +
                "    textureCoordinate = aTextureCoord.xy;                  \n" +
                "}                                                          \n", fragmentShader);
        // The size is read from the render context once, at construction, and ensureBuffers is
        // given that size.
        this.width = renderContext.getWidth();
        this.height = renderContext.getHeight();
        ensureBuffers(this.width, this.height);
    }

    @Override
    public void initProgram() {
        // The base builds the program first, because the uniform lookups need its handle.
        super.initProgram();
        this.blurTextureLocation = GLES20.glGetUniformLocation(this.program, "blurTexture");
        this.toneTextureLocation = GLES20.glGetUniformLocation(this.program, "toneTexture");
        this.strengthLocation = GLES20.glGetUniformLocation(this.program, "strength");
    }

    /**
     * Stored only; the value reaches the shader at the next onPreDraw.
     */
    public void setLevel(float level) {
        this.strength = level;
    }

    /**
     * These are texture ids this class binds but never deletes; their owner frees them.
     */
    public void setTextures(int blurTexture, int toneTexture) {
        this.blurTexture = blurTexture;
        this.toneTexture = toneTexture;
    }

    @Override
    public void onPreDraw() {
        GlUtil.bindTextureToUnit(this.blurTextureLocation, this.blurTexture, 1);
        GlUtil.bindTextureToUnit(this.toneTextureLocation, this.toneTexture, 2);
        GLES20.glUniform1f(this.strengthLocation, this.strength);
    }
}
