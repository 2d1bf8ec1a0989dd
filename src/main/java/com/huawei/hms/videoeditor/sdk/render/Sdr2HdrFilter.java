/*
 * Runs four compute stages over an input frame and exposes a 256x1 RGBA16F texture for later use.
 * init creates the four stage programs, a 16-element buffer held in lutParams.startX and the 256x1
 * texture held in lutParams.width. configure shrinks the frame size to at most 512 on its longer
 * side and makes sure a working texture is large enough for that size. It then runs stages four,
 * one, two and three in that order over the shared lutParams. getIndex hands out the 256x1 texture
 * and getSize its width, while release frees everything and lets a later configure rebuild it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES31;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class Sdr2HdrFilter implements FrameSink {
    // 色调统计图，计算过程所需要的参数
    private IntParams lutParams;

    private int lutSize;

    // 始终持弓一个纹理，高srcTex应大于或等于输入纹理
    private int lutTexture = 0;

    private int lutWidth = 0;

    private int lutHeight = 0;

    // 第一阶段：像素合并率直方图
    private LuminanceHistogramShader stageOne;

    // 第二阶段：导出平均值
    private MeanComputeProgram stageTwo;

    // 第三阶段：导出色调映射表
    private LabLutComputeShader stageThree;

    // 第四阶段：导出平滑的色调映射表 , 方块模糊计算类 （均值模糊）
    private BoxBlurComputeFilter stageFour;

    private boolean initialized = false;

    public Sdr2HdrFilter() {
        init();
    }

    private void init() {
        lutSize = 16;
        // 第四阶段：导出平滑的色调映射表
        stageFour = new BoxBlurComputeFilter();
        // 第一阶段：像素合并率直方图
        stageOne = new LuminanceHistogramShader();
        // 第二阶段
        stageTwo = new MeanComputeProgram();
        // 第三阶段：导出色调映射表
        stageThree = new LabLutComputeShader();
        lutParams = new IntParams();
        lutParams.startX = GlUtil.createBuffer(lutSize);
        GlUtil.clearBuffer(lutParams.startX, lutSize);
        lutParams.width = GlUtil.createTextureWithStorage(256, 1, GLES31.GL_RGBA16F);
        lutParams.height = 256;
        initialized = true;
    }

    @Override
    public void attach(HdrParams params) {
        // A source transfer other than 3 only logs a warning; processing is not refused.
        if (params.getSourceTransfer() != 3) {
            SmartLog.w("Sdr2HdrLutProcessor", "Sdr2Hdr input is not Bt709!");
        }
    }

    @Override
    public void release() {
        // Each handle is deleted only if it is set and is then zeroed, so a second release deletes
        // nothing again. Setting initialized to false makes the next configure call init again.
        if (lutParams.startX != 0) {
            GlUtil.deleteBuffer(lutParams.startX);
            lutParams.startX = 0;
        }
        if (lutParams.width > 0) {
            GlUtil.deleteTexture(lutParams.width);
            lutParams.width = 0;
        }
        if (lutTexture > 0) {
            GlUtil.deleteTexture(lutTexture);
            lutTexture = 0;
        }
        if (stageFour != null) {
            stageFour.release7();
            stageFour = null;
        }
        if (stageOne != null) {
            stageOne.release7();
            stageOne = null;
        }
        if (stageTwo != null) {
            stageTwo.release7();
            stageTwo = null;
        }
        if (stageThree != null) {
            stageThree.release7();
            stageThree = null;
        }
        initialized = false;
    }

    @Override
    public void configure(int inputTexture, int width, int height) {
        if (!initialized) {
            init();
        }
        // 求纹理的长和宽两者的较大者，以该较大者，保持宽长比变动，将较大者压缩到512像素上
        if (height >= width) {
            if (height > 512) {
                lutParams.endX = (int)((float)512 / (float)height * (float)width);
                lutParams.endY = 512;
            } else {
                lutParams.endX = width;
                lutParams.endY = height;
            }
        } else {
            if (width > 512) {
                lutParams.endX = 512;
                lutParams.endY = (int)((float)512 / (float)width * (float)height);
            } else {
                lutParams.endX = width;
                lutParams.endY = height;
            }
        }
        // 安全检查，限制下限，最小只能是1像素
        if (lutParams.endX <= 1) {
            lutParams.endX = 1;
        }
        if (lutParams.endY <= 1) {
            lutParams.endY = 1;
        }
        // E.g. after 384x512, a 512x300 frame raises lutWidth to 512 and keeps lutHeight at 512,
        // so a 512x512 texture replaces the old one and its id moves into lutParams.startY.
        if (lutTexture == 0 || lutWidth < lutParams.endX || lutHeight < lutParams.endY) {
            if (lutTexture > 0) {
                GlUtil.deleteTexture(lutTexture);
            }
            lutWidth = (lutWidth < lutParams.endX) ? lutParams.endX : lutWidth;
            lutHeight = (lutHeight < lutParams.endY) ? lutParams.endY : lutHeight;
            lutTexture = GlUtil.createTextureWithStorage(lutWidth, lutHeight, GLES31.GL_RGBA16F);
            lutParams.startY = lutTexture;
        }
        // Stage four gets the full-size input, and lutParams.startY with the reduced size as its
        // target, before the other stages run on lutParams. Each stage is made current with use()
        // before its dispatch calls.
        stageFour.use();
        // 第四阶段：导出平滑的色调映射表
        stageFour.dispatch(inputTexture, width, height, lutParams.startY, lutParams.endX, lutParams.endY);
        stageFour.dispatch();
        stageOne.use();
        // 第一阶段：像素合并率直方图
        stageOne.runBinning(lutParams);
        stageOne.dispatch();
        stageTwo.use();
        // 第二阶段
        stageTwo.dispatch(lutParams);
        stageTwo.dispatch();
        stageThree.use();
        // 第三阶段：导出色调映射表
        stageThree.dispatch(lutParams);
        stageThree.dispatch();
    }

    @Override
    public int getSize() {
        return 256;
    }

    @Override
    public int getIndex() {
        return lutParams.width;
    }
}
