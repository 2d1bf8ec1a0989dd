/*
 * Data holder for one synthesis speaker and the model behind it, with every attribute, sample rate
 * and size included, held as a string. Setters store values without checks and getters return them
 * as stored, so a field that was never set reads as null. Nothing here parses or validates.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.model;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 支持的合成音色信息
 * 音色名/音色ID/所属语言/模型参数/等等信息
 */
@KeepOriginal
public class SpeakerInfo {
    /**
     * 发音人名称
     */
    private String idName;

    /**
     * 模型准确度分级
     */
    private String modelAccuracyLevel;

    /**
     * 模型名称
     */
    private String modelName;

    /**
     * 模型大小
     */
    private String modelSize;

    /**
     * 模型来源
     */
    private String modelSource;

    /**
     * 模型版本号
     */
    private String modelVersion;

    /**
     * 采样率
     */
    private String sampleRate;

    /**
     * 语言
     */
    private String language;

    /**
     * 模型描述
     */
    private String description;

    /**
     * 模型签名
     */
    private String signature;

    /**
     * 模型下载链接
     */
    private String downloadUrl;

    /**
     * 获取发音人描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取下载链接
     */
    public String getDownloadUrl() {
        // Returned unchanged; this class does not check that it is a usable address.
        return downloadUrl;
    }

    /**
     * Reads the idName field; getId and setId are its only accessors, so the public name and the
     * field name differ.
     */
    public String getId() {
        return idName;
    }

    /**
     * 发音人支持语言
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 模型识别精度
     */
    public String getModelAccuracyLevel() {
        return modelAccuracyLevel;
    }

    /**
     * 模型名称
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * 模型大小
     */
    public String getModelSize() {
        // Held as a string, so this class implies no unit or numeric form.
        return modelSize;
    }

    /**
     * 模型来源
     */
    public String getModelSource() {
        return modelSource;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * 音频采样率
     */
    public String getSampleRate() {
        // Returned as the string stored by setSampleRate; callers who need a number must parse it
        // themselves.
        return sampleRate;
    }

    /**
     * 模型签名
     */
    public String getSignature() {
        // Stored as given; nothing here checks the signature against the model.
        return signature;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Overwrites the value that getId returns; no uniqueness or format is enforced.
     */
    public void setId(String id) {
        this.idName = id;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
