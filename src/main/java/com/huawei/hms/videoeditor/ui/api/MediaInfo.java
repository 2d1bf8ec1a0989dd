package com.huawei.hms.videoeditor.ui.api;

/**
 * A saved media, handed to the MediaExportCallBack.
 */
public class MediaInfo {
    private String mediaPath;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
