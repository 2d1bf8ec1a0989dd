/*
 * Colour-grades a texture through a lookup texture, then blends the graded colour with the
 * original by a strength uniform. The constructor hands the vertex and fragment shader sources to
 * GlFilterBase. initLocations reads the attribute and uniform locations from programId, so its
 * values are only meaningful once that program exists. Drawing code then uses the getters and the
 * two public sampler locations to bind its inputs.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * 色彩调节-LUT滤镜<br>
 * Lookup table filter
 *
 */
public final class LutFilter extends GlFilterBase {
    /**
     * Filled by initLocations, where each location is looked up by the name used in the shader
     * sources.
     */
    private int positionLocation;

    private int texCoordLocation;

    private int strengthLocation;

    /**
     * Sampler uniform locations, public so that drawing code can assign texture units to the input
     * texture and the lookup texture.
     */
    public int inputTextureLocation;
    public int lutTextureLocation;

    /**
     * The fragment shader chooses lookup cells from both the pixel's colour and its screen
     * position. textureCoordinate × 15 picks four neighbouring position cells, each 1/16 of the
     * lookup texture wide, and blends them bilinearly by fract(xy). The 0.5/1024 and 1/1024 terms
     * inset the red and green lookup from each slice's edges.
     */
    public LutFilter() {
        // Within a position cell, blue × 15 selects two neighbouring slices laid out four per row
        // at 1/64 spacing (b mod 4 across, b / 4 down). Red and green give the point inside each
        // slice, and the blue fraction mixes the two slices. For coordinate (0.5, 0.2) and blue
        // 0.5: xy = (7.5, 3.0) uses cells 7 and 8 on row 3 at half weight each, and blue 7.5 mixes
        // slice 7 (column 3, row 1) and slice 8 (column 0, row 2) equally. Alpha comes from the
        // input; strength 0 returns the input and strength 1 returns the full lookup colour.
        super("attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = aPosition;                               \n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}                                                          \n",
                "precision highp float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "uniform sampler2D lutTexture;\n" +
                        "uniform float strength;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    vec4 inputColor = texture2D(inputTexture, textureCoordinate);\n" +
                        "    vec2 xy = textureCoordinate * 15.0;\n" +
                        "    vec2 xy0 = floor(xy);\n" +
                        "    vec2 xy1 = ceil(xy);\n" +
                        "    vec2 xyf = fract(xy);\n" +
                        "\n" +
                        "    float blueColor = inputColor.b * 15.0;\n" +
                        "    float b0 = floor(blueColor);\n" +
                        "    float b1 = ceil(blueColor);\n" +
                        "    float bf = fract(blueColor);\n" +
                        "    vec2 quad1;\n" +
                        "    quad1.y = floor(b0 / 4.0);\n" +
                        "    quad1.x = b0 - (quad1.y * 4.0);\n" +
                        "    vec2 quad2;\n" +
                        "    quad2.y = floor(b1 / 4.0);\n" +
                        "    quad2.x = b1 - (quad2.y * 4.0);\n" +
                        "    vec2 texPos1;\n" +
                        "    texPos1.x = (quad1.x * 0.015625) + 0.5/1024.0 + ((0.015625 - 1.0/1024.0) * inputColor.r);\n" +
                        "    texPos1.y = (quad1.y * 0.015625) + 0.5/1024.0 + ((0.015625 - 1.0/1024.0) * inputColor.g);\n" +
                        "    vec2 texPos2;\n" +
                        "    texPos2.x = (quad2.x * 0.015625) + 0.5/1024.0 + ((0.015625 - 1.0/1024.0) * inputColor.r);\n" +
                        "    texPos2.y = (quad2.y * 0.015625) + 0.5/1024.0 + ((0.015625 - 1.0/1024.0) * inputColor.g);\n" +
                        "\n" +
                        "    vec2 xyOffset00 = vec2(xy0.x, xy0.y) * 0.0625;\n" +
                        "    vec4 color100 = texture2D(lutTexture, texPos1 + xyOffset00);\n" +
                        "    vec4 color200 = texture2D(lutTexture, texPos2 + xyOffset00);\n" +
                        "    vec4 color00 = mix(color100, color200, bf);\n" +
                        "\n" +
                        "    vec2 xyOffset10 = vec2(xy1.x, xy0.y) * 0.0625;\n" +
                        "    vec4 color110 = texture2D(lutTexture, texPos1 + xyOffset10);\n" +
                        "    vec4 color210 = texture2D(lutTexture, texPos2 + xyOffset10);\n" +
                        "    vec4 color10 = mix(color110, color210, bf);\n" +
                        "\n" +
                        "    vec2 xyOffset01 = vec2(xy0.x, xy1.y) * 0.0625;\n" +
                        "    vec4 color101 = texture2D(lutTexture, texPos1 + xyOffset01);\n" +
                        "    vec4 color201 = texture2D(lutTexture, texPos2 + xyOffset01);\n" +
                        "    vec4 color01 = mix(color101, color201, bf);\n" +
                        "\n" +
                        "    vec2 xyOffset11 = vec2(xy1.x, xy1.y) * 0.0625;\n" +
                        "    vec4 color111 = texture2D(lutTexture, texPos1 + xyOffset11);\n" +
                        "    vec4 color211 = texture2D(lutTexture, texPos2 + xyOffset11);\n" +
                        "    vec4 color11 = mix(color111, color211, bf);\n" +
                        "\n" +
                        "    vec4 color = mix(mix(color00, color10, xyf.x), mix(color01, color11, xyf.x), xyf.y);\n" +
                        "\n" +
                        "    gl_FragColor = mix(inputColor, vec4(color.rgb, inputColor.a), strength);\n" +
                        "}\n"
        );
    }

    /**
     * Needs programId to be set by the base class; each lookup is followed by a
     * GlUtil.checkUniformLocation call.
     */
    @Override
    public final void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        GlUtil.checkUniformLocation(positionLocation, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        GlUtil.checkUniformLocation(texCoordLocation, "aTextureCoord");
        strengthLocation = GLES20.glGetUniformLocation(programId, "strength");
        GlUtil.checkUniformLocation(strengthLocation, "strength");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputTexture");
        GlUtil.checkUniformLocation(inputTextureLocation, "inputTexture");
        lutTextureLocation = GLES20.glGetUniformLocation(programId, "lutTexture");
        GlUtil.checkUniformLocation(inputTextureLocation, "lutTexture");
    }

    public final int getPositionLocation() {
        return positionLocation;
    }

    public final int getStrengthLocation() {
        return strengthLocation;
    }

    public final int getTexCoordLocation() {
        return texCoordLocation;
    }
}
