/*
 * Builds a shader program that either shows the input texture zoomed about its centre or fills
 * every pixel with one solid RGBA colour, chosen per draw by the isColor uniform. The constructor
 * hands both shader sources to GlFilterBase. initLocations then reads the attribute and uniform
 * locations from the linked programId. The getters expose those locations so the drawing code can
 * bind vertex data and set the colour, cut and mode uniforms itself. Until initLocations runs,
 * every getter returns 0.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class ColorCutProgram extends GlFilterBase{
    private int positionLoc;
    private int texCoordLoc;
    private int redLoc;
    private int greenLoc;
    private int blueLoc;
    private int alphaLoc;
    private int cutXLoc;
    private int cutYLoc;
    private int isColorLoc;

    /**
     * Vertex positions pass through unchanged, and the texture y coordinate is flipped (1.0 - y)
     * before it reaches the fragment stage.
     */
    private static final String DEFAULT_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    textureCoordinate = vec2(aTextureCoord.x,1.0 - aTextureCoord.y);\n" +
                    "}\n";

    /**
     * With isColor below 0.5 the UV is scaled about 0.5. For example, cutx = 0.5 maps x = 0 to
     * 0.25 and x = 1 to 0.75, so only the middle half of the input fills the output width. With
     * isColor at 0.5 or above, the texture is ignored and the output is vec4(r, g, b, a).
     */
    private static final String DEFAULT_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputTexture;\n" +
                    "uniform float r;\n" +
                    "uniform float g;\n" +
                    "uniform float b;\n" +
                    "uniform float a;\n" +
                    "uniform float cutx;\n" +
                    "uniform float cuty;\n" +
                    "uniform float isColor;\n" +
                    "void main() { \n" +
                    "    if (isColor < 0.5) {\n" +
                    "        vec2 uv1 = vec2(textureCoordinate.x,textureCoordinate.y);\n" +
                    "        uv1.x = (uv1.x - 0.5)*cutx + 0.5;\n" +
                    "        uv1.y = (uv1.y - 0.5)*cuty + 0.5;\n" +
                    "        gl_FragColor = texture2D(inputTexture, uv1);\n" +
                    "    } else {\n" +
                    "        gl_FragColor = vec4(r, g, b, a);\n" +
                    "    }\n" +
                    "}";

    public ColorCutProgram() {
        super(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    /**
     * Must run after the program is linked, because it queries programId. Attribute locations also
     * go through checkUniformLocation. The cutx and cuty locations are stored without that check
     * step.
     */
    @Override
    public final void initLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        GlUtil.checkUniformLocation(positionLoc, "aPosition");

        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        GlUtil.checkUniformLocation(texCoordLoc, "aTextureCoord");

        redLoc = GLES20.glGetUniformLocation(programId, "r");
        GlUtil.checkUniformLocation(redLoc, "r");

        greenLoc = GLES20.glGetUniformLocation(programId, "g");
        GlUtil.checkUniformLocation(greenLoc, "g");

        blueLoc = GLES20.glGetUniformLocation(programId, "b");
        GlUtil.checkUniformLocation(blueLoc, "b");

        alphaLoc = GLES20.glGetUniformLocation(programId, "a");
        GlUtil.checkUniformLocation(alphaLoc, "a");

        isColorLoc = GLES20.glGetUniformLocation(programId, "isColor");
        GlUtil.checkUniformLocation(isColorLoc, "isColor");

        cutXLoc = GLES20.glGetUniformLocation(programId, "cutx");
        cutYLoc = GLES20.glGetUniformLocation(programId, "cuty");
    }

    public int getAlphaLoc () {
        return this.alphaLoc;
    }

    public int getBlueLoc () {
        return this.blueLoc;
    }

    public int getGreenLoc () {
        return this.greenLoc;
    }

    public int getRedLoc () {
        return this.redLoc;
    }

    public int getCutXLoc() {
        return this.cutXLoc;
    }

    public int getCutYLoc() {
        return this.cutYLoc;
    }

    public int getPositionLoc () {
        return this.positionLoc;
    }

    public int getTexCoordLoc () {
        return this.texCoordLoc;
    }

    public int getIsColorLoc() {
        return this.isColorLoc;
    }
}
