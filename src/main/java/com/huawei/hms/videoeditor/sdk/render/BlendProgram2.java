/*
 * GLES 2.0 program that blends a source texture over a base texture using a per-channel formula
 * supplied as GLSL text. The caller gives the formula at construction and looks up uniform
 * locations with initLocations. It then binds both textures and sets the MVP matrix and alpha
 * before drawing. Output pixels are always opaque, because the shader writes alpha 1.0.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BlendProgram2 extends ShaderProgram2 {

    private int baseTexLocation;
    private int mainTexLocation;
    private int alphaLocation;
    private int mvpLocation;

    /**
     * The fragment text starts with a #define of Blendf(base, blend) followed by this argument. So
     * blend must be a GLSL expression over base and blend, such as (base * blend), which the
     * shader applies to r, g and b separately.
     */
    public BlendProgram2(String blend) {
        // uv1 maps the transformed clip-space position from -1..1 to 0..1, so clip x = 0 gives u =
        // 0.5 and the base is sampled at the screen spot the quad covers. MainTex is divided by
        // its alpha when alpha > 0 and mixed over the base by alpha times that alpha: alpha 0.5
        // with an opaque source gives half base, half blend.
        super("precision highp float;\n" +
                        "\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec2 aTextureCoord;\n" +
                        "varying vec2 uv0;\n" +
                        "varying vec2 uv1;\n" +
                        "uniform mat4 u_MVP;\n" +
                        "void main() \n" +
                        "{ \n" +
                        "    gl_Position = u_MVP * aPosition;\n" +
                        "    uv0 = aTextureCoord;\n" +
                        "    uv1 = gl_Position.xy * 0.5 + 0.5;\n" +
                        "}\n",
                com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory.concatFour("#define Blendf(base, blend) ", blend, "\n", "precision mediump float;\n" +
                        "uniform sampler2D MainTex;\n" +
                        "uniform sampler2D baseTex;\n" +
                        "uniform float alpha;\n" +
                        "\n" +
                        "varying vec2 uv0;\n" +
                        "varying vec2 uv1;\n" +
                        "\n" +
                        "void main (void) {\n" +
                        "    vec3 color = vec3(0.0);\n" +
                        "\n" +
                        "    vec4 colorA = texture2D(baseTex, uv1);\n" +
                        "    vec4 colorB = texture2D(MainTex, uv0);\n" +
                        "    if (colorB.a > 0.0)\n" +
                        "        colorB = vec4(clamp(colorB.rgb / colorB.a, 0.0, 1.0), colorB.a);\n" +
                        "\n" +
                        "    color = mix(colorA.rgb, vec3(Blendf(colorA.r, colorB.r), Blendf(colorA.g, colorB.g), Blendf(colorA.b, colorB.b)), alpha * colorB.a);\n" +
                        "\n" +
                        "    \n" +
                        "    gl_FragColor = vec4(color,1.0);\n" +
                        "}\n"));
    }

    /**
     * Uses texture unit 1, because bindMainTexture takes unit 0. glUniform calls affect the
     * program in use, so this program must be current.
     */
    public final void bindBaseTexture(int i) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
        GLES20.glUniform1i(baseTexLocation, 1);
    }

    /**
     * The location fields stay 0 until this runs, so it must run after programId is linked and
     * before any setter.
     */
    @Override
    public final void initLocations() {
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVP");
        baseTexLocation = GLES20.glGetUniformLocation(programId, "baseTex");
        mainTexLocation = GLES20.glGetUniformLocation(programId, "MainTex");
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
    }

    /**
     * alpha scales the source alpha in the shader's mix; 0 leaves the base unchanged.
     */
    public final void setAlpha(float f) {
        GLES20.glUniform1f(alphaLocation, f);
    }

    /**
     * matrix must hold 16 floats in column-major order starting at index 0; transpose is false.
     */
    public final void setMvpMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

    public final void bindMainTexture(int i) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
        GLES20.glUniform1i(mainTexLocation, 0);
    }
}
