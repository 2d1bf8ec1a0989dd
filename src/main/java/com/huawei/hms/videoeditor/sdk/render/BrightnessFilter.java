/*
 * GLES 2.0 filter that brightens mostly the highlights of a texture. Each pixel's color is
 * multiplied by 1.5 raised to intensity, mixed with the original by a smooth step on luma centered
 * at 0.75, then clamped to 0..1. Positions pass through unchanged, so callers feed clip-space
 * vertices through the attribute handles this class exposes.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BrightnessFilter extends ShaderProgram2 {

    private int aPositionLocation;
    private int aTextureCoordLocation;

    private int intensityLocation;

    /**
     * glGetAttribLocation gives -1 when the linked program has no active attribute of that name.
     */
    @Override
    public final void initLocations() {
        aPositionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        aTextureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }

    /**
     * Intensity 1 gives a factor of 1.5, 0 gives 1 (no change) and -1 gives about 0.667. Luma uses
     * the Rec. 601 weights. The step's weight is 0.5 at luma 0.75, nearly 1 at luma 1.0 and nearly
     * 0 at luma 0.5, since tanh(±5) is close to ±1.
     */
    public BrightnessFilter() {
        super(
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = aPosition;\n" +
                "    textureCoordinate = aTextureCoord.xy;\n" +
                "}",

                "precision highp float;\n" +
                "uniform sampler2D inputTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "uniform float intensity;\n" +
                "\n" +
                "float my_tanh(float x) {\n" +
                "    return (exp(x + x) - 1.0) / (exp(x + x) + 1.0);\n" +
                "}\n" +
                "\n" +
                "float highlight_step(float x) {\n" +
                "    return (my_tanh((x - 0.75) * 20.0) + 1.0) * 0.5;\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 texColor = texture2D(inputTexture, textureCoordinate);\n" +
                "\n" +
                "    vec3 brightened = texColor.rgb * pow(1.5, intensity);\n" +
                "\n" +
                "    float lum = dot(vec3(0.299, 0.587, 0.114), texColor.rgb);\n" +
                "    \n" +
                "    texColor.rgb = mix(texColor.rgb, brightened, highlight_step(lum));\n" +
                "    texColor.rgb = clamp(texColor.rgb, 0.0, 1.0);\n" +
                "    gl_FragColor = texColor;\n" +
                "}");
    }

    /**
     * The program must be in use, and initLocations must have run first.
     */
    public final void setIntensity(float intensity) {
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public final int getPositionHandle() {
        return aPositionLocation;
    }

    public final int getTextureCoordHandle() {
        return aTextureCoordLocation;
    }
}
