/*
 * Compute pass that fills an rgba16f image with a two-dimensional lookup table for PQ tone
 * mapping. The x index gives a maxRGB level and the y index a channel level, both as index divided
 * by lutSize minus 1. Each texel stores the PQ-decoded channel level scaled by a ratio k, which
 * comes from the m_p and m_a values read from the storage buffer at binding 0. dispatch takes
 * lutSize from the output width and sizes the workgroups to a width-by-width grid.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

public final class PqLutComputePass extends AbstractShaderProgram {
    /**
     * For texel (x, y) with N = lutSize: maxRgb = x/(N-1) and value = y/(N-1). The curve is tm =
     * (m_p*t/((m_p-1)*t+1))^2.4 * m_a with t = maxRgb, since m_n, k1, k2 and k3 are 1 and m_b is
     * 0. k = PQForward(tm)/PQForward(maxRgb), kept at 1 when that divisor is 0 and clamped to [0,
     * 1]. The texel stores PQForward(value)*k in rgb. Texels with x = 0 or y > x+1 store 0. In
     * std430, the six ints, four floats and 22 gap floats put histogram at byte offset 128.
     */
    private static final String SHADER_SOURCE =
        "#version 310 es\n" +
        "precision highp float;\n" +
        "precision highp int;\n" +
        "precision highp image2D;\n" +
        "layout(local_size_x = 16, local_size_y = 8) in;\n" +
        "layout (std430, binding = 0) buffer Data {\n" +
        "    int maximum_maxrgb_pixel_num_pq;\n" +
        "    int maximum_maxrgb_pq;\n" +
        "    int minimum_maxrgb_pq;\n" +
        "    int average_maxrgb_pq;\n" +
        "    int variance_maxrgb_pq_upper;\n" +
        "    int variance_maxrgb_pq_lower;\n" +
        "    float m_p;\n" +
        "    float m_a;\n" +
        "    float m_p_hdr;\n" +
        "    float m_a_hdr;\n" +
        "    float gap[22];\n" +
        "    int histogram[];\n" +
        "} ioData;\n" +
        "layout (rgba16f, binding = 1) coherent uniform writeonly image2D outLut;\n" +
        "uniform int lutSize;\n" +
        "const float m_m = 2.4;\n" +
        "const float m_n = 1.0;\n" +
        "const float m_b = 0.0;\n" +
        "const float k1 = 1.0;\n" +
        "const float k2 = 1.0;\n" +
        "const float k3 = 1.0;\n" +
        "float PQForward(float value) { // eotf\n" +
        "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
        "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
        "    const float b1 = (3424.0) / 4096.0;\n" +
        "    const float b2 = (2413.0 * 32.0) / 4096.0;\n" +
        "    const float b3 = (2392.0 * 32.0) / 4096.0;\n" +
        "    float tempValue = clamp(value, 0.0, 1.0);\n" +
        "    tempValue = pow(tempValue, (1.0 / a2));\n" +
        "    return (pow(max(0.0, (tempValue - b1)) / (b2 - b3 * tempValue), (1.0 / a1)));\n" +
        "}\n" +
        "float PQInverse(float value) {\n" +
        "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
        "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
        "    const float b1 = (3424.0) / 4096.0;\n" +
        "    const float b2 = (2413.0 *  32.0) / 4096.0;\n" +
        "    const float b3 = (2392.0 *  32.0) / 4096.0;\n" +
        "    float tempValue = clamp(value, 0.0, 1.0);\n" +
        "    tempValue = pow(tempValue, a1);\n" +
        "    return (pow(((b2 * tempValue + b1) / (1.0 + b3 * tempValue)), a2));\n" +
        "}\n" +
        "void main()\n" +
        "{\n" +
        "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n" +
        "    float value;\n" +
        "    float param = float(lutSize - 1);\n" +
        "    if ((uv.y <= (uv.x + 1)) && (uv.x > 0)) {\n" +
        "        float maxRgb = float(uv.x) / param;\n" +
        "        value = float(uv.y) / param;\n" +
        "        float k = 1.0;\n" +
        "        float temp = pow(maxRgb, m_n);\n" +
        "        float maxRgbTm = (ioData.m_p * temp / ((k1 * ioData.m_p - k2) * temp + k3));\n" +
        "        maxRgbTm = pow(maxRgbTm, m_m) * ioData.m_a + m_b;\n" +
        "        \n" +
        "        float maxRgbForward = PQForward(maxRgb);\n" +
        "        if (maxRgbForward > 0.0) {\n" +
        "            k = PQForward(maxRgbTm) / maxRgbForward;\n" +
        "        }\n" +
        "        k = clamp(k, 0.0, 1.0);\n" +
        "        value = PQForward(value) * k;\n" +
        "    } else {\n" +
        "        value = 0.0;\n" +
        "    }\n" +
        "    imageStore(outLut, uv, vec4(vec3(value), 1.0));\n" +
        "}\n";
    private int lutSizeLocation;

    public PqLutComputePass() {
        super(SHADER_SOURCE);
    }

    @Override
    public final void initLocations() {
        lutSizeLocation = GLES20.glGetUniformLocation(this.programId, "lutSize");
        GlUtil.checkUniformLocation(lutSizeLocation, "lutSize");
    }

    public final void dispatch(ComputeInput computeInput) {
        GLES20.glUniform1i(this.lutSizeLocation, computeInput.outputWidth);
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, computeInput.bufferId);
        // Unit 1, level 0, not layered, write-only, with GL_RGBA16F to match the shader's rgba16f
        // image at binding 1.
        GLES31.glBindImageTexture(1, computeInput.outputTexture, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES30.GL_RGBA16F);
        int i = computeInput.outputWidth;
        // Rounded up to 16 by 8 groups. For example, width 65 gives 5 by 9 groups, 80 by 72
        // invocations, and the extra invocations' stores fall outside the image.
        setWorkGroups((i + 15) / 16, (i + 7) / 8, 1);
    }
}
