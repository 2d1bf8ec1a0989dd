/*
 * Builds a pass-through GL program whose vertex stage forwards the position and the xy of the
 * texture coordinate. initLocations caches the two attribute handles, which the caller reads to
 * bind its quad before drawing, and release hands teardown to release7.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Copies the texture on unit 0 onto a full-screen quad; drawn at a smaller viewport it scales the
 * texture down with linear filtering.
 */
public final class QuadProgram extends GlFilterBase {
    private int positionHandle;
    private int texCoordHandle;

    /**
     * sTexture is never set here, so it keeps the sampler default of 0, which is why the bound
     * texture must be on unit 0.
     */
    public QuadProgram() {
        super(
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n",
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n");
    }

    @Override
    public void initLocations() {
        // Each handle is -1 if the linker drops that attribute, so callers should check for -1
        // before enabling the array.
        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
    }

    public int getPositionHandle() {
        return this.positionHandle;
    }

    public int getTexCoordHandle() {
        return this.texCoordHandle;
    }

    public void release() {
        release7();
    }
}
