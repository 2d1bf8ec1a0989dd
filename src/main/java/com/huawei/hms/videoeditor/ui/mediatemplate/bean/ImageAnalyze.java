package com.huawei.hms.videoeditor.ui.mediatemplate.bean;

/**
 * The size of one imported image, as the template recommendation asks it.
 */
public class ImageAnalyze {
    public final int width;

    public final int height;

    public ImageAnalyze(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
