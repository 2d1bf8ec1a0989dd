/*
 * Shader program that darkens pixels by their distance from the texture center, with intensity
 * moving where the fade begins, and keeps the source alpha.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class VignetteProgram extends ShaderProgram2 {
    private int positionLocation;
    private int texCoordLocation;
    private int intensityLocation;

    @Override
    public final void initLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.intensityLocation = GLES20.glGetUniformLocation(this.programId, "intensity");
    }

    public VignetteProgram() {
        // With intensity 0.5, value equals the distance from the center: the center gets a = 1,
        // and a corner about 0.707 away exceeds 0.58, so a = 0.
        super("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = aPosition;\n    textureCoordinate = aTextureCoord.xy;\n}", "precision highp float;\nuniform sampler2D inputTexture;\nvarying vec2 textureCoordinate;\n\nuniform float intensity;\n\nvoid main() {\n    vec4 texColor = texture2D(inputTexture, textureCoordinate);\n\n    vec2 uv = textureCoordinate - 0.5;\n\n    float value = sqrt((uv.x * uv.x) + (uv.y * uv.y)) - (0.5 - intensity);\n\n    float a = 1.0 - smoothstep(0.2 * intensity, 0.58, value);\n\n    vec4 outputColor = clamp(texColor * a, 0.0, 1.0);\n\n    gl_FragColor = vec4(outputColor.rgb, texColor.a);\n}");
    }

    public final void setIntensity(float f) {
        // glUniform writes to the program currently in use, so this program must be active when
        // this is called.
        GLES20.glUniform1f(this.intensityLocation, f);
    }

    public final int getPositionLocation() {
        return this.positionLocation;
    }

    public final int getTexCoordLocation() {
        return this.texCoordLocation;
    }
}
