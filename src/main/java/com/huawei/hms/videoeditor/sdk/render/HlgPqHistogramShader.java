/*
 * Builds a GLES 3.1 compute program that counts the pixels of a scaled RGBA16F image into a
 * histogram of their largest colour channel in PQ space. initLocations looks up the four uniforms.
 * runHistogram is called while the program is current; it sets the uniforms from a ComputeInput,
 * binds the storage buffer and image, and sizes the dispatch. HLG or gamma input is converted to
 * PQ before counting, and other input is counted as read.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

public final class HlgPqHistogramShader extends AbstractShaderProgram {
    // Uniform location for histogram size (number of bins)
    private int histogramSizeLoc;

    // Uniform location for image width in pixels
    private int binWidthLoc;

    // Uniform location for image height in pixels
    private int binHeightLoc;

    // Uniform location selecting the input transfer (1 = HLG, 2 = gamma)
    private int hlgFlagLoc;

    /**
     * Each lookup is passed to checkUniformLocation, since GL returns -1 for a uniform that is
     * absent or optimised out.
     */
    @Override
    public void initLocations() {
        // Retrieve and validate locations of uniforms
        histogramSizeLoc = GLES20.glGetUniformLocation(programId, "histogramSize");
        GlUtil.checkUniformLocation(histogramSizeLoc, "histogramSize");

        binWidthLoc = GLES20.glGetUniformLocation(programId, "binWidth");
        GlUtil.checkUniformLocation(binWidthLoc, "binWidth");

        binHeightLoc = GLES20.glGetUniformLocation(programId, "binHeight");
        GlUtil.checkUniformLocation(binHeightLoc, "binHeight");

        hlgFlagLoc = GLES20.glGetUniformLocation(programId, "hlgFlag");
        GlUtil.checkUniformLocation(hlgFlagLoc, "hlgFlag");
    }

    // Shader source code
    private static final String HLG_PQ_HISTOGRAM =
            "#version 310 es\n" +
                    "precision highp float;\n" +
                    "precision highp int;\n" +
                    "precision highp image2D;\n" +
                    "precision mediump iimage2D;\n" +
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

                    "layout (rgba16f, binding = 1) coherent uniform readonly image2D inTex;\n" +

                    "uniform int binWidth;\n" +
                    "uniform int binHeight;\n" +
                    "uniform int histogramSize;\n" +
                    "uniform int hlgFlag;\n" +

                    "vec3 PQInverse3(vec3 rgb) {\n" +

                    "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
                    "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
                    "    const float b1 = (3424.0) / 4096.0;\n" +
                    "    const float b2 = (2413.0 * 32.0) / 4096.0;\n" +
                    "    const float b3 = (2392.0 * 32.0) / 4096.0;\n" +
                    "    vec3 tempValue = clamp(rgb, 0.0, 1.0);\n" +

                    "    tempValue = pow(tempValue, vec3(a1));\n" +

                    "    return (pow(((b2 * tempValue + b1) / (1.0 + b3 * tempValue)), vec3(a2)));\n" +

                    "}\n" +

                    "float HLGForward(float value) {\n" +
                    "    const float a = 0.17883277;\n" +
                    "    const float b = 0.28466892;\n" +
                    "    const float c = 0.55991073;\n" +
                    "    float ret = clamp(value, 0.0, 1.0);\n" +
                    "    if (ret <= 0.5) { ret = ret * ret / 3.0; } \n" +
                    "    else { ret = (exp((ret - c) / a) + b) / 12.0; }\n" +
                    "    return ret;\n" +
                    "}\n" +

                    "vec3 HLGForward3(vec3 value) {\n" +
                    "    float r = HLGForward(value.r);\n" +
                    "    float g = HLGForward(value.g);\n" +
                    "    float b = HLGForward(value.b);\n" +
                    "    return vec3(r, g, b);\n" +
                    "}\n" +

                    "vec3 HLGtoLinearLumin1000(vec3 value) {\n" +
                    "    vec3 ret = HLGForward3(value);\n" +

                    "    float y = dot(ret, vec3(0.2627, 0.6780, 0.0593));\n" +

                    "    float yScale = pow(y, 0.2);\n" +

                    "    ret = ret * yScale;\n" +

                    "    ret = clamp(ret, 0.0, 1.0);\n" +

                    "    return ret;\n" +
                    "}\n" +

                    "vec3 HLGtoPQ(vec3 rgb) {\n" +
                    "    vec3 linear = HLGtoLinearLumin1000(rgb);\n" +
                    "    vec3 ret = PQInverse3(linear * 0.1);\n" +
                    "    return ret;\n" +
                    "}\n" +

                    "const float gammaLuminScale = 1000.0 / 10000.0;\n" +
                    "const float gammaValue = 2.2;\n" +

                    "vec3 GammatoPQ(vec3 rgb) {\n" +
                    "    vec3 linear = pow(rgb, vec3(gammaValue)); // gamma forward\n" +
                    "    vec3 ret = PQInverse3(linear * gammaLuminScale);\n" +
                    "    return ret;\n" +
                    "}\n" +

                    "void main() {\n" +
                    "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n" +
                    "    if ((uv.x < binWidth) && (uv.y < binHeight)) {\n" +
                    "        vec4 color = imageLoad(inTex, uv);\n" +
                    "        if (hlgFlag == 1) {\n" +
                    "            color.rgb = HLGtoPQ(color.rgb);\n" +
                    "        }\n" +
                    "        if (hlgFlag == 2) {\n" +
                    "            color.rgb = GammatoPQ(color.rgb);\n" +
                    "        }\n" +

                    "        float maxRgb = max(color.r, max(color.g, color.b));\n" +
                    "        maxRgb = clamp(maxRgb, 0.0, 1.0);\n" +
                    "        int idx = int(maxRgb * float(histogramSize - 1));\n" +

                    "        atomicAdd(ioData.histogram[idx], int(1));\n" +
                    "    }\n" +
                    "}\n";

    // Constructor: Initialize the shader with predefined source code
    public HlgPqHistogramShader() {
        // Each invocation of the 16 by 8 group handles one pixel inside binWidth by binHeight. It
        // converts the pixel to PQ when hlgFlag is 1 or 2, reduces it to the clamped max of r, g
        // and b, and counts it with atomicAdd so concurrent groups don't lose increments. HLG goes
        // through the inverse OETF, a Y to the 0.2 system-gamma scale and a 0.1 factor mapping
        // 1000 nits onto the 10000-nit PQ range. Gamma input uses a 2.2 power with the same 0.1
        // factor.
        super(HLG_PQ_HISTOGRAM);
    }

    public void runHistogram(ComputeInput input) {
        // Bins are indexed by int(maxRgb * (histogramSize - 1)). With 1024 bins, a max channel of
        // 0.5 goes to bin 511, and only 1.0 reaches bin 1023.
        GLES20.glUniform1i(histogramSizeLoc, input.histogramSize);

        GLES20.glUniform1i(binWidthLoc, input.scaledWidth);
        GLES20.glUniform1i(binHeightLoc, input.scaledHeight);
        // A transferMode other than 1 or 2 leaves colours unconverted before binning.
        GLES20.glUniform1i(hlgFlagLoc, input.transferMode);

        // The shader only adds to histogram, so counts accumulate on whatever the buffer already
        // holds. The histogram array starts after 32 four-byte header fields, at byte 128 under
        // std430.
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, input.bufferId);
        // Binding point 1 and format GL_RGBA16F must match the layout qualifier on inTex in the
        // shader source.
        GLES31.glBindImageTexture(1, input.scaledTexture, 0, false, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);

        // These must equal local_size_x and local_size_y declared in the shader.
        int workGroupSizeX = 16;
        int workGroupSizeY = 8;

        // Ceiling division covers partial edge tiles, e.g. 1000 by 1000 needs 63 by 125 groups.
        // The bounds check in main skips invocations past the image edge.
        int numWorkGroupsX = (input.scaledWidth + workGroupSizeX - 1) / workGroupSizeX;
        int numWorkGroupsY = (input.scaledHeight + workGroupSizeY - 1) / workGroupSizeY;


        setWorkGroups(numWorkGroupsX, numWorkGroupsY, 1);
    }

}
