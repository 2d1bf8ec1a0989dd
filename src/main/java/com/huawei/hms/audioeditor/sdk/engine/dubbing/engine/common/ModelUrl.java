/*
 * Holds the description of one downloadable model as plain string fields, each with a getter and a
 * setter that returns nothing. The constructor fills only the model name and version, so every
 * other field is null until its setter runs, and callers reading the download URL, signature, hash
 * or size must expect null. toString joins all nine fields into one labelled, quoted line for
 * logging.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Model Url Data
 *
 */
@KeepOriginal
public class ModelUrl {
    private String contentSha256;

    private String downloadUrl;

    private String language;

    private String modelAccuracyLevel;

    private String modelName;

    private String modelSize;

    private String modelSource;

    private String modelVersion;

    private String signature;

    /**
     * Only the name and version are needed to create an instance; for example new ModelUrl(name,
     * version) leaves language, downloadUrl, signature, contentSha256, modelSource, modelSize and
     * modelAccuracyLevel null.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    /**
     * Builds the text in a fixed field order: each TextBuilder.append call adds one value, its
     * closing quote and the label of the next field, so the literal in one call decides the label
     * of the next value. Moving a line without moving its label would put values under the wrong
     * names; the final value is appended directly before the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder builder = TextBuilder.newBuilder("ModelUrl{modelName='");
        builder = TextBuilder.append(builder, this.modelName, '\'', ", language='");
        builder = TextBuilder.append(builder, this.language, '\'', ", modelAccuracyLevel='");
        builder = TextBuilder.append(builder, this.modelAccuracyLevel, '\'', ", modelVersion='");
        builder = TextBuilder.append(builder, this.modelVersion, '\'', ", downloadUrl='");
        builder = TextBuilder.append(builder, this.downloadUrl, '\'', ", signature='");
        builder = TextBuilder.append(builder, this.signature, '\'', ", contentSha256='");
        builder = TextBuilder.append(builder, this.contentSha256, '\'', ", modelSource='");
        builder = TextBuilder.append(builder, this.modelSource, '\'', ", modelSize='");
        return builder.append(this.modelSize).append('\'').append('}').toString();
    }

    public String getContentSha256() {
        return this.contentSha256;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getModelAccuracyLevel() {
        return this.modelAccuracyLevel;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getModelSize() {
        return this.modelSize;
    }

    public String getModelSource() {
        return this.modelSource;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
