/*
 * Mutable holder for the parameters of one template download: the template id, an Android Context,
 * a download URL, whether to also fetch the template's resources, and an encryption key and
 * checksum string. It does no work itself. Callers fill it through a constructor and setters, then
 * pass it to whatever performs the download.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 下载工程的event
 */
@KeepOriginal
public class DownloadTemplateEvent {

    /**
     * 工程ID
     */
    private String templateId;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 模板下载地址
     */
    private String downloadUrl;

    /**
     * 是否下载模板素材资源
     */
    private boolean isDownloadResources;

    /**
     * 加密密钥。
     */
    private String encryptionKey;

    /**
     * 校验值
     */
    private String checksum;

    /**
     * With this constructor every field starts at its default: null for the Strings and Context,
     * and false for isDownloadResources.
     */
    public DownloadTemplateEvent() {
    }

    /**
     * Sets only the context, URL and resource flag. templateId, encryptionKey and checksum stay
     * null until their setters are called.
     */
    public DownloadTemplateEvent(Context context, String downloadUrl, boolean isDownloadResources) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.isDownloadResources = isDownloadResources;
    }

    public String getChecksum() {
        return checksum;
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isDownloadResources() {
        return isDownloadResources;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDownloadResources(boolean downloadResources) {
        isDownloadResources = downloadResources;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. A null String appears inside the quotes, for
        // example templateId='null', and the context is shown through its own toString.
        return "DownloadTemplateEvent{templateId='" + templateId + '\''
            + ", context=" + context
            + ", downloadUrl='" + downloadUrl + '\'' + ", isDownloadResources=" + isDownloadResources
            + ", encryptionKey='" + encryptionKey + '\'' + ", checksum='" + checksum + '\''
            + '}';
    }
}
