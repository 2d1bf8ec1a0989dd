/*
 * Carries what is needed to fetch and record one resource: a Context, a URL, the content id, type
 * and name, the category id and name, an encryption key, a checksum, and whether this is an
 * update. Values are stored exactly as given with no checks. A null URL or a contentType of 0
 * therefore reaches whoever consumes the event unchanged.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsDownloadResourceEvent {
    /**
     * context
     */
    private Context context;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 资源ID。
     */
    private String contentId;

    /**
     * 资源类型
     */
    private int contentType;

    /**
     * 栏目ID。
     */
    private String categoryId;

    /**
     * 栏目名称。
     */
    private String categoryName;

    /**
     * 资源名称。
     */
    private String contentName;

    /**
     * 密钥。
     */
    private String encryptionKey;

    /**
     * 校验和。
     */
    private String checksum;

    /**
     * 是否更新。
     */
    private boolean isUpdate;

    /**
     * With this constructor every field starts at its default: null for the objects, 0 for
     * contentType and false for isUpdate.
     */
    public MaterialsDownloadResourceEvent() {
    }

    /**
     * Argument order matters because several neighbouring parameters are Strings. Swapping
     * categoryId and categoryName, or encryptionKey and checksum, still compiles but stores each
     * value in the wrong field.
     */
    public MaterialsDownloadResourceEvent(Context context, String url, String contentId, int contentType, String categoryId,
                                          String categoryName, String contentName, String encryptionKey, String checksum, boolean isUpdate) {
        this.context = context;
        this.url = url;
        this.contentId = contentId;
        this.contentType = contentType;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.contentName = contentName;
        this.encryptionKey = encryptionKey;
        this.checksum = checksum;
        this.isUpdate = isUpdate;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public int getContentType() {
        return contentType;
    }

    public Context getContext() {
        return context;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all ten fields, including the Context and encryptionKey. Null Strings appear
        // inside their quotes, for example url='null'.
        return "MaterialsDownloadResourceEvent{context=" + context
            + ", url='" + url + '\''
            + ", contentId='" + contentId + '\''
            + ", contentType=" + contentType
            + ", categoryId='" + categoryId + '\''
            + ", categoryName='" + categoryName + '\''
            + ", contentName='" + contentName + '\''
            + ", encryptionKey='" + encryptionKey + '\''
            + ", checksum='" + checksum + '\''
            + ", isUpdate=" + isUpdate + '}';
    }
}
