/*
 * Holds the limits for uploading a tutorial: sizes, duration, the resolution range, the allowed
 * resolutions and the frame-rate range; isPreviewFormatMatch uses the size map, the duration, the
 * preview size and the minimum width.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 短视频生成/上传教程常量
 *
 */
public class TutorialsGenerateConstant {
    //上传教程文件zip
    public static final int UPLOAD_MATERIALS_ZIP_MAX_SIZE = 500; // Mb
    // 教程缩略图最大上传大小 1M
    public static final int UPLOAD_POSTER_MAX_SIZE = 1; //Mb
    // 教程预览视频最大上传大小 500M
    public static final int UPLOAD_PREVIEW_MAX_SIZE = 500 * 1024; // kb
    // 教程ZIP上传大小 限制 500M~1byte
    public static final int UPLOAD_ZIP_MIN_SIZE = 1; //Mb
    // 教程上传时长 10 min
    public static final int UPLOAD_MAX_DURATIOIN = 10 * 60 * 1000; // ms
    // 1分辨率不能低于720P
    public static final int MIN_VIDEO_WIDTH = 720;
    public static final int MAX_VIDEO_WIDTH = 4096;
    // 单个教程 最多创建1个模板草稿
    public static final int MAX_TUTROIAL_NUM = 1;
    //上传教程大小 500M
    public static final int TUTOARIALS_VIDEO_SIZE = 500 * 1024 * 1024;
    public static final int TUTOARIALS_VIDEO_SIZE_N = 500 * 1000 * 1000;

    public static final int MAX_VIDEO_COVER_WIDTH = 2600;
    // 允许的视频分辨率：长边 -> 短边
    public static final Map<Integer, Integer> VIDEO_SIZE_MAP = Collections.unmodifiableMap(
            new HashMap() {{
                // Each long side is a distinct key, so no entry replaces another; the unmodifiable
                // wrapper makes a put on VIDEO_SIZE_MAP throw UnsupportedOperationException.
                this.put(1280, 720);
                this.put(1920, 1080);
                this.put(2560, 1440);
                this.put(3840, 2160);
            }
            });
    //视频帧率范围 24~120
    public static final int MIN_FRAME_RATE = 24;
    public static final int MAX_FRAME_RATE = 120;
}
