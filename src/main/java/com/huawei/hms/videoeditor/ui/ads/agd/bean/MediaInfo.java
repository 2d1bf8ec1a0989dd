/*
 * Holds a media package name and version as two strings. The version is text and is neither parsed
 * nor checked, and both fields stay null until set.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class MediaInfo {
    private String mediaPkgName;

    private String mediaVersion;

    public String getMediaPkgName() {
        return mediaPkgName;
    }

    public String getMediaVersion() {
        return mediaVersion;
    }

    public void setMediaPkgName(String mediaPkgName) {
        this.mediaPkgName = mediaPkgName;
    }

    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }
}
