/*
 * Sharpens the input texture with a 3x3 kernel, nine times the center minus its eight neighbours,
 * then blends that result with the original pixel by the sharpness weight. The constructor sizes
 * the filter from the RenderContext, computes the texel steps and looks up the dx, dy and
 * sharpness uniforms. onPreDraw uploads the stored values before each draw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 *
 * SharpenFilter2
 * sharpen filter
 */
public final class SharpenFilter2 extends GlFilter {
    private final int dxLocation;
    private final int dyLocation;
    private final int sharpnessLocation;
    private float texelWidth;
    private float texelHeight;
    /**
     * Mix weight used in the shader; the default 0 leaves the image unchanged.
     */
    private float sharpness = 0.0f;

    /**
     * Constructor.
     *
     * @param context RenderContext
     */
    public SharpenFilter2(RenderContext context) {
        // The kernel weights sum to 1, so flat areas keep their colour and only edges are boosted;
        // alpha comes from the center sample.
        super(context, "attribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = aPosition;                               \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n", "precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputTexture;\n\nuniform float dx;\nuniform float dy;\nuniform float sharpness;\n\nvoid main() {\n    vec4 center = texture2D(inputTexture, textureCoordinate);\n\n    vec3 mixin =\n        -texture2D(inputTexture, textureCoordinate + vec2(-dx, -dy)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(-dx, 0.0)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(-dx, +dy)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(0.0, -dy)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(0.0, +dy)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(+dx, -dy)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(+dx, 0.0)).rgb\n        -texture2D(inputTexture, textureCoordinate + vec2(+dx, +dy)).rgb\n        + center.rgb * 9.0;\n\n    gl_FragColor = vec4(mix(center.rgb, mixin, sharpness), center.a);\n}");
        this.width = context.getWidth();
        int height = context.getHeight();
        this.height = height;
        ensureBuffers(this.width, height);
        // The texel steps follow the context size; after a resize, setTexelSize must be called
        // again, since nothing else here updates them.
        setTexelSize(this.width, this.height);
        this.dxLocation = GLES20.glGetUniformLocation(this.program, "dx");
        this.dyLocation = GLES20.glGetUniformLocation(this.program, "dy");
        this.sharpnessLocation = GLES20.glGetUniformLocation(this.program, "sharpness");
    }

    /**
     * Sets the width and height of the texel.
     *
     * @param width Width
     * @param height Height
     */
    public final void setTexelSize(int width, int height) {
        // One texel in normalised coordinates; for example, a width of 1920 gives dx = 1/1920 ≈
        // 0.00052.
        this.texelWidth = 1.0f / ((float) width);
        this.texelHeight = 1.0f / ((float) height);
    }

    /**
     * Pre-draw.
     */
    @Override
    public final void onPreDraw() {
        GLES20.glUniform1f(this.dxLocation, this.texelWidth);
        GLES20.glUniform1f(this.dyLocation, this.texelHeight);
        GLES20.glUniform1f(this.sharpnessLocation, this.sharpness);
    }

    /**
     * Sets the sharpness.
     *
     * @param sharpness Sharpness to set
     */
    public final void setSharpness(float sharpness) {
        // Halved before use, so setSharpness(1.0f) gives a mix weight of 0.5.
        this.sharpness = sharpness / 2.0f;
    }
}
