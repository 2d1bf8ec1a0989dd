/*
 * Wraps an OpenGL ES 3.1 compute shader. The shader reads a brightness histogram from a shader
 * storage buffer and writes statistics into the same buffer with atomic operations. initLocations
 * looks up the histogramSize uniform through programId. computeHistogram then sets the uniform,
 * binds the caller's buffer to binding 0 and sizes the work groups so that each invocation handles
 * one histogram bin.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

public final class HistogramComputeProgram extends AbstractShaderProgram {
    private int histogramSizeLocation;

    /**
     * The buffer must match the shader's std430 block. Six ints, four floats and a 22-float gap
     * are 32 four-byte fields, so the histogram array starts at byte 128.
     */
    public void computeHistogram(ComputeInput input) {
        GLES20.glUniform1i(histogramSizeLocation, input.histogramSize);
        // Binding index 0 must stay equal to the shader's binding = 0 layout qualifier.
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, input.bufferId);
        // round up to whole work groups of 16 invocations
        setWorkGroups((input.histogramSize + 16 - 1) / 16, 1, 1);
    }

    /**
     * The uniform location is checked through GlUtil.checkLocation right after lookup, so a
     * missing or renamed uniform is reported here and not later at dispatch.
     */
    @Override
    public void initLocations() {
        histogramSizeLocation = GLES20.glGetUniformLocation(programId, "histogramSize");
        GlUtil.checkLocation(histogramSizeLocation, "histogramSize");
    }

    public HistogramComputeProgram() {
        // Each non-empty bin raises the max field to its index, lowers the min field to its index
        // and adds PQ(idx/(size−1))·(size−1)·count, rounded, to average_maxrgb_pq. That field
        // therefore holds a sum, not yet divided. atomicMax and atomicMin only move a value one
        // way, so the buffer must start with max at or below 0 and min at or above
        // histogramSize−1.
        super(
                "#version 310 es\n" +
                "precision highp float;\n" +
                "precision highp int;\n" +
                "precision highp image2D;\n" +
                "layout(local_size_x = 16, local_size_y = 1) in;\n" +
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
                "uniform int histogramSize;\n" +
                "float PQForward(float value) { // eotf\n" +
                "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
                "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
                "    const float b1 = (3424.0) / 4096.0;\n" +
                "    const float b2 = (2413.0 *  32.0) / 4096.0;\n" +
                "    const float b3 = (2392.0 *  32.0) / 4096.0;\n" +
                "    float tempValue = clamp(value, 0.0, 1.0);\n" +
                "    tempValue = pow(tempValue, (1.0 / a2));\n" +
                "    return (pow(max(0.0, (tempValue - b1)) / (b2 - b3 * tempValue), (1.0 / a1)));\n" +
                "}\n" +
                "void main() {\n" +
                "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n" +
                "    int idx = uv.x;\n" +
                "    int pixelNum = ioData.histogram[idx];\n" +
                "    if (pixelNum > 0) {\n" +
                "        // atomicMax(ioData.maximum_maxrgb_pixel_num_pq, pixelNum); // 像素最多亮度的像素数\n" +
                "        atomicMax(ioData.maximum_maxrgb_pq, idx); // 最大亮度，非线性\n" +
                "        atomicMin(ioData.minimum_maxrgb_pq, idx); // 最小亮度，非线性 0 <= minimum_maxrgb_pq <= maximum_maxrgb_pq <= (histogramSize - 1);\n" +
                "        float param = float(histogramSize - 1);\n" +
                "        atomicAdd(ioData.average_maxrgb_pq, int(PQForward(float(idx) / param) * param * float(pixelNum) + 0.5)); // 亮度总和 * (histogramSize - 1)，线性\n" +
                "    }\n" +
                "}\n"
        );
    }
}
