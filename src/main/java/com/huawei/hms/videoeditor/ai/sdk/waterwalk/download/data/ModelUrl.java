/*
 * One model entry of a query reply, filled by Gson from the response body; ConfigManager and
 * DownloadManager read the first entry's name, version, accuracy level, download URL and SHA-256.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ModelUrl {
    /**
     * 地址
     */
    private String downloadUrl;
    /**
     * 模型名称
     */
    private String modelName;
    /**
     * Model来源
     */
    private String modelSource;
    /**
     * 模型版本
     */
    private String modelVersion;
    /**
     * 校验和码
     */
    private String contentSha256;

    /**
     * Third part of the zip name built by DownloadManager.getModelFileName: name "m", level "x"
     * and version "1.0" give "videoeditorkit-m-x-1.0.zip".
     */
    private String modelAccuracyLevel;
    /**
     * 模型大小
     */
    private String modelSize;

    /**
     * Sets only name and version; every other field stays null until a setter runs.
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
     * ConfigManager.getOriginHash returns this for the first entry, and isModelFileNeedUpdate
     * later compares the stored hash with the config's currentHash.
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
     * ConfigManager matches this string exactly against the stored version, and parses the stored
     * version's first dot-separated part as the major number.
     */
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

    public void setModelSize(String modelSize) {this.modelSize = modelSize;}

    public void setModelSource(String modelSource) {
        this.modelSource = modelSource;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }
}
