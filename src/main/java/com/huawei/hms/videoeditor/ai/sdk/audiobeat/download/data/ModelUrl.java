/*
 * Holds seven string fields describing one model entry: name, accuracy level, version, download
 * address, SHA-256 content digest, source and size. Only name and version come from the
 * constructor; the others stay null until their setters run. ModelUrlQueryResponse carries a list
 * of these, and toString prints all seven.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data;

import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;

@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class ModelUrl {

    private String modelName;

    private String modelAccuracyLevel;

    private String modelVersion;

    private String downloadUrl;

    /**
     * Kept as given; nothing in this class checks its format or compares it with any file
     * contents.
     */
    private String contentSha256;

    private String modelSource;

    /**
     * Size is held as a string, not a number, so any arithmetic needs the caller to parse it
     * first.
     */
    private String modelSize;

    /**
     * Leaves the other five fields null, which toString prints as null.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderHelper.newBuilder("ModelUrl{")
                .append("modelName='").append(modelName).append('\'')
                .append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'')
                .append(", modelVersion='").append(modelVersion).append('\'')
                .append(", downloadUrl='").append(downloadUrl).append('\'')
                .append(", contentSha256='").append(contentSha256).append('\'')
                .append(", modelSource='").append(modelSource).append('\'')
                .append(", modelSize='").append(modelSize).append('\'')
                .append('}');

        return stringBuilder.toString();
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
