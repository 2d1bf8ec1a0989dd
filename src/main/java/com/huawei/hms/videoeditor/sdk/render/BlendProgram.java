/*
 * Shader program that blends a second texture over an input texture, keeping uniform values on the
 * Java side until they are sent to the GPU. initLocations looks up the uniform handles once the
 * program exists, the setters only store sizes and scale, and applyUniforms uploads them. The bind
 * methods attach the input texture to unit 0 and the blend texture to unit 1. glUniform calls act
 * on the current program, so it must be in use before applyUniforms or either bind call.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BlendProgram extends ShaderProgram2 {
    private int baseTextureSizeLocation;
    private int blendScaleLocation;
    private int fullBlendAnchorLocation;
    private int fullBlendTexSizeLocation;
    private int inputTextureLocation;
    private float baseTextureWidth;
    private float baseTextureHeight;
    private int blendTextureLocation;
    private float fullBlendTexWidth;
    private float fullBlendTexHeight;
    /**
     * Defaults are a scale of 1 and an anchor at the centre, given as fractions of the base
     * texture size.
     */
    private float blendScale = 1.0F;
    private float anchorX = 0.5F;
    private float anchorY = 0.5F;

    public BlendProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public final void setBlendScale(float blendScale) {
        this.blendScale = blendScale;
    }

    @Override
    public final void initLocations() {
        this.baseTextureSizeLocation = GLES20.glGetUniformLocation(this.programId, "baseTextureSize");
        this.fullBlendTexSizeLocation = GLES20.glGetUniformLocation(this.programId, "fullBlendTexSize");
        this.fullBlendAnchorLocation = GLES20.glGetUniformLocation(this.programId, "fullBlendAnchor");
        this.blendTextureLocation = GLES20.glGetUniformLocation(this.programId, "blendTexture");
        this.inputTextureLocation = GLES20.glGetUniformLocation(this.programId, "inputTexture");
        this.blendScaleLocation = GLES20.glGetUniformLocation(this.programId, "blendScale");
    }

    /**
     * The anchor is sent in pixels: with a 1280x720 base and the 0.5 defaults it becomes (640,
     * 360). Sizes never set are sent as 0.
     */
    public final void applyUniforms() {
        GLES20.glUniform2f(this.baseTextureSizeLocation, this.baseTextureWidth, this.baseTextureHeight);
        GLES20.glUniform2f(this.fullBlendTexSizeLocation, this.fullBlendTexWidth, this.fullBlendTexHeight);
        GLES20.glUniform2f(this.fullBlendAnchorLocation, this.baseTextureWidth * this.anchorX, this.baseTextureHeight * this.anchorY);
        GLES20.glUniform1f(this.blendScaleLocation, this.blendScale);
    }

    public final void setFullBlendTexSize(float width, float height) {
        this.fullBlendTexWidth = width;
        this.fullBlendTexHeight = height;
    }

    public final void bindBlendTexture(int textureId) {
        // The sampler must name the same unit, 1, and glUniform1i needs this program to be current.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.blendTextureLocation, 1);
    }

    public final void setBaseTextureSize(float width, float height) {
        this.baseTextureWidth = width;
        this.baseTextureHeight = height;
    }

    public final void bindInputTexture(int textureId) {
        // Unit 0 must differ from the blend texture's unit 1, or one binding replaces the other.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.inputTextureLocation, 0);
    }
}
