/*
 * OpenGL ES 2.0 program that multiplies a texture's RGB by 2^intensity, clamps to [0,1] and leaves
 * alpha unchanged. initLocations fetches the attribute and uniform locations. Callers use the two
 * getters to bind vertex data and setIntensity to set the exponent.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class IntensityShaderProgram extends ShaderProgram2 {

    private int positionLocation;

    private int textureCoordLocation;

    private int intensityLocation;

    @Override
    public void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        // These locations are not checked. A name missing from the linked program gives -1, which
        // GL ignores when the location is used.
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }

    public IntensityShaderProgram() {
        // With intensity 1, a red of 0.6 doubles to 1.2 and clamps to 1.0. An intensity of −1
        // halves each channel, and 0 leaves the colour unchanged.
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
                "varying vec2 textureCoordinate;\n\n" +
                "uniform float intensity;\n\n" +
                "void main() {\n" +
                "    vec4 texColor = texture2D(inputTexture, textureCoordinate);\n" +
                "    texColor.rgb *= pow(2.0, intensity);\n" +
                "    texColor.rgb = clamp(texColor.rgb, 0.0, 1.0);\n" +
                "    gl_FragColor = texColor;\n" +
                "}"
        );
    }

    /**
     * glUniform writes to the program currently in use, so this program must be bound before
     * calling.
     */
    public void setIntensity(float intensity) {
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }
}
