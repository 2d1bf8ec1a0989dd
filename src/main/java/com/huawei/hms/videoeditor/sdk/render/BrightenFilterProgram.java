/*
 * Shader program that brightens shadows. Each pixel is mixed toward a lifted copy by a weight that
 * drops steeply as luminance passes 0.25. Dark pixels change most and bright ones barely change.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class BrightenFilterProgram extends GlFilterBase {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    textureCoordinate = aTextureCoord.xy;\n"
            + "}";
    /**
     * With intensity 1, cor_int is 0.15 and a 0.2 channel lifts to 0.15 + 0.2 × 0.85 = 0.32; the
     * mix weight is about 1 at luminance 0, exactly 0.5 at 0.25 and about 0 at 0.5, because
     * my_tanh((lum − 0.25) × 20) swings from near −1 to near 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n"
                    + "uniform sampler2D inputTexture;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "\n"
                    + "uniform float intensity;\n"
                    + "\n"
                    + "float my_tanh(float x) { // old GLSL doesnt support tanh\n"
                    + "    return (exp(x + x) - 1.0) / (exp(x + x) + 1.0);\n"
                    + "}\n"
                    + "\n"
                    + "float shadows_step(float x) {\n"
                    + "    return 1.0 - (my_tanh((x - 0.25) * 20.0) + 1.0) * 0.5;\n"
                    + "}\n"
                    + "\n"
                    + "void main() {\n"
                    + "    vec4 texColor = texture2D(inputTexture, textureCoordinate);\n"
                    + "\n"
                    + "    float cor_int = 0.15 * intensity;\n"
                    + "\n"
                    + "    vec3 brightened = cor_int + texColor.rgb * (1.0 - cor_int);\n"
                    + "\n"
                    + "    float lum = dot(vec3(0.299, 0.587, 0.114), texColor.rgb);\n"
                    + "    \n"
                    + "    texColor.rgb = mix(texColor.rgb, brightened, shadows_step(lum));\n"
                    + "    texColor.rgb = clamp(texColor.rgb, 0.0, 1.0);\n"
                    + "    gl_FragColor = texColor;\n"
                    + "}";

    private int intensityLocation;
    private int positionLocation;
    private int textureCoordLocation;

    public BrightenFilterProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Caches the three locations by name from programId; setIntensity and both getters rely on
     * these cached values.
     */
    @Override
    public void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }

    /**
     * glUniform1f writes to the program currently in use, so this program must be active when this
     * is called.
     */
    public void setIntensity(float intensity) {
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public final int getPositionLocation() {
        return positionLocation;
    }

    public final int getTextureCoordLocation() {
        return textureCoordLocation;
    }
}
