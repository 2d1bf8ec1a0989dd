/*
 * Builds a GL program for external-texture frames from the two shader sources handed to
 * GlFilterBase, then reads the handles of its two attributes and two matrix uniforms from the
 * inherited programId. initLocations must run before the other methods, because they use those
 * handles. setMatrices writes into whichever program is current, so the program has to be in use
 * when it is called. Callers bind their vertex arrays through the two attribute getters.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Draws an external (decoder) texture: positions by uMVPMatrix, texture coordinates by
 * uTexMatrix (the SurfaceTexture's matrix times the rotation).
 */
public final class TextureProgram extends GlFilterBase {
    /**
     * The handles stay 0 until initLocations fills them, and 0 is itself a valid location, so the
     * lookups must come first.
     */
    private int mvpMatrixLocation;
    private int positionLocation;
    private int texMatrixLocation;
    private int textureCoordLocation;

    public TextureProgram() {
        // The fragment shader needs the GL_OES_EGL_image_external extension to sample a
        // samplerExternalOES; the vertex shader keeps only xy of the transformed coordinate.
        super(
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n",
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n");
    }

    @Override
    public void initLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        GlUtil.checkUniformLocation(this.positionLocation, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        GlUtil.checkUniformLocation(this.textureCoordLocation, "aTextureCoord");
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        GlUtil.checkUniformLocation(this.mvpMatrixLocation, "uMVPMatrix");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uTexMatrix");
        GlUtil.checkUniformLocation(this.texMatrixLocation, "uTexMatrix");
    }

    /**
     * Each array is read from offset 0 as one column-major 4x4 matrix, because transpose is false.
     */
    public void setMatrices(float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, texMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

    /**
     * The handle the caller passes to glVertexAttribPointer and to glEnableVertexAttribArray.
     */
    public int getPositionLocation() {
        return this.positionLocation;
    }

    public int getTextureCoordLocation() {
        return this.textureCoordLocation;
    }
}
