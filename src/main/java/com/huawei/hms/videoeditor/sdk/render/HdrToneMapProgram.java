/*
 * Compute program that turns histogram statistics in a shader storage buffer into tone-mapping
 * curve parameters written back into the same buffer. initLocations needs a built programId and
 * looks up four int uniforms. dispatch then uploads the luminance values and histogram size, binds
 * the buffer at binding 0 and sets a 1x1x1 work group count. Uniform uploads go to the program in
 * use, so it must be bound before dispatch.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

public final class HdrToneMapProgram extends AbstractShaderProgram {
    /**
     * Uniform locations from initLocations, meaningful only for the programId they were queried
     * on.
     */
    private int histogramSizeHandle;
    private int maxMasteringLumHandle;
    private int maxDisplayLumHandle;
    private int lutTargetHandle;

    @Override
    public void initLocations() {
        histogramSizeHandle = GLES20.glGetUniformLocation(programId, "histogramSize");
        GlUtil.checkUniformLocation(histogramSizeHandle, "histogramSize");
        maxMasteringLumHandle = GLES20.glGetUniformLocation(programId, "maxDisplayMasteringLuminance");
        GlUtil.checkUniformLocation(maxMasteringLumHandle, "maxDisplayMasteringLuminance");
        maxDisplayLumHandle = GLES20.glGetUniformLocation(programId, "maxDisplayLuminance");
        GlUtil.checkUniformLocation(maxDisplayLumHandle, "maxDisplayLuminance");
        lutTargetHandle = GLES20.glGetUniformLocation(programId, "lutTarget");
        GlUtil.checkUniformLocation(lutTargetHandle, "lutTarget");
    }

    public void dispatch(ComputeInput computeInput) {
        // maxLuminance feeds maxDisplayMasteringLuminance and referenceWhite feeds
        // maxDisplayLuminance; the shader clamps both to 0..10000 and divides by 10000 before
        // PQInverse, so 1000 becomes 0.1.
        GLES20.glUniform1i(maxMasteringLumHandle, computeInput.maxLuminance);
        GLES20.glUniform1i(maxDisplayLumHandle, computeInput.referenceWhite);
        GLES20.glUniform1i(histogramSizeHandle, computeInput.histogramSize);
        // lutTarget is always 0 here. The shader picks its first constant set only when both the
        // invocation index and lutTarget are 0, while the choice of output fields depends on the
        // index alone.
        GLES20.glUniform1i(lutTargetHandle, 0);
        // Binding point 0 matches the shader's std430 block, where 6 ints, 14 floats and gap[12]
        // take 32 four-byte slots before the histogram array; the buffer must therefore hold at
        // least that plus histogramSize ints.
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, computeInput.bufferId);
        setWorkGroups(1, 1, 1);
    }

    /**
     * The shader divides the stored integer statistics by histogramSize minus 1 to get 0..1
     * values. Example with the first constant set: histogramSize 1001 and average 500 give avgL
     * 0.5, w0 = (0.5 - 0.1) / (0.6 - 0.1) = 0.8, and m_p = mix(6.0, 3.5, 0.8) = 4.0.
     */
    public HdrToneMapProgram() {
        // max1 weights the maximum by 0.2, the average by 0.8 and the variance difference, floored
        // at 0, by 0.4. max_lum clamps max1 to [minDisplay, mastering peak] and then raises it to
        // at least the display peak. m_p then gains mix(pDeltaL1, pDeltaH1, w1), where w1 comes
        // from display peak over max_lum. With m_n and k1 to k3 all 1, fl = (m_p*L / ((m_p - 1)*L
        // + 1))^2.4 and m_a = display peak / fl. th3_0 and mb_0_0 are interpolated on avgL between
        // their high and low constants, and baseOffset is always 0.
        super("#version 310 es\nprecision highp float;\nprecision highp int;\nprecision highp image2D;\nlayout(local_size_x = 1, local_size_y = 1) in;\nlayout (std430, binding = 0) buffer Data {\n    int maximum_maxrgb_pixel_num_pq;\n    int maximum_maxrgb_pq;\n    int minimum_maxrgb_pq;\n    int average_maxrgb_pq;\n    int variance_maxrgb_pq_upper;\n    int variance_maxrgb_pq_lower;\n    float m_p;\n    float m_a;\n    float m_p_hdr;\n    float m_a_hdr;\n    float th3_0;\n    float mb_0_0;\n    float baseOffset;\n    float delta1;\n    float delta2;\n    float th3_0_hdr;\n    float mb_0_0_hdr;\n    float baseOffset_hdr;\n    float delta1_hdr;\n    float delta2_hdr;\n    float gap[12];\n    int histogram[];\n} ioData;\nuniform int maxDisplayMasteringLuminance;\nuniform int maxDisplayLuminance;\nuniform int histogramSize;\nuniform int lutTarget; // 0-sdr 1-hdr\nfloat PQInverse(float value) {\n    const float a1 = (2610.0) / (4096.0 * 4.0);\n    const float a2 = (2523.0 * 128.0) / 4096.0;\n    const float b1 = (3424.0) / 4096.0;\n    const float b2 = (2413.0 *  32.0) / 4096.0;\n    const float b3 = (2392.0 *  32.0) / 4096.0;\n    float tempValue = clamp(value, 0.0, 1.0);\n    tempValue = pow(tempValue, a1);\n    return (pow(((b2 * tempValue + b1) / (1.0 + b3 * tempValue)), a2));\n}\nconst float pValueH0Sdr = 3.5;\nconst float pValueL0Sdr = 6.0;\nconst float tph0Sdr = 0.6;\nconst float tpl0Sdr = 0.1;\nconst float pDeltaH1Sdr = 0.6;\nconst float pDeltaL1Sdr = 0.3;\nconst float tph1Sdr = 0.75;\nconst float tpl1Sdr = 0.67;\nconst float pValueH0Hdr = 3.5;\nconst float pValueL0Hdr = 5.0;\nconst float tph0Hdr = 0.65;\nconst float tpl0Hdr = 0.25;\nconst float pDeltaH1Hdr = 0.0;\nconst float pDeltaL1Hdr = 0.5;\nconst float tph1Hdr = 0.9;\nconst float tpl1Hdr = 0.75;\nconst float hlmaxh6Sdr = 0.6;\nconst float hlmaxl6Sdr = 0.3;\nconst float tdmaxh6Sdr = 0.0;\nconst float tdmaxl6Sdr = 0.0;\nconst float avmaxh6Sdr = 0.6;\nconst float avmaxl6Sdr = 0.3;\nconst float sdmaxh6Sdr = 1.0;\nconst float sdmaxl6Sdr = 0.9;\nconst float th_bSdr = 0.15;\nconst float th_cSdr = 0.5;\nconst float th_dSdr = 0.5;\nconst float hlmaxh2Hdr = 0.6;\nconst float hlmaxl2Hdr = 0.3;\nconst float tdmaxh2Hdr = 0.25;\nconst float tdmaxl2Hdr = 0.1;\nconst float avmaxh3Hdr = 0.6;\nconst float avmaxl3Hdr = 0.3;\nconst float sdmaxh3Hdr = 1.0;\nconst float sdmaxl3Hdr = 0.96;\nconst float th_bHdr = 0.15;\nconst float th_cHdr = 0.5;\nconst float th_dHdr = 0.5;\nconst float a = 0.4;\nconst float b = 0.2;\nconst float minDisplay = 0.5081;\nconst float minDisplayPq = 0.0;\nconst float m_m = 2.4;\nconst float m_n = 1.0;\nconst float k1 = 1.0;\nconst float k2 = 1.0;\nconst float k3 = 1.0;\nvoid main()\n{\n    float pValueH0, pValueL0, tph0, tpl0, pDeltaH1, pDeltaL1, tph1, tpl1;\n    float hlmaxh, hlmaxl, tdmaxh, tdmaxl, avmaxh, avmaxl, sdmaxh, sdmaxl, th_b, th_c, th_d;\n    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n    int idx = uv.x;\n    if (idx == 0 && lutTarget == 0) { // sdr\n        pValueH0 = pValueH0Sdr; pValueL0 = pValueL0Sdr; tph0 = tph0Sdr; tpl0 = tpl0Sdr;\n        pDeltaH1 = pDeltaH1Sdr; pDeltaL1 = pDeltaL1Sdr; tph1 = tph1Sdr; tpl1 = tpl1Sdr;\n        hlmaxh = hlmaxh6Sdr; hlmaxl = hlmaxl6Sdr; tdmaxh = tdmaxh6Sdr; tdmaxl = tdmaxl6Sdr;\n        avmaxh = avmaxh6Sdr; avmaxl = avmaxl6Sdr; sdmaxh = sdmaxh6Sdr; sdmaxl = sdmaxl6Sdr;\n        th_b = th_bSdr; th_c = th_cSdr; th_d = th_dSdr;\n    } else { // hdr\n        pValueH0 = pValueH0Hdr; pValueL0 = pValueL0Hdr; tph0 = tph0Hdr; tpl0 = tpl0Hdr;\n        pDeltaH1 = pDeltaH1Hdr; pDeltaL1 = pDeltaL1Hdr; tph1 = tph1Hdr; tpl1 = tpl1Hdr;\n        hlmaxh = hlmaxh2Hdr; hlmaxl = hlmaxl2Hdr; tdmaxh = tdmaxh2Hdr; tdmaxl = tdmaxl2Hdr;\n        avmaxh = avmaxh3Hdr; avmaxl = avmaxl3Hdr; sdmaxh = sdmaxh3Hdr; sdmaxl = sdmaxl3Hdr;\n        th_b = th_bHdr; th_c = th_cHdr; th_d = th_dHdr;\n    }\n    float param = float(histogramSize - 1);\n    // \u521d\u7b97m_p\n    float avgL = float(ioData.average_maxrgb_pq) / param;\n    float w0 = (clamp(avgL, tpl0, tph0) - tpl0) / (tph0 - tpl0);\n    float m_p = mix(pValueL0, pValueH0, w0);\n    // \u77eb\u6b63max_lum\n    float maxMasterDisplayPq = float(clamp(maxDisplayMasteringLuminance, 0, 10000)) / 10000.0;\n    float maxDisplayPq = float(clamp(maxDisplayLuminance, 0, 10000)) / 10000.0;\n    maxMasterDisplayPq = PQInverse(maxMasterDisplayPq);\n    maxDisplayPq = PQInverse(maxDisplayPq);\n    float maximum_maxrgb = float(ioData.maximum_maxrgb_pq) / param;\n    float average_maxrgb = float(ioData.average_maxrgb_pq) / param;\n    float variance_maxrgb = float(ioData.variance_maxrgb_pq_upper - ioData.variance_maxrgb_pq_lower) / param;\n    variance_maxrgb = max(variance_maxrgb, 0.0);\n    float max1 = b * maximum_maxrgb + a * 2.0 * average_maxrgb + (1.0 - a - b) * variance_maxrgb;\n    float max_lum = clamp(max1, minDisplay, maxMasterDisplayPq);\n    max_lum = max(max_lum, maxDisplayPq);\n    // \u66f4\u65b0m_p\n    float w1 = clamp((maxDisplayPq / max_lum - tpl1) / (tph1 - tpl1), 0.0, 1.0);\n    m_p = m_p + mix(pDeltaL1, pDeltaH1, w1);\n    // \u8ba1\u7b97m_a\n    float lmn = pow(max_lum, m_n);\n    float fl = pow((m_p * lmn) / ((k1 * m_p - k2) * lmn + k3), m_m);\n    float m_a = (maxDisplayPq - minDisplayPq) / fl;\n    // \u8ba1\u7b97TH3[0]\u3001MB[0][0]\u3001base_offset\n    float th3inte = (avgL - hlmaxl) / (hlmaxh - hlmaxl);\n    th3inte = clamp(th3inte, 0.0, 1.0);\n    float th3_0 = mix(tdmaxh, tdmaxl, th3inte);\n    float mbinte = (avgL - avmaxl) / (avmaxh - avmaxl);\n    mbinte = clamp(mbinte, 0.0, 1.0);\n    float mb_0_0 = mix(sdmaxh, sdmaxl, mbinte);\n    float baseOffset = 0.0;\n\n    if (idx == 0) { // sdr\n        ioData.m_a = m_a;         ioData.m_p = m_p;\n        ioData.th3_0 = th3_0;\n        ioData.mb_0_0 = mb_0_0;\n        ioData.baseOffset = baseOffset;\n        //ioData.delta1 = 0.0;\n        //ioData.delta2 = 0.0;\n    } else { // hdr\n        ioData.m_a_hdr = m_a;         ioData.m_p_hdr = m_p;\n        ioData.th3_0_hdr = th3_0;\n        ioData.mb_0_0_hdr = mb_0_0;\n        ioData.baseOffset_hdr = baseOffset;\n        //ioData.delta1_hdr = 0.0;\n        //ioData.delta2_hdr = 0.0;\n    }\n}\n");
    }
}
