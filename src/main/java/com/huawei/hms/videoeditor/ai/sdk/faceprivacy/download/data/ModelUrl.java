/*
 * Holds one model entry from a model query response: ConfigManager and DownloadManager read the
 * first entry of the parsed response list and take its name, version, accuracy level, download URL
 * and SHA-256 from here. Only name and version can be set through the constructor; the other
 * fields start null and are filled by the setters or by JSON parsing.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ModelUrl {
    private String modelName;

    private String modelAccuracyLevel;

    private String modelVersion;

    private String downloadUrl;

    /**
     * ConfigManager.getOriginHash returns this value as the expected hash of the downloaded model
     * file.
     */
    private String contentSha256;

    private String modelSource;

    public String getModelSize() {
        return modelSize;
    }

    private String modelSize;

    /**
     * Leaves accuracy level, URL, hash, source and size null, so toString prints "null" for them
     * until they are set.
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

    public String getContentSha256() {
        return contentSha256;
    }

    /**
     * DownloadManager.getDownloadUrl treats a null or empty value here as no URL and returns null.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getModelAccuracyLevel() {
        return modelAccuracyLevel;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelSource() {
        return modelSource;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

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
