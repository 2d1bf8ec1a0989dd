/*
 * Describes one downloadable model entry from the server's list, filled by Gson from the response
 * body and read by ConfigManager and DownloadManager to pick the newest entry and build its URL,
 * file name and stored hash.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ModelUrl {
    // Model name
    private String modelName;

    // Model source
    private String modelSource;

    // Model accuracy level
    private String modelAccuracyLevel;

    // Model version
    private String modelVersion;

    /**
     * Model size, held as a string rather than a number.
     */
    private String modelSize;

    // Model download address
    private String downloadUrl;

    // Contains SHA-256 information of model files
    private String contentSha256;

    /**
     * Only name and version are set here; the other fields stay null until a setter or Gson fills
     * them.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        return "ModelUrl{" +
                "modelName='" + modelName + '\'' +
                ", modelAccuracyLevel='" + modelAccuracyLevel + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", contentSha256='" + contentSha256 + '\'' +
                ", modelSource='" + modelSource + '\'' +
                ", modelSize='" + modelSize + '\'' +
                '}';
    }

    /**
     * ConfigManager.getOriginHash returns this value for the newest entry as the expected file
     * hash.
     */
    public String getContentSha256() {
        return contentSha256;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getModelAccuracyLevel() {
        return modelAccuracyLevel;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelSize() {
        return modelSize;
    }

    public String getModelSource() {
        return modelSource;
    }

    /**
     * A dotted version such as "1.10"; ConfigManager.compareVersions orders it segment by segment.
     */
    public String getModelVersion() {
        return modelVersion;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    /**
     * DownloadManager treats an empty URL here as nothing to download.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setModelAccuracyLevel(String modelAccuracyLevel) {
        this.modelAccuracyLevel = modelAccuracyLevel;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelSize(String modelSize) {
        this.modelSize = modelSize;
    }

    public void setModelSource(String modelSource) {
        this.modelSource = modelSource;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }
}
