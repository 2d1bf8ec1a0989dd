/*
 * Fixed limits for generated materials: item counts, pixel widths, file sizes, durations and cover
 * widths. Most sizes come in pairs, a 1024-based value and an _N value built from 1000.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

public class MaterialGenerateConstant {
    public static final int MAX_IMAGE_MATERIAL_NUM = 200;

    public static final int MAX_VIDEO_MATERIAL_NUM = 50;

    public static final int MIN_IMAGE_WIDTH = 480;

    /**
     * TemplateCheckUtils.isPreviewFormatMatch applies this minimum to the height as well as the
     * width.
     */
    public static final int MIN_VIDEO_WIDTH = 480;

    public static final int MAX_IMAGE_WIDTH = 4096;

    public static final int MAX_VIDEO_WIDTH = 4096;

    /**
     * 20 * 1024 * 1024 = 20,971,520, while PIC_SIZE_N is 20,000,000.
     */
    public static final int PIC_SIZE = 20 * 1024 * 1024;

    public static final int PIC_SIZE_N = 20 * 1000 * 1000;

    public static final int CREATOR_PIC_SIZE = 10 * 1024 * 1024;

    public static final int CREATOR_PIC_SIZE_N = 10 * 1000 * 1000;

    public static final int VIDEO_SIZE = 200 * 1024 * 1024;

    public static final int VIDEO_SIZE_N = 200 * 1000 * 1000;

    public static final int MIN_DURATION = 500;

    /**
     * 10 * 60 * 1000 = 600,000, while VIDEO_TIME is 10 * 60 = 600.
     */
    public static final int MAX_DURATION = 10 * 60 * 1000;

    public static final int VIDEO_TIME = 10 * 60;

    public static final int MAX_STICKER_COVER_WIDTH = 500;

    public static final int MAX_STICKER_THUMB_WIDTH = 50;

    public static final int MIN_VIDEO_COVER_WIDTH = 200;
    public static final int MAX_VIDEO_COVER_WIDTH = 2000;
}
