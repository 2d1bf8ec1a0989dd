/*
 * Builds a compute shader that fills one row of an RGBA16F image with a tone curve. Each x maps to
 * the input level x/(lutSize-1), which is raised to a power that grows with that level's CIE L*
 * lightness (scaled to 0..1) and with the mean read from a storage buffer. The result is written
 * to all four channels. dispatch binds the size, buffer and image and sets the work-group count.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

public final class LabLutComputeShader extends ShaderEffect {
    private int lutSizeLocation;

    public LabLutComputeShader() {
        super("#version 310 es\n" + "precision highp float;\n" + "precision highp int;\n" + "precision highp image2D;\n"
                + "layout(local_size_x = 16, local_size_y = 1) in;\n" + "layout (std430, binding = 0) buffer Data {\n"
                + "    uint sum;\n" + "    float mean;\n" + "} ioData;\n"
                + "layout (rgba16f, binding = 1) coherent uniform writeonly image2D outLut;\n"
                + "uniform int lutSize;\n" + "float xyz2Lab(float value) {\n"
                + "    float ret = value > 0.008856 ? (116.0 * pow(value, 0.333333) - 16.0) : (903.3 * value);\n"
                + "    return ret * 0.01;\n" + "}\n" + "void main()\n" + "{\n" + "    float mean = ioData.mean;\n"
                + "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n"
                + "    float yxyz = float(uv.x) / float(lutSize - 1);\n" + "    float lab = xyz2Lab(yxyz);\n"
                + "    float power = 1.0 + 0.3 * mean + 0.5 * pow(lab - 1.0 + mean, 4.0) + 0.9 * lab;\n"
                + "    // float power = 1.0 + (0.2 + 0.4 * pow(lab - 1.0 + mean, 4.0)) * mean + 0.95 * lab;\n"
                + "    float yitmo = pow(yxyz, power);\n" + "    imageStore(outLut, uv, vec4(yitmo));\n" + "}\n");
    }

    /**
     * params.height is the curve length, startX the storage buffer bound at 0 and width the
     * texture bound as image 1.
     */
    public final void dispatch(IntParams params) {
        GLES20.glUniform1i(this.lutSizeLocation, params.height);
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, params.startX);
        GLES31.glBindImageTexture(1, params.width, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA16F);
        int localSize = 16;
        // Rounds up so every curve entry gets an invocation: a height of 128 gives 8 groups of 16,
        // and 100 gives 7.
        setWorkGroups((params.height + localSize - 1) / localSize, 1, 1);
    }

    @Override
    public final void initLocations() {
        this.lutSizeLocation = GLES20.glGetUniformLocation(this.programId, "lutSize");
        GlUtil.checkUniformLocation(this.lutSizeLocation, "lutSize");
    }
}
