/*
 * Wraps a GLES 3.1 compute shader that resamples an input texture to the output size. Each
 * invocation maps its output pixel to the centre of a block in the input that is
 * cropWidth/outWidth by cropHeight/outHeight pixels. It then blends the four nearest texels
 * bilinearly. initLocations looks up the boxSize and bits uniforms. dispatch sets those uniforms,
 * binds the input on image unit 0 or 1 by its format and the output on unit 2, then sets the
 * work-group counts.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES31;

/** 计算着色器：按 boxSize 对输入纹理做双线性采样缩放，结果写入输出纹理。
 * 输入纹理可以是 rgba8 或 rgba16f。
 */

public final class BoxBlurComputeFilter extends ComputeProgram {


    /**
     * Location of the vec2 uniform that holds how many input pixels make up one output pixel on
     * each axis.
     */
    private int boxSizeLocation;
    /**
     * Location of the int uniform that makes the shader read either the 16-bit or the 8-bit input
     * image.
     */
    private int bitsLocation;

    public BoxBlurComputeFilter() {
        // The coordinate formula places output pixel id at the centre of its block. With boxSize.x
        // of 2, pixel 3 samples at 3*2 + 1 - 0.5 = 6.5, halfway between input texels 6 and 7. Only
        // one of inputImage8 or inputImage16 is read, chosen by bits, so dispatch binds just the
        // matching unit.
        super("#version 310 es\n" +
                "precision highp float;\n" +
                "precision highp int;\n" +
                "precision highp image2D;\n" +
                "layout (local_size_x = 16, local_size_y = 8, local_size_z = 1) in;\n" +
                "layout(rgba8, binding = 0) readonly uniform image2D inputImage8;\n" +
                "layout(rgba16f, binding = 1) readonly uniform image2D inputImage16;\n" +
                "layout(rgba16f, binding = 2) writeonly uniform image2D outputImage;\n" +
                "uniform vec2 boxSize;\n" +
                "uniform int bits;\n" +
                "void main()\n" +
                "{\n" +
                "    ivec2 id = ivec2(gl_GlobalInvocationID.xy);\n" + //全局ID
                "    vec4 outPix = vec4(0, 0, 0, 0);\n" +
                "    vec2 idf = vec2(id);\n" +
                "    vec2 coord = vec2(idf.x * boxSize.x + 0.5 * boxSize.x - 0.5, idf.y * boxSize.y + 0.5 * boxSize.y - 0.5);\n" +  // center on 1st pixel group
                "    vec2 posFloor = floor(coord);\n" +
                "    vec2 posFract = coord - posFloor; \n" +
                "    ivec2 posFloorI = ivec2(posFloor); \n" +
                "     vec4 a, b; \n" +
                "     if (bits == 16) { \n" +
                "        a = mix(imageLoad(inputImage16, posFloorI + ivec2(0, 0)), imageLoad(inputImage16, posFloorI + ivec2(1, 0)), posFract.x);\n" +
                "        b = mix(imageLoad(inputImage16, posFloorI + ivec2(0, 1)), imageLoad(inputImage16, posFloorI + ivec2(1, 1)), posFract.x);\n" +
                "    } else {\n" +
                "        a = mix(imageLoad(inputImage8, posFloorI + ivec2(0, 0)), imageLoad(inputImage8, posFloorI + ivec2(1, 0)), posFract.x);\n" +
                "        b = mix(imageLoad(inputImage8, posFloorI + ivec2(0, 1)), imageLoad(inputImage8, posFloorI + ivec2(1, 1)), posFract.x);\n" +
                "    }\n" +
                "    outPix = mix(a, b, posFract.y); \n" +
                "    imageStore(outputImage, id, outPix); \n" +
                "}\n");
    }


    /**
     * uniform 位置的获取
     */
    @Override
    public void initLocations() {
        boxSizeLocation = GLES20.glGetUniformLocation(programId,"boxSize");
        GlUtil.checkUniformLocation(boxSizeLocation , "boxSize");

        bitsLocation = GLES20.glGetUniformLocation(programId,"bits");
        GlUtil.checkUniformLocation(boxSizeLocation,  "bits");
    }

    public void dispatch(int inTexId, int cropWidth, int cropHeight, int outTexId, int outWidth, int outHeight) {
        // Only GL_RGBA16F takes the 16-bit path; every other format is bound and read as RGBA8.
        int bits = GlUtil.getTextureFormat(inTexId);


        // Float division keeps the fractional scale. For example, a 1920 crop drawn to a 1280
        // output gives 1.5 input pixels per output pixel.
        GLES20.glUniform2f(boxSizeLocation,
                (float) cropWidth / outWidth,
                (float) cropHeight / outHeight);

        if (bits == GLES31.GL_RGBA16F) {
            GLES20.glUniform1i(bitsLocation, 16);
            GLES31.glBindImageTexture(1, inTexId, 0, false, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        } else {
            GLES20.glUniform1i(bitsLocation, 8);
            GLES31.glBindImageTexture(0, inTexId, 0, false, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
        }
        GLES31.glBindImageTexture(2, outTexId, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA16F);

        // Ceiling division by the 16x8 local size so that partial tiles are still covered. A
        // 1280x720 output gives 80x90 groups, and a width of 1281 gives 81 groups across.
        int numCloudShadowGroupsX = (outWidth + 16 - 1) / 16;
        int numCloudShadowGroupsY = (outHeight + 8 - 1) / 8;
        int numCloudShadowGroupsZ = 1;
        super.setWorkGroups(numCloudShadowGroupsX, numCloudShadowGroupsY, numCloudShadowGroupsZ);
    }
}
