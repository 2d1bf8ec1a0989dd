/*
 * Runs a single-invocation compute shader over a shader storage buffer that already holds a
 * histogram and a summed level. dispatch sets histogramSize and binds the buffer to binding 0.
 * initLocations must have run before dispatch, and the program must be current, because
 * glUniform1i writes to the program in use.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

/**
 * Compute pass between the histogram statistics and the tone-map parameters: it turns the summed
 * linear level (average_maxrgb_pq) into the average over all counted pixels, and stores the
 * variance of the linear level as variance_maxrgb_pq_upper - variance_maxrgb_pq_lower (mean of
 * squares and square of the mean), both scaled by histogramSize - 1. One invocation.
 */
public final class LutStage extends AbstractShaderProgram {
    /**
     * Under std430 each scalar and each gap element takes 4 bytes, so the histogram starts at byte
     * 128, and whatever writes the buffer must use that layout. The total > 0 test leaves the
     * statistics untouched when the histogram is empty. Example: with histogramSize 1024 (param
     * 1023), a stored sum of 2046 and 4 counted pixels, mean = 2046 / 1023 / 4 = 0.5, which is
     * stored as int(0.5 * 1023 + 0.5) = 512.
     */
    private static final String SHADER_SOURCE =
        "#version 310 es\n" +
        "precision highp float;\n" +
        "precision highp int;\n" +
        "layout(local_size_x = 1, local_size_y = 1) in;\n" +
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
        new PqForwardShader().getFunctions() +
        "void main() {\n" +
        "    float param = float(histogramSize - 1);\n" +
        "    float total = 0.0;\n" +
        "    float squares = 0.0;\n" +
        "    int maxCount = 0;\n" +
        "    for (int i = 0; i < histogramSize; i++) {\n" +
        "        int pixelNum = ioData.histogram[i];\n" +
        "        float level = PQForward(float(i) / param);\n" +
        "        total += float(pixelNum);\n" +
        "        squares += level * level * float(pixelNum);\n" +
        "        maxCount = max(maxCount, pixelNum);\n" +
        "    }\n" +
        "    ioData.maximum_maxrgb_pixel_num_pq = maxCount;\n" +
        "    if (total > 0.0) {\n" +
        "        float mean = float(ioData.average_maxrgb_pq) / param / total;\n" +
        "        ioData.average_maxrgb_pq = int(mean * param + 0.5);\n" +
        "        ioData.variance_maxrgb_pq_upper = int(squares / total * param + 0.5);\n" +
        "        ioData.variance_maxrgb_pq_lower = int(mean * mean * param + 0.5);\n" +
        "    }\n" +
        "}\n";

    private int histogramSizeLocation;

    public LutStage() {
        super(SHADER_SOURCE);
    }

    @Override
    public void initLocations() {
        // The location is -1 if the compiled shader has no active histogramSize.
        histogramSizeLocation = GLES20.glGetUniformLocation(programId, "histogramSize");
        GlUtil.checkUniformLocation(histogramSizeLocation, "histogramSize");
    }

    public void dispatch(ComputeInput computeInput) {
        GLES20.glUniform1i(histogramSizeLocation, computeInput.histogramSize);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, computeInput.bufferId);
        // One work group of local size 1 means a single invocation walks the whole histogram in
        // sequence.
        setWorkGroups(1, 1, 1);
    }
}
