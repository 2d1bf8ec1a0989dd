package com.huawei.hms.videoeditor.ai.sdk.beauty.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;

/**
 * One entry of the query response's data list, filled by Gson from JSON keys of the same names.
 * The strategies only read the first entry.
 */
@KeepOriginal
public class ModelUrl {
    /**
     * ConfigManager stores this as the "-hash" config item. It is later compared with currentHash
     * to decide whether the model file must be fetched again.
     */
    private String contentSha256;

    private String downloadUrl;

    private String modelAccuracyLevel;

    private String modelName;

    /**
     * Kept as the string received; nothing here parses it.
     */
    private String modelSize;

    private String modelSource;

    /**
     * Dotted version such as "2.1". ConfigManager compares it as text and parses its first part as
     * an int. The file name builders append it unchanged.
     */
    private String modelVersion;

    /**
     * create ModelUrl with modelName and modelVersion String param
     *
     * @param modelName
     * @param modelVersion
     */
    public ModelUrl(String modelName, String modelVersion) {
        // Only name and version are set here; the other fields stay null until a setter runs.
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        final StringBuilder sb = LogMessageBuilder.newBuilder("ModelUrl{");
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'');
        sb.append(", modelVersion='").append(modelVersion).append('\'');
        sb.append(", downloadUrl='").append(downloadUrl).append('\'');
        sb.append(", contentSha256='").append(contentSha256).append('\'');
        sb.append(", modelSource='").append(modelSource).append('\'');
        sb.append(", modelSize='").append(modelSize).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * get contentSha256 method
     *
     * @return contentSha256
     */
    public String getContentSha256() {
        return contentSha256;
    }

    /**
     * get downloadUrl method
     *
     * @return downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * get modelAccuracyLevel method
     *
     * @return modelAccuracyLevel
     */
    public String getModelAccuracyLevel() {
        return modelAccuracyLevel;
    }

    /**
     * get modelName method
     *
     * @return modelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * get modelSize method
     *
     * @return modelSize
     */
    public String getModelSize() {
        return modelSize;
    }

    /**
     * get modelSource method
     *
     * @return modelSource
     */
    public String getModelSource() {
        return modelSource;
    }

    /**
     * get modelVersion method
     *
     * @return modelVersion
     */
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * set contentSha256 String param
     *
     * @param contentSha256
     */
    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    /**
     * set downloadUrl String param
     *
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * set modelAccuracyLevel String param
     *
     * @param modelAccuracyLevel
     */
    public void setModelAccuracyLevel(String modelAccuracyLevel) {
        this.modelAccuracyLevel = modelAccuracyLevel;
    }

    /**
     * set modelName String param
     *
     * @param modelName
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * set modelSize String param
     *
     * @param modelSize
     */
    public void setModelSize(String modelSize) {
        this.modelSize = modelSize;
    }

    /**
     * set modelSource String param
     *
     * @param modelSource
     */
    public void setModelSource(String modelSource) {
        this.modelSource = modelSource;
    }

    /**
     * set modelVersion String param
     *
     * @param modelVersion
     */
    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }
}
