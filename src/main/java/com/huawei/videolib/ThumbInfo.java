/*
 * Holds one thumbnail bitmap with its group ID, source file path, media type and start time in
 * milliseconds. Each field is final and is set once.
 */
package com.huawei.videolib;

import android.graphics.Bitmap;

/**
 *
 * 视频缩略图信息
 */
public class ThumbInfo {
    // 分组ID
    public final int groupId;
    // 文件路径
    public final String filePath;
    // 媒体文件类型
    public final int mediaType;
    // 开始时间,单位 ms
    public final int timestamp;
    // 缩略图
    public final Bitmap thumb;
    /**
     * Package-private, so only classes in this package can create one.
     */
    ThumbInfo(int groupId, String filePath, int mediaType,
            int timestamp, Bitmap thumb) {
        super();
        this.groupId = groupId;
        this.filePath = filePath;
        this.mediaType = mediaType;
        this.timestamp = timestamp;
        this.thumb = thumb;
    }
}
