/*
 * Describes one downloadable file: where to fetch it, its name, size, signature, version and
 * update flags, plus the local File and path once it has been fetched. It is a plain mutable bean
 * with a public no-argument constructor and a getter and setter for each field, so Gson can fill
 * it from JSON and callers can fill it by hand. The download callback in this package sets only
 * the file and its path on success.
 */
package com.huawei.hms.audioeditor.common.network.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * 下载信息
 *
 */
@KeepOriginal
public class DownloadInfo {
    private String configId;

    private String description;

    // 文件名称
    @SerializedName("fileName")
    private String downloadFileName;

    /**
     * Set together with filePath after a finished download, both describing the same location, one
     * as a File and one as a string.
     */
    private File file;

    private String fileDesc;

    private String filePath;

    private boolean forceUpdate;

    private int interval;

    private String sdkDownloadUrl;

    private long sdkFileSize;

    private String signature;

    private int version;

    /**
     * Starts false and changes only through setDownloadJson.
     */
    private boolean downloadJson = false;

    public String getConfigId() {
        return configId;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public File getFile() {
        return file;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getInterval() {
        return interval;
    }

    public long getSdkFileSize() {
        return sdkFileSize;
    }

    public String getSignature() {
        return signature;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 构造器
     *
     */
    public DownloadInfo() {
    }

    public String getSdkDownloadUrl() {
        return sdkDownloadUrl;
    }

    public boolean isDownloadJson() {
        return downloadJson;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadFileName(String fileName) {
        this.downloadFileName = fileName;
    }

    public void setDownloadJson(boolean downloadJson) {
        this.downloadJson = downloadJson;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSdkDownloadUrl(String sdkDownloadUrl) {
        this.sdkDownloadUrl = sdkDownloadUrl;
    }

    public void setSdkFileSize(long sdkFileSize) {
        this.sdkFileSize = sdkFileSize;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
