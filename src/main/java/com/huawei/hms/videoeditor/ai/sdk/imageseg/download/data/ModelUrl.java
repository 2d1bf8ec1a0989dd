/*
 * Holds one entry of the server's model query response as Gson fills it. ConfigManager and
 * DownloadManager read only the first entry of the response list. The entry's download URL,
 * SHA-256 content hash, name, accuracy level and version feed the download address, the integrity
 * hash, the stored config items and the zip file name. Every field has a setter. The constructor
 * sets only the name and version and leaves the rest null until they are set.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ai.imageseg.remote.MessageBuilder;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;

@KeepOriginal
public class ModelUrl {
    /**
     * ConfigManager.getOriginHash reads this as the hash the downloaded content is expected to
     * match.
     */
    private String contentSha256;
    private String downloadUrl;
    private String modelAccuracyLevel;
    private String modelName;
    /**
     * Kept as text rather than as a number.
     */
    private String modelSize;
    private String modelSource;
    private String modelVersion;

    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    @Override // java.lang.Object
    public String toString() {
        // Each of the seven fields appears with its value in single quotes. modelSize has no
        // helper call after it, so its closing quote is appended by hand before the brace.
        StringBuilder createBuilder = MessageBuilder.createBuilder("ModelUrl{modelName='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelName, '\'', ", modelAccuracyLevel='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelAccuracyLevel, '\'', ", modelVersion='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelVersion, '\'', ", downloadUrl='");
        StringFormatter.appendStringCharAndString(createBuilder, this.downloadUrl, '\'', ", contentSha256='");
        StringFormatter.appendStringCharAndString(createBuilder, this.contentSha256, '\'', ", modelSource='");
        StringFormatter.appendStringCharAndString(createBuilder, this.modelSource, '\'', ", modelSize='");
        return createBuilder.append(this.modelSize).append('\'').append('}').toString();
    }

    public String getContentSha256() {
        return this.contentSha256;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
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
