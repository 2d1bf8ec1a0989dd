/*
 * Groups the upload limits for generated templates: file sizes, draft counts, the video width
 * range, durations and a resource count, with larger tools variants next to the basic ones.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

/**
 * 模板生成常量
 *
 */
public class TemplateGenerateConstant {
    // 模版缩略图最大上传大小 1M
    public static final int UPLOAD_POSTER_MAX_SIZE = 1;
    // 模版预览视频最大上传大小 100M
    public static final int UPLOAD_PREVIEW_MAX_SIZE = 100;
    // 模版ZIP上传大小 限制 100M~1byte
    public static final int UPLOAD_ZIP_MIN_SIZE = 1;
    public static final int UPLOAD_MATERIALS_ZIP_MAX_SIZE = 100;

    //V1基础版 最多创建25个模板草稿
    public static final int UPLOAD_CONFIG_MAX_SIZE = 25;
    //V1IP版 单个模板最多创建100个模板草稿
    public static final int UPLOAD_CONFIG_VIP_MAX_SIZE = 100;


    public static final int MIN_VIDEO_WIDTH = 480;
    public static final int MAX_VIDEO_WIDTH = 2600;


    /**
     * 50 * 1000 gives 50000, and the tools limit below it gives 200000, four times as much.
     */
    public static final int UPLOAD_MAX_DURATIOIN = 50 * 1000;

    public static final int TOOLS_UPLOAD_MAX_DURATIOIN = 200 * 1000;

    //模版项目资源个数
    public static final int MAX_DATA_PROJECT_RESOURCE = 40;

    public static final int TOOLS_UPLOAD_PREVIEW_MAX_SIZE = 500;

    public static final int TOOLS_UPLOAD_MATERIALS_ZIP_MAX_SIZE = 500;

    /**
     * The two factors differ: 1024 * 1024 is 1048576 and 1000 * 1000 is 1000000, a gap of 48576.
     */
    public static final int UPLOAD_CONFIG_LOW = 1024 * 1024;
    public static final int UPLOAD_CONFIG_HIGH = 1000 * 1000;


    public static final int TOOLS_UPLOAD_EXPORT_PREVIEW_MAX_SIZE = 512000;

    /**
     * 100 * 1024 is 102400, one fifth of the tools limit of 512000 above.
     */
    public static final int UPLOAD_EXPORT_PREVIEW_MAX_SIZE = 100 * 1024;
}
