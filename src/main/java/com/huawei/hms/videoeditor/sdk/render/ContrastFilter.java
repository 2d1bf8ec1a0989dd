package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * OpenGL ES 2.0 filter for adjusting contrast.
 * Uses a fragment shader to modify pixel contrast with configurable intensity.
 */
public final class ContrastFilter extends GlFilterBase {
    private int positionLocation;
    private int textureCoordLocation;
    private int contrastLocation;

    /**
     * Creates a new ContrastFilter with its vertex and fragment shaders.
     */
    public ContrastFilter() {
        // The vertex shader passes position and texture xy through unchanged. The fragment shader
        // stretches each channel around 0.5 and keeps alpha. With contrast 2.0, 0.75 becomes 1.0,
        // 0.25 becomes 0.0, and results beyond the range are clamped to 0..1.
        super("attribute vec4 aPosition;                                  \n"
                + "attribute vec4 aTextureCoord;                              \n"
                + "varying vec2 textureCoordinate;                            \n"
                + "void main() {                                              \n"
                + "    gl_Position = aPosition;                               \n"
                + "    textureCoordinate = aTextureCoord.xy;                  \n"
                + "}                                                          \n",
            "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "\n"
                + "uniform sampler2D inputTexture;\n"
                + "uniform lowp float contrast;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "     vec4 textureColor = texture2D(inputTexture, textureCoordinate);\n"
                + "     gl_FragColor = vec4(clamp((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5), 0.0, 1.0), textureColor.w);\n"
                + "}");
    }

    /**
     * Must run after programId is linked. Names the GL compiler dropped or never saw come back as
     * -1.
     */
    @Override
    public void initLocations() {
        // Get attribute locations from shader program
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");

        // Get uniform location for contrast value
        contrastLocation = GLES20.glGetUniformLocation(programId, "contrast");
    }

    /**
     * Sets the contrast intensity for the filter.
     *
     * @param intensity Contrast intensity value (1.0 = normal, >1.0 = increased contrast, <1.0 = decreased contrast)
     */
    public void setContrast(float intensity) {
        // glUniform1f writes to the program currently in use. This program must be bound on a
        // thread with a current GL context, and initLocations must already have run.
        GLES20.glUniform1f(contrastLocation, intensity);
    }

    /**
     * Gets the position attribute location.
     *
     * @return position location in shader program
     */
    public int getPositionLocation() {
        return positionLocation;
    }

    /**
     * Gets the texture coordinate attribute location.
     *
     * @return texture coordinate location in shader program
     */
    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }
}
