/*
 * Compute pass that resets the leading ints of a shader storage buffer. Each invocation writes
 * zero at its own global x index, except index 2, which gets histogramSize minus 1. dispatchInit
 * sets the uniform, binds the buffer at binding 0 and requests the workgroup count.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

public final class HistogramInitPass extends AbstractShaderProgram {
    private static final String SHADER_SOURCE =
        "#version 310 es\n" +
        "precision highp float;\n" +
        "precision highp int;\n" +
        "layout(local_size_x = 16, local_size_y = 1) in;\n" +
        "layout (std430, binding = 0) buffer Data {\n" +
        "    int data[]; // 2: minimum_maxrgb_pq\n" +
        "} outData;\n" +
        "uniform int histogramSize;\n" +
        "void main()\n" +
        "{\n" +
        "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n" +
        "    int idx = uv.x;\n" +
        "    int initValue = (idx == 2) ? (histogramSize - 1) : 0;\n" +
        "    outData.data[idx] = initValue;\n" +
        "}\n";
    private int histogramSizeLocation;

    public HistogramInitPass() {
        super(SHADER_SOURCE);
    }

    @Override
    public final void initLocations() {
        // Looked up once after linking; dispatchInit uploads histogramSize through this location.
        histogramSizeLocation = GLES20.glGetUniformLocation(this.programId, "histogramSize");
        GlUtil.checkUniformLocation(histogramSizeLocation, "histogramSize");
    }

    public final void dispatchInit(ComputeInput computeInput) {
        int i = computeInput.histogramSize;
        GLES20.glUniform1i(this.histogramSizeLocation, i);
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, computeInput.bufferId);
        // Covers histogramSize plus 31 entries, rounded up to groups of 16. For example,
        // histogramSize 256 gives (256+31+15)/16 = 18 groups, which is 288 invocations writing
        // indices 0 to 287.
        setWorkGroups((i + 31 + 15) / 16, 1, 1);
    }
}
