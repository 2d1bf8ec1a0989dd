/*
 * Shader program that lightens a texture toward white, more for dark pixels than for bright ones,
 * by an intensity the caller sets. initLocations looks up the handles, and callers read the
 * attribute handles to feed vertex data.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * 淡白
 *
 */
public final class WhiteFadeFilter extends ShaderProgram2 {
    private static final String VERTEX_SHADER =
        "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    textureCoordinate = aTextureCoord.xy;\n" +
            "}";

    /**
     * Luma uses weights 0.299, 0.587 and 0.114, and the mix amount is intensity * (1 - luma) *
     * 0.27. For example, intensity 1 moves black 27% toward white and leaves white unchanged. The
     * result is clamped to [0, 1].
     */
    private static final String FRAGMENT_SHADER =
        "precision highp float;\n" +
            "uniform sampler2D inputTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 texColor = texture2D(inputTexture, textureCoordinate);\n" +
            "\n" +
            "    float lum = dot(vec3(0.299, 0.587, 0.114), texColor.rgb);\n" +
            "    \n" +
            "    float corrected_intensity = intensity * (1.0 - lum) * 0.27;\n" +
            "\n" +
            "    texColor.rgb = mix(texColor.rgb, vec3(1), corrected_intensity);\n" +
            "    texColor.rgb = clamp(texColor.rgb, 0.0, 1.0);\n" +
            "    gl_FragColor = texColor;\n" +
            "}";

    private int positionHandle;

    private int textureCoordHandle;

    private int intensityHandle;

    @Override
    public void initLocations() {
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        intensityHandle = GLES20.glGetUniformLocation(programId, "intensity");
    }

    public WhiteFadeFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * glUniform1f writes to the program currently in use, so this program must be bound and
     * initLocations must have run before the call.
     */
    public void setIntensity(float intensity){
        GLES20.glUniform1f(intensityHandle, intensity);
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTextureCoordHandle() {
        return textureCoordHandle;
    }
}
