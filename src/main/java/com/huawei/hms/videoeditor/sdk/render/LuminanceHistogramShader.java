/*
 * Compute-shader pass that measures the luminance of an RGBA16F image. For each pixel with alpha
 * above zero it linearizes sRGB, applies Rec. 709 luminance weights, maps the result to Lab
 * lightness scaled to 0..1, then atomically adds a fixed-point negative log of it to the buffer's
 * sum. Pixels with zero or negative alpha increment empty instead. initLocations must run once
 * programId exists, before runBinning sets the uniforms, binds the buffer and image and sizes the
 * dispatch.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

/**
 * Compute shader that sums the luminance of a texture into a storage buffer.
 */
public final class LuminanceHistogramShader extends ShaderEffect {
    /**
     * Location of the binWidth uniform; it is meaningful only after initLocations has run against
     * the built program.
     */
    private int binWidthLocation;

    private int binHeightLocation;

    /**
     * Resolves the uniform locations of the shader program.
     */
    @Override
    public final void initLocations() {
        binWidthLocation = GLES20.glGetUniformLocation(programId, "binWidth");
        GlUtil.checkUniformLocation(binWidthLocation, "binWidth");

        binHeightLocation = GLES20.glGetUniformLocation(programId, "binHeight");
        GlUtil.checkUniformLocation(binHeightLocation, "binHeight");
    }

    /**
     * Binds the per-dispatch state. param.endX and param.endY become the width and height limits,
     * param.startX is bound as the storage buffer at binding 0, and param.startY is bound as the
     * read-only image at unit 1, matching the layouts declared in the shader.
     */
    public final void runBinning(final IntParams param) {
        GLES31.glUniform1i(binWidthLocation, param.endX);
        GLES31.glUniform1i(binHeightLocation, param.endY);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, param.startX);
        GLES31.glBindImageTexture(1, param.startY, 0, false, 0, GLES31.GL_READ_ONLY,
            GLES31.GL_RGBA16F);
        // Ceiling division by the 16x8 local group size so that partial tiles are covered:
        // 1920x1081 gives 120 by 136 groups, and the extra invocations are dropped by the
        // binWidth/binHeight check in main.
        int width = (param.endX + 16 - 1) / 16;
        int height = (param.endY + 8 - 1) / 8;
        setWorkGroups(width, height, 1);
    }

    /**
     * Each counted pixel adds uint(y * 409.6 + 0.5), where y = -ln(L) with L clamped to [0.0001,
     * 1]. White adds 0, and the clamp caps a single pixel's contribution at 3773, which bounds how
     * fast the uint sum grows.
     */
    public LuminanceHistogramShader() {
        super("#version 310 es\n"
            + "precision highp float;\n"
            + "precision highp int;\n"
            + "precision highp image2D;\n"
            + "precision mediump iimage2D;\n"
            + "layout(local_size_x = 16, local_size_y = 8, local_size_z = 1) in;\n"
            + "layout (std430, binding = 0) buffer Data {\n"
            + "    uint sum;\n"
            + "    float mean;\n"
            + "    uint empty;\n"
            + "} ioData;\n"
            + "layout (rgba16f, binding = 1) coherent uniform readonly image2D inTex;\n"
            + "uniform int binWidth;\n"
            + "uniform int binHeight;\n"
            + "float sdrEOTF(float e) {\n"
            + "    float l = e < 0.04045 ? (e / 12.92) : pow((e + 0.055) / 1.055, 2.4);\n"
            + "    return l;\n"
            + "}\n"
            + "vec3 sdrEOTF3(vec3 e) {\n"
            + "    vec3 ret;\n"
            + "    ret.r = sdrEOTF(e.r);\n"
            + "    ret.g = sdrEOTF(e.g);\n"
            + "    ret.b = sdrEOTF(e.b);\n"
            + "    return ret;\n"
            + "}\n"
            + "float xyz2Lab(float value) {\n"
            + "    float ret = value > 0.008856 ? (116.0 * pow(value, 0.333333) - 16.0) : (903.3 * value);\n"
            + "    return ret * 0.01;\n"
            + "}\n"
            + "void main() {\n"
            + "    ivec2 uv = ivec2(gl_GlobalInvocationID.xy);\n"
            + "    if ((uv.x < binWidth) && (uv.y < binHeight)) {\n"
            + "        vec4 color = imageLoad(inTex, uv);\n"
            + "        if (color.a > 0.0) {\n"
            + "            color.rgb = sdrEOTF3(color.rgb);\n"
            + "            float y = dot(color.rgb, vec3(0.2126, 0.7152, 0.0722));\n"
            + "            y = xyz2Lab(y);\n"
            + "            y = -log(clamp(y, 0.0001, 1.0));\n"
            + "            atomicAdd(ioData.sum, uint(y * 4096.0 / 10.0 + 0.5));\n"
            + "        } else {\n"
            + "            atomicAdd(ioData.empty, uint(1));\n"
            + "        }\n"
            + "    }\n"
            + "}\n");
    }
}
