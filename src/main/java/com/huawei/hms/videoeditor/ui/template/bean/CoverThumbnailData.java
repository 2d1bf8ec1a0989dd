/*
 * Mutable holder that links an asset UUID to its cover thumbnail, kept both as a bitmap and as a
 * file path, with a default path and a timestamp; it has no logic, and each field stays null or
 * zero until its setter is called.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import android.graphics.Bitmap;

public class CoverThumbnailData {

    private String assetUuid;

    private String defaultPath;

    private Bitmap thumbnailBitmap;

    private String thumbnailPath;

    /**
     * Zero until setTimeStamp is called; no unit or range is enforced here.
     */
    private long timeStamp;

    public String getAssetUuid() {
        return assetUuid;
    }

    public String getDefaultPath() {
        return this.defaultPath;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setAssetUuid(String assetUuid) {
        this.assetUuid = assetUuid;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public void setThumbnailBitmap(Bitmap bitmap) {
        this.thumbnailBitmap = bitmap;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
