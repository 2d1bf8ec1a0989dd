/*
 * Wraps a fragment shader supplied by the caller in a fixed pass-through vertex shader and runs it
 * at half the render context's resolution. Once initProgram has resolved the blurTexture uniform,
 * each onPreDraw passes that location, the value given to setRadius and unit 1 to
 * GlUtil.bindTextureToUnit.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BlurProgram extends GlFilter {
    private int blurTextureLocation;
    private int radius;
    private float scale = 0.5f;

    public BlurProgram(RenderContext context, String fragment) {
        super(context,
            "attribute vec4 aPosition;                                  \n" +
            "attribute vec4 aTextureCoord;                              \n" +
            "varying vec2 textureCoordinate;                            \n" +
            "void main() {                                              \n" +
            "    gl_Position = aPosition;                               \n" +
            "    textureCoordinate = aTextureCoord.xy;                  \n" +
            "}                                                          \n", fragment);
        // A scale of 0.5 halves both sides, so a 1920x1080 context gives 960x540. The int cast
        // truncates odd sizes, so 1081 becomes 540.
        this.width = (int) (((float) context.getWidth()) * this.scale);
        this.height = (int) (((float) context.getHeight()) * this.scale);
        ensureBuffers(this.width, this.height);
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.GlFilter
    public void initProgram() {
        super.initProgram();
        // Reads this.program, so it has to run after super.initProgram.
        this.blurTextureLocation = GLES20.glGetUniformLocation(this.program, "blurTexture");
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.GlFilter
    public void onPreDraw() {
        GlUtil.bindTextureToUnit(this.blurTextureLocation, this.radius, 1);
    }
}
