/*
 * Shader program that shifts hue by blending each pixel with a color looked up in one of two
 * lookup textures. The sign of hueAdjust selects the texture, and its absolute value sets the
 * blend weight. initLocations caches the attribute and sampler locations once the base class has
 * built the program. Callers read those locations through the getters when they bind vertex data
 * and textures.
 */
package com.huawei.hms.videoeditor.sdk.render;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;

public final class HueAdjustProgram extends GlFilterBase {

    /**
     * These location fields have no initializers. initLocations assigns them from inside the base
     * constructor, and an initializer would run afterwards and overwrite those values.
     */
    private int positionLocation;

    private int textureCoordLocation;

    private int hueAdjustLocation;

    private int inputTexture2Location;

    private int inputTexture3Location;

    @Override
    public void initLocations() {
        positionLocation = glGetAttribLocation(programId, "aPosition");

        textureCoordLocation = glGetAttribLocation(programId, "aTextureCoord");

        hueAdjustLocation = glGetUniformLocation(programId, "hueAdjust");

        inputTexture2Location = glGetUniformLocation(programId, "inputTexture2");

        inputTexture3Location = glGetUniformLocation(programId, "inputTexture3");
    }

    /**
     * Description: set the intensity
     */
    public void setHueAdjust(float hueAdjust) {
        // Writes to the program in use, so use() must come first. Positive values sample
        // inputTexture2 and negative values sample inputTexture3. Zero leaves the input color
        // unchanged, because the blend weight becomes 0.
        glUniform1f(hueAdjustLocation, hueAdjust);
    }

    /**
     * Description: Get the position of inputTexture2Location
     */
    public int getInputTexture2Location() {
        return inputTexture2Location;
    }

    /**
     * Description: Get the position where inputTexture3Location is located
     */
    public int getInputTexture3Location() {
        return inputTexture3Location;
    }

    /**
     * Description: Get vertex attribute position
     */
    public int getPositionLocation() {
        return positionLocation;
    }

    /**
     * Description: Get the position of vertex texture coordinates
     */
    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public HueAdjustProgram() {
        // The fragment shader treats each lookup texture as an 8 by 8 grid of tiles, each 0.125
        // wide. Blue scaled to 0..63 picks two neighbouring tiles, red and green give the position
        // inside a tile inset by half of a 1/512 texel, and the two samples are mixed by the
        // fractional part of the scaled blue. For blue 0.5, blueColor is 31.5: tile 31 is at
        // column 7 row 3, tile 32 is at column 0 row 4, and each contributes half.
        super(
                "attribute vec4 aPosition;attribute vec4 aTextureCoord;                              varying vec2 textureCoordinate;                            void main() {                                                  gl_Position = aPosition;                                   textureCoordinate = aTextureCoord.xy;                  }                                                          ",
                "precision highp float;  uniform sampler2D inputTexture; uniform sampler2D inputTexture2; uniform sampler2D inputTexture3;  varying vec2 textureCoordinate; uniform float hueAdjust;  void main() {     float mprogress = abs(hueAdjust);     vec4 inputColor = texture2D(inputTexture, textureCoordinate);      float blueColor = inputColor.b * 63.0;      vec2 quad1;     quad1.y = floor(floor(blueColor) / 8.0);     quad1.x = floor(blueColor) - (quad1.y * 8.0);      vec2 quad2;     quad2.y = floor(ceil(blueColor) / 7.9999);     quad2.x = ceil(blueColor) - (quad2.y * 8.0);      vec2 uv1;     uv1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * inputColor.r);     uv1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * inputColor.g);      vec2 uv2;     uv2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * inputColor.r);     uv2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * inputColor.g);      float alpha = fract(blueColor);    vec4 newColor = vec4(0.0);     if (hueAdjust > 0.0){          vec4 newColor1 = texture2D(inputTexture2, uv1);         vec4 newColor2 = texture2D(inputTexture2, uv2);         newColor = mix(newColor1, newColor2, alpha);     } else {          vec4 newColor1 = texture2D(inputTexture3, uv1);         vec4 newColor2 = texture2D(inputTexture3, uv2);         newColor = mix(newColor1, newColor2, alpha);     }      gl_FragColor = mix(inputColor, vec4(newColor.rgb, inputColor.w), mprogress); }");
    }

}
