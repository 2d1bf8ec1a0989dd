package com.huawei.hms.videoeditor.ui.template.bean;

public class HncGenerateConstant {
    /**
     * Default template image size is 15M.
     */
    public static final int PIC_SIZE = 15 * 1024 * 1024;

    /**
     * Decimal counterpart of PIC_SIZE: 15,000,000 against 15,728,640.
     */
    public static final int PIC_SIZE_N = 15 * 1000 * 1000;

    public static final int VIDEO_SIZE = 10 * 1024 * 1024;
    public static final int VIDEO_SIZE_N = 10 * 1000 * 1000;

    /**
     * Evaluates to 536,870,912, still below the int maximum.
     */
    public static final int HNC_VIDEO_SIZE = 512 * 1024 * 1024;

    /**
     * Default template video size is 512M.
     */
    public static final int HNC_VIDEO_SIZE_N = 512 * 1000 * 1000;

    public static final int UPLOAD_PREVIEW_MAX_SIZE = 512;
}
