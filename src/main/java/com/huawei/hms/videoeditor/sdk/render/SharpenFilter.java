/*
 * Holds a GLSL program that sharpens with a 3x3 kernel. The kernel is nine times the center minus
 * the eight neighbours at offsets dx and dy. The result is blended with the original by sharpness,
 * clamped to 0..1, and keeps the center's alpha. initLocations caches the locations, and the
 * getters serve the caller's draw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class SharpenFilter extends ShaderProgram2 {

    private int positionLocation;

    private int texCoordLocation;

    private int dxLocation;

    private int dyLocation;

    private int sharpnessLocation;

    /**
     * Writes to whichever program is in use, so call it after initLocations while this program is
     * bound. Sharpness 0 leaves pixels unchanged and 1 applies the full kernel. dx and dy are in
     * texture coordinates, so one texel is 1/width.
     */
    public void setSharpnessOffsets(float sharpness, float dx, float dy) {
        GLES20.glUniform1f(this.sharpnessLocation, sharpness);
        GLES20.glUniform1f(this.dxLocation, dx);
        GLES20.glUniform1f(this.dyLocation, dy);
    }

    public SharpenFilter() {
        // A flat area gives 9c - 8c = c, so only edges change. For example, a center of 0.5 with
        // all neighbours at 0.4 gives 4.5 - 3.2 = 1.3, which becomes 1 at sharpness 1.
        super("attribute vec4 aPosition;                                  \n"+
                "attribute vec4 aTextureCoord;                              \n"+
                "varying vec2 textureCoordinate;                            \n"+
                "void main() {                                              \n"+
                "    gl_Position = aPosition;                               \n"+
                "    textureCoordinate = aTextureCoord.xy;                  \n"+
                "}                                                          \n", "precision highp float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputTexture;\n"
                + "\n"
                + "uniform float dx;\n"
                + "uniform float dy;\n"
                + "uniform float sharpness;\n"
                + "\n"
                + "void main() {\n"
                + "    vec4 center = texture2D(inputTexture, textureCoordinate);\n"
                + "\n"
                + "    vec3 mixin =\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(-dx, -dy)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(-dx, 0.0)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(-dx, +dy)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(0.0, -dy)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(0.0, +dy)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(+dx, -dy)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(+dx, 0.0)).rgb\n"
                + "        -texture2D(inputTexture, textureCoordinate + vec2(+dx, +dy)).rgb\n"
                + "        + center.rgb * 9.0;\n"
                + "\n"
                + "    gl_FragColor = vec4(clamp(mix(center.rgb, mixin, sharpness), 0.0, 1.0), center.a);\n"
                + "}");
    }

    /**
     * A name missing from the linked program yields -1, and GL ignores uniform writes to location
     * -1.
     */
    @Override
    public final void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");

        dxLocation = GLES20.glGetUniformLocation(programId, "dx");
        dyLocation = GLES20.glGetUniformLocation(programId, "dy");
        sharpnessLocation = GLES20.glGetUniformLocation(programId, "sharpness");
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }
}
