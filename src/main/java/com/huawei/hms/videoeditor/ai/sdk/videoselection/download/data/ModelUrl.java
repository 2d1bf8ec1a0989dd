/*
 * Carries one model entry from a model query reply: name, accuracy level, version, download URL,
 * content SHA-256, source and size, all as strings. The strategy classes read only the first entry
 * of a reply's data list and use its version, URL and hash to name files, fill config entries and
 * decide whether an update is needed.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ModelUrl {
    private String modelName;
    private String modelAccuracyLevel;
    private String modelVersion;
    private String downloadUrl;
    /**
     * ConfigManager.getOriginHash returns this value as the origin hash of the model file.
     */
    private String contentSha256;
    private String modelSource;
    private String modelSize;

    /**
     * Only name and version are set here; the other five fields stay null until their setters are
     * called.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        return "ModelUrl{" + "modelName='"
            + modelName
            + '\''
            + ", modelAccuracyLevel='"
            + modelAccuracyLevel
            + '\''
            + ", modelVersion='"
            + modelVersion
            + '\''
            + ", downloadUrl='"
            + downloadUrl
            + '\''
            + ", contentSha256='"
            + contentSha256
            + '\''
            + ", modelSource='"
            + modelSource
            + '\''
            + ", modelSize='"
            + modelSize
            + '\''
            + '}';
    }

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

    /**
     * The size is kept as text, so callers must parse it before comparing it as a number.
     */
    public String getModelSize() {
        return modelSize;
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
