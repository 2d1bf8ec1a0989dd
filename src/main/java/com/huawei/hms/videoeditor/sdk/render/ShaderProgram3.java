/*
 * Holds the LUT filter's shaders and, once initLocations has run, the locations of its two
 * attributes and three uniforms. Callers read these through the getters after useProgram to bind
 * the two textures, set the intensity and feed vertices. The fragment shader scales blue to 0..63
 * and finds the two neighbouring slices. It samples each at the red/green offset inside its 64x64
 * tile and blends the two by the blue fraction.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * The colour look-up program: the input texture's colours are replaced by those of a 512x512 LUT (64 blue slices of
 * 64x64, 8 a row), mixed with the original by the intensity.
 */
public final class ShaderProgram3 extends GlFilterBase {
    /**
     * Passes the position through unchanged and hands the xy texture coordinate to the fragment
     * stage.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 textureCoordinate;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    textureCoordinate = aTextureCoord.xy;\n"
        + "}\n";

    /**
     * Worked case: blue 0.5 gives 31.5. Slice 31 is row 3, column 7 and slice 32 is row 4, column
     * 0, each tile 0.125 of the texture wide. The inner offset keeps samples half a texel inside
     * the tile edges, and the two samples mix 50/50. Intensity 0 keeps the input colour and 1
     * gives the mapped one, with alpha always kept.
     */
    private static final String FRAGMENT_SHADER = "precision highp float;\n"
        + "varying vec2 textureCoordinate;\n"
        + "uniform sampler2D inputTexture;\n"
        + "uniform sampler2D lutTexture;\n"
        + "uniform float intensity;\n"
        + "void main() {\n"
        + "    vec4 color = texture2D(inputTexture, textureCoordinate);\n"
        + "    float blue = color.b * 63.0;\n"
        + "    vec2 quad1 = vec2(0.0, floor(floor(blue) / 8.0));\n"
        + "    quad1.x = floor(blue) - quad1.y * 8.0;\n"
        + "    vec2 quad2 = vec2(0.0, floor(ceil(blue) / 8.0));\n"
        + "    quad2.x = ceil(blue) - quad2.y * 8.0;\n"
        + "    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
        + "    vec4 color1 = texture2D(lutTexture, quad1 * 0.125 + inner);\n"
        + "    vec4 color2 = texture2D(lutTexture, quad2 * 0.125 + inner);\n"
        + "    vec4 mapped = mix(color1, color2, fract(blue));\n"
        + "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);\n"
        + "}\n";

    private int positionHandle;

    private int textureCoordHandle;

    private int inputTextureHandle;

    private int lutTextureHandle;

    private int intensityHandle;

    public ShaderProgram3() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Each location is -1 when the linked program does not use that name.
     */
    @Override
    public void initLocations() {
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        inputTextureHandle = GLES20.glGetUniformLocation(programId, "inputTexture");
        lutTextureHandle = GLES20.glGetUniformLocation(programId, "lutTexture");
        intensityHandle = GLES20.glGetUniformLocation(programId, "intensity");
    }

    public void useProgram() {
        use();
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTextureCoordHandle() {
        return textureCoordHandle;
    }

    public int getInputTextureHandle() {
        return inputTextureHandle;
    }

    public int getLutTextureHandle() {
        return lutTextureHandle;
    }

    public int getIntensityHandle() {
        return intensityHandle;
    }
}
