/*
 * Holds one cached cloud-task record: a video path, a two-dimensional int coordinate array, a
 * download address, a source path and a version string, each reached through a plain getter and
 * setter with no checks.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudCache {
    private String videoPath;

    /**
     * Stored and returned as the same array reference, so edits made through either the setter's
     * argument or the getter's result are seen by every holder of this cache.
     */
    private int[][] videoCoordinates;

    private String downloadUrl;

    private String originalPath;

    private String currentVersion;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int[][] getVideoCoordinates() {
        return videoCoordinates;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setVideoCoordinates(int[][] videoCoordinates) {
        this.videoCoordinates = videoCoordinates;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
