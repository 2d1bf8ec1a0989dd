/*
 * Holds the GLES 2.0 shader pair for a color-temperature filter and the attribute and uniform
 * locations it needs. GlFilterBase builds the program from the two sources; initLocations then
 * looks up the locations in programId, and setParameters writes the temperature, strength and
 * luminance-preservation uniforms. The position and texture-coordinate handles are exposed so the
 * caller can bind vertex data before drawing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class TemperatureFilter extends GlFilterBase {
    /**
     * Location of the luminancePreservationFactor uniform, set by setParameters' luminance
     * argument.
     */
    private int luminanceLocation;
    private int positionHandle;
    private int strengthLocation;
    private int temperatureLocation;
    private int texCoordHandle;

    public TemperatureFilter() {
        // Temperatures at or below 6500 select lowTempMat, higher ones highTempMat, and the tint is
        // taken at no less than 1000.
        // smoothstep(1000, 0, t) fades the tint toward white below 1000, so temperature 0 leaves
        // colors unchanged. Strength 0 returns the original and 1 the full tint. The result is
        // rescaled by the ratio of original to result Rec. 709 luma, weighted by
        // luminancePreservationFactor. max(..., 1e-5) avoids dividing by zero on black, and alpha
        // passes through unchanged.
        super("attribute vec4 aPosition;                                  \n" + "attribute vec4 aTextureCoord;                              \n" + "varying vec2 textureCoordinate;                            \n" + "void main() {                                              \n" + "    gl_Position = aPosition;                               \n" + "    textureCoordinate = aTextureCoord.xy;                  \n" + "}                                                          \n",
                "precision highp float;\n" + "varying vec2 textureCoordinate;\n" + "uniform sampler2D inputTexture;\n\n" + "uniform float temperature;\n" + "uniform float luminancePreservationFactor;\n" + "uniform float strength;\n\n" + "const mat3 lowTempMat = mat3 (0.0, -2902.1955373783176, -8257.7997278925690,\n" + "                              0.0, 1669.5803561666639, 2575.2827530017594,\n" + "                              1.0, 1.3302673723350029, 1.8993753891711275);\n\n" + "const mat3 highTempMat = mat3 (1745.0425298314172, 1216.6168361476490, -8257.7997278925690,\n" + "                               -2666.3474220535695, -2173.1012343082230, 2575.2827530017594,\n" + "                               0.55995389139931482, 0.70381203140554553, 1.8993753891711275);\n\n" + "const vec3 luminanceVector = vec3(0.2126, 0.7152, 0.0722);\n\n" + "void main() {\n" + "    vec4 original = texture2D(inputTexture, textureCoordinate);\n\n" + "    mat3 mat = (temperature <= 6500.0) ? lowTempMat : highTempMat;\n" + "    vec3 temperatureMixin = mix(\n" + "        clamp(vec3(mat[0] / (vec3(max(temperature, 1000.0)) + mat[1]) + mat[2]), vec3(0.0), vec3(1.0)),\n" + "        vec3(1.0),\n" + "        smoothstep(1000.0, 0.0, temperature)\n" + "    );\n\n" + "    vec3 result = mix(original.rgb, original.rgb * temperatureMixin, strength);\n" + "    result *= mix(1.0, dot(original.rgb, luminanceVector) / max(dot(result, luminanceVector), 1e-5),\n" + "                  luminancePreservationFactor);\n\n" + "    gl_FragColor = vec4(clamp(result, 0.0, 1.0), original.a);\n" + "}");
    }

    /**
     * Valid only after initLocations; the caller binds vertex positions to this attribute.
     */
    public final int getPositionHandle() {
        return this.positionHandle;
    }

    public final int getTexCoordHandle() {
        return this.texCoordHandle;
    }

    /**
     * glUniform1f affects the program currently in use, so call this after initLocations with
     * programId bound. For example, strength 0.5 blends half the original with half the tinted
     * color, and luminance 1 fully restores the original luma while 0 keeps the tinted luma.
     */
    public final void setParameters(float temperature, float strength, float luminance) {
        GLES20.glUniform1f(this.temperatureLocation, temperature);
        GLES20.glUniform1f(this.strengthLocation, strength);
        GLES20.glUniform1f(this.luminanceLocation, luminance);
    }

    /**
     * glGetUniformLocation and glGetAttribLocation return -1 for a name that is missing or
     * optimized out, and GLES ignores uniform writes to -1.
     */
    @Override
    public final void initLocations() {
        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.temperatureLocation = GLES20.glGetUniformLocation(this.programId, "temperature");
        this.luminanceLocation = GLES20.glGetUniformLocation(this.programId, "luminancePreservationFactor");
        this.strengthLocation = GLES20.glGetUniformLocation(this.programId, "strength");
    }
}
