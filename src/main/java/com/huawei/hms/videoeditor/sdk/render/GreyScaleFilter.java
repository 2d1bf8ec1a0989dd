/*
 * Builds a GL program that samples a 2D texture and blends each texel with its luminance by a
 * uniform factor; initLocations caches the two attribute handles and the level handle on the
 * linked program, the caller binds its vertex data through the two getters, and setLevel writes
 * the factor.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Saturation program: mixes each pixel with its grey (Rec. 709 luminance) by the level, so 0 gives
 * grey, 1 leaves the colour and values above 1 saturate it further.
 */
public final class GreyScaleFilter extends GlFilterBase {
    private int positionLocation;
    private int textureCoordLocation;
    private int levelLocation;

    public GreyScaleFilter() {
        // Example with level 2 and red (1, 0, 0): grey is 0.2125, mix gives (1.7875, -0.2125,
        // -0.2125), and the clamp brings it back to (1, 0, 0); alpha passes through unchanged.
        super("attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    textureCoordinate = aTextureCoord.xy;\n" +
            "}\n",
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float level;\n" +
            "const vec3 luminanceWeight = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 grey = vec3(dot(color.rgb, luminanceWeight));\n" +
            "    gl_FragColor = vec4(clamp(mix(grey, color.rgb, level), 0.0, 1.0), color.a);\n" +
            "}\n");
    }

    @Override
    public void initLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        // glGetUniformLocation gives -1 if the shader drops level, and glUniform1f ignores
        // location -1, so setLevel would then do nothing.
        this.levelLocation = GLES20.glGetUniformLocation(this.programId, "level");
    }

    /**
     * Applies to the program in use.
     */
    public void setLevel(float level) {
        GLES20.glUniform1f(this.levelLocation, level);
    }

    public int getPositionLocation() {
        return this.positionLocation;
    }

    public int getTextureCoordLocation() {
        return this.textureCoordLocation;
    }

    public void release() {
        release7();
    }
}
