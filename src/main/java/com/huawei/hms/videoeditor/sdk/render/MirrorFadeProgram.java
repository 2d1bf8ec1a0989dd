/*
 * Draws a textured quad with MVP and texture matrices. It mirrors horizontally when mirrorWeight
 * is above 0.5 and fades by fadeAmount. The no-argument form scales all four channels, which suits
 * premultiplied input; the boolean form un-premultiplies, clamps and fades alpha only.
 * initLocations resolves the attribute and matrix locations that setMatrices and the two getters
 * use.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class MirrorFadeProgram extends GlFilterBase {
    private int mvpMatrixLocation;
    private int positionLocation;
    private int texMatrixLocation;
    private int textureCoordLocation;

    public MirrorFadeProgram() {
        // The mirror flips only x after the texture matrix is applied, so 0.25 becomes 0.75 while
        // y is unchanged. With fadeAmount 0.5, a texel (0.4, 0.2, 0, 0.5) becomes (0.2, 0.1, 0,
        // 0.25).
        super(
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform float mirrorWeight;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vec2 originCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vTextureCoord = mirrorWeight > 0.5 ? vec2(1.0 - originCoord.x, originCoord.y): originCoord ;\n" +
            "}\n",
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float fadeAmount;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4((1.0 - fadeAmount) * color.rgba);\n" +
            "}\n");
    }

    public MirrorFadeProgram(boolean limitClamp) {
        // Dividing by alpha turns premultiplied color into straight color. The same texel (0.4,
        // 0.2, 0, 0.5) at fadeAmount 0.5 becomes (0.8, 0.4, 0, 0.25), and texels with zero alpha
        // skip the division and stay as sampled.
        super(
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform float mirrorWeight;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vec2 originCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vTextureCoord = mirrorWeight > 0.5 ? vec2(1.0 - originCoord.x, originCoord.y): originCoord ;\n" +
            "}\n",
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float fadeAmount;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    if (color.a > 0.0) {\n" +
            "        color = vec4(clamp(color.rgb / color.a, 0.0, 1.0), color.a);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(color.rgb, (1.0 - fadeAmount) * color.a);\n" +
            "}\n");
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.GlFilterBase
    public void initLocations() {
        // Attribute and uniform names must match the shader source strings exactly. Each result is
        // passed with its name to GlUtil.checkUniformLocation.
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        GlUtil.checkUniformLocation(this.positionLocation, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        GlUtil.checkUniformLocation(this.textureCoordLocation, "aTextureCoord");
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        GlUtil.checkUniformLocation(this.mvpMatrixLocation, "uMVPMatrix");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uTexMatrix");
        GlUtil.checkUniformLocation(this.texMatrixLocation, "uTexMatrix");
    }

    public void setMatrices(float[] arr, float[] arr2) {
        // glUniform calls target the program currently in use, so this program must be bound
        // first. Both matrices are read column-major with no transpose.
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, arr, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, arr2, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

    /**
     * Valid only after initLocations has run.
     */
    public int getPositionLocation() {
        return this.positionLocation;
    }

    public int getTextureCoordLocation() {
        return this.textureCoordLocation;
    }
}
