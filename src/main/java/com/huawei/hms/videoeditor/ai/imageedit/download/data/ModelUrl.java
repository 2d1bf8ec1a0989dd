/*
 * Describes one downloadable model entry, holding name, source, accuracy level, size, version,
 * SHA-256 value and download link as strings. The constructor fills only name and version. The
 * other five stay null until their setters run, and every field has a plain getter and setter.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ModelUrl {

    /**
     * 模型名
     */
    private String modelName;

    /**
     * 模型来源
     */
    private String modelSource;

    /**
     * 精度版本
     */
    private String modelAccuracyLevel;

    /**
     * 文件大小
     */
    private String modelSize;

    /**
     * 模型版本
     */
    private String modelVersion;

    /**
     * 模型 SHA-256 值
     */
    private String contentSha256;

    /**
     * 模型下载链接
     */
    private String downloadUrl;

    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        // Prints all seven fields in a fixed order that differs from declaration order. String
        // values are quoted and unset ones appear as null, for example modelSize='null' before
        // setModelSize is called.
        return "ModelUrl{"
                + "modelName='"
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

    /**
     * Returns the hash string as stored; this class makes no check against any file.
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
