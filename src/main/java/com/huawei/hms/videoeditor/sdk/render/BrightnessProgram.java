/*
 * GL program that shifts each pixel's colour by a brightness offset. The built-in fragment shader
 * adds brightness to red, green and blue, clamps to 0..1 and keeps alpha; e.g. 0.8 plus 0.3 gives
 * 1.0, and 0.1 minus 0.2 gives 0.0. initLocations must run before setBrightness, which uploads at
 * once and so needs the program current. The attribute getters let the caller feed quad positions
 * and texture coordinates.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BrightnessProgram extends ShaderProgram2 {
    private int brightnessLocation;
    private int positionLocation;
    private int textureCoordLocation;

    @Override
    public final void initLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.brightnessLocation = GLES20.glGetUniformLocation(this.programId, "brightness");
    }

    public BrightnessProgram() {
        super("attribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = aPosition;                               \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n",
                "precision mediump float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputTexture;\nuniform highp float brightness;\n\nvoid main()\n{\n    vec4 textureColor = texture2D(inputTexture, textureCoordinate);\n    gl_FragColor = vec4(clamp((textureColor.rgb + vec3(brightness)), 0.0, 1.0), textureColor.w);\n}");
    }


    public final void setBrightness(float brightness) {
        GLES20.glUniform1f(this.brightnessLocation, brightness);
    }

    public final int getPositionLocation() {
        return this.positionLocation;
    }

    public final int getTextureCoordLocation() {
        return this.textureCoordLocation;
    }
}
