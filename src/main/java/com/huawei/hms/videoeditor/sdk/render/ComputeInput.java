package com.huawei.hms.videoeditor.sdk.render;

/**
 * What the compute passes of the HDR tone mapping share: the frame scaled for analysis, the histogram and LUT
 * buffers, the output texture, and the luminance figures of the source and the display.
 */
public class ComputeInput {
    public int width;

    public int height;

    public int textureId;

    public int scaledTexture;

    public int scaledWidth;

    public int scaledHeight;

    public int bufferId;

    public int buffer;

    public int histogramSize;

    public int lutSize;

    public int outputTexture;

    public int outputWidth;

    public int outputHeight;

    public int maxLuminance;

    public int referenceWhite;

    public int transferMode;

    public int hlgFlag;

    public int maxDisplayMasteringLuminance;

    public int maxDisplayLuminance;
}
