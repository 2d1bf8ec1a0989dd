package com.huawei.hms.videoeditor.sdk.store.database.bean.materials;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsCutContentBean {
    /**
     * The contentId of the material.
     */
    public String contentId;

    /**
     * The type of the content of the material.
     */
    public Long type;

    /**
     * The duration of the content of the material.
     */
    public Long duration;

    /**
     * The preview URL of the content.
     */
    public String previewUrl;

    /**
     * The download URL of the content.
     */
    public String downloadUrl;

    /**
     * The content name of the material.
     */
    public String contentName;

    /**
     * The local zip path of the content.
     */
    public String localZipPath;

    /**
     * The local unzip path of the content.
     */
    public String localUnzipPath;

    /**
     * The sdk version of the content.
     */
    public String sdkVersion;

    /**
     * The check sum of the content.
     */
    public String checkSum;

    /**
     * The update time of the content.
     */
    public String updateTime;

    /**
     * The category Id of the content.
     */
    public String categoryId;

    /**
     * The category name of the content.
     */
    public String categoryName;

    /**
     * The segments of the content.
     */
    public int segments;

    /**
     * The column id of the content.
     */
    public String columnId;

    /**
     * The column name of the content.
     */
    public String columnName;

    /**
     * contentName comes second, ahead of type, though its field is declared later. Thirteen of the
     * sixteen parameters are String, so a misordered argument still compiles.
     */
    public MaterialsCutContentBean(String contentId, String contentName, Long type, Long duration, String previewUrl,
            String downloadUrl, String localZipPath, String localUnzipPath, String sdkVersion, String checkSum,
            String updateTime, String categoryId, String categoryName, int segments, String columnId,
            String columnName) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.type = type;
        this.duration = duration;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.localZipPath = localZipPath;
        this.localUnzipPath = localUnzipPath;
        this.sdkVersion = sdkVersion;
        this.checkSum = checkSum;
        this.updateTime = updateTime;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.segments = segments;
        this.columnId = columnId;
        this.columnName = columnName;
    }

    /**
     * Leaves every reference field null, including the boxed type and duration, and segments at
     * zero.
     */
    public MaterialsCutContentBean() {
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * The checksum is only stored; this class never compares it with the file at localZipPath.
     */
    public String getCheckSum() {
        return this.checkSum;
    }

    public String getColumnId() {
        return this.columnId;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentName() {
        return this.contentName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it into a long then throws
     * NullPointerException.
     */
    public Long getDuration() {
        return this.duration;
    }

    public String getLocalUnzipPath() {
        return this.localUnzipPath;
    }

    public String getLocalZipPath() {
        return this.localZipPath;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * segments is a primitive int, so an unset value reads as zero rather than null.
     */
    public int getSegments() {
        return this.segments;
    }

    /**
     * May return null, with the same unboxing risk as getDuration.
     */
    public Long getType() {
        return this.type;
    }

    /**
     * Unlike the long update times of the other beans here, this value is kept as a String and
     * never parsed.
     */
    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setLocalUnzipPath(String localUnzipPath) {
        this.localUnzipPath = localUnzipPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setType(Long type) {
        this.type = type;
    }

    /**
     * The argument is stored without any format check.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
