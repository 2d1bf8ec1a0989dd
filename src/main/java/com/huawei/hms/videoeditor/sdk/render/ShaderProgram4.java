/*
 * Passes a vertex and fragment shader pair to GlFilterBase and looks up attribute locations.
 * needOES chooses between two pairs. One is an ES 2.0 pair that writes RGBA. The other is an ES
 * 3.0 pair whose fragment shader converts RGB with the rgb2yuv2020 matrix into limited-range YUV
 * and writes to a YUV render target. Both vertex shaders transform the position by uMVPMatrix and
 * the texture coordinates by uTexMatrix, and mirror x when mirrorWeight is above 0.5. Both
 * fragment shaders scale the color by (1 - fadeAmount), so a fadeAmount of 1 gives black.
 * initLocations keeps the two attribute handles.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * helper class to create a shader program
 *
 */
public final class ShaderProgram4 extends GlFilterBase
{
    private int aPositionHandle;

    private int aTextureCoordHandle;

    public final int getPositionHandle()
    {
        return aPositionHandle;
    }

    public final int getTextureCoordHandle()
    {
        return aTextureCoordHandle;
    }

    @Override
    public final void initLocations()
    {
        aPositionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        // Each location is passed to GlUtil.checkUniformLocation, attributes included.
        GlUtil.checkUniformLocation(aPositionHandle, "aPosition");
        aTextureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        GlUtil.checkUniformLocation(aTextureCoordHandle, "aTextureCoord");
        // The two matrix uniform handles are only checked here, not kept.
        int uMVPMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        GlUtil.checkUniformLocation(uMVPMatrixHandle, "uMVPMatrix");
        int uTexMatrixHandle = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        GlUtil.checkUniformLocation(uTexMatrixHandle, "uTexMatrix");
    }

    public ShaderProgram4(boolean needOES)
    {
        // The flag picks both sources together, so the ES 3.0 vertex shader always pairs with the
        // YUV fragment shader.
        super(needOES ? VS_SHADER_OES : VS_SHADER, needOES ? FS_SHADER_OES : FS_SHADER);
    }

    private static final String VS_SHADER = ("uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform float mirrorWeight;\n"
            + "attribute vec4 aPosition;                                  \n"
            + "attribute vec4 aTextureCoord;                              \n"
            + "varying vec2 vTextureCoord;                            \n"
            + "void main() {                                              \n"
            + "    gl_Position = uMVPMatrix * aPosition;                               \n"
            + "    vec2 originCoord = (uTexMatrix * aTextureCoord).xy; \n"
            + "    vTextureCoord = mirrorWeight > 0.5 ? vec2(1.0 - originCoord.x, originCoord.y): originCoord ;\n"
            + "}                                                          \n");

    /**
     * ES 3.0 syntax: in/out replace attribute/varying, and the version line must come first.
     */
    private static final String VS_SHADER_OES = "#version 300 es \n"
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform float mirrorWeight;\n"
            + "in vec4 aPosition; \n"
            + "in vec4 aTextureCoord; \n"
            + "out vec2 vTextureCoord; \n"
            + "void main() { \n"
            + "    gl_Position = uMVPMatrix * aPosition; \n"
            + "    vec2 originCoord = (uTexMatrix * aTextureCoord).xy; \n"
            + "    vTextureCoord = mirrorWeight > 0.5 ? vec2(1.0 - originCoord.x, originCoord.y): originCoord ;\n"
            + "}\n";

    /**
     * Needs the YUV target and external-image extensions; layout (yuv) makes outColor write YUV
     * into the target, with the alpha written as 0.
     */
    private static final String FS_SHADER_OES =
            "#version 300 es \n" + "#extension GL_EXT_YUV_target: require \n"
                    + "#extension GL_OES_EGL_image_external_essl3 : require\n"
                    + "precision highp float;\n" + "in vec2 vTextureCoord;\n"
                    + "layout (yuv) out vec4 outColor;\n" + "uniform sampler2D sTexture;\n"
                    + "uniform float fadeAmount;\n" + "const mat3 rgb2yuv2020 = mat3("
                    + "0.2627, -0.13963, 0.5, "
                    + "0.6780, -0.36037, -0.4597857, "
                    + "0.0593, 0.5, -0.0402143);\n" + "void main() {\n"
                    + "    vec3 color = texture(sTexture, vTextureCoord).rgb;\n"
                    + "    color = vec3((1.0 - fadeAmount) * color);\n"
                    + "    color = rgb2yuv2020 * color * vec3(219.0 / 255.0, 224.0 / 255.0, 224.0 / 255.0) + vec3(16.0 / 255.0, 128.0 / 255.0, 128.0 / 255.0);\n"
                    + "    outColor = vec4(color, 0.0);\n"
                    + "    // outColor = vec4(rgb_2_yuv(color.rgb, itu_601_full_range), 0.0); \n"
                    + "}\n";

    /**
     * In the ES 2.0 path the fade multiplies alpha too, so a faded pixel also turns transparent.
     */
    private static final String FS_SHADER = "precision highp float;\n"
            + "varying vec2 vTextureCoord;\n" + "uniform sampler2D sTexture;\n"
            + "uniform float fadeAmount;\n" + "void main() {\n"
            + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "    gl_FragColor = vec4((1.0 - fadeAmount) * color.rgba);\n" + "}\n";
}
