/*
 * Holds what one row of MediaFolderPopupWindow shows: its name, its cover path and its file count;
 * the row's click reports the whole object.
 */
package com.huawei.hms.videoeditor.ui.mediapick.bean;

/**
 * A folder of the device's pictures and videos; an empty one (no path) stands for all media.
 */
public class MediaFolder {
    private String dirName;

    private String dirPath;

    /**
     * When this is null, the folder list shows no cover for the row.
     */
    private String firstMediaPath;

    private int mediaCount;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFirstMediaPath() {
        return firstMediaPath;
    }

    public void setFirstMediaPath(String firstMediaPath) {
        this.firstMediaPath = firstMediaPath;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }
}
