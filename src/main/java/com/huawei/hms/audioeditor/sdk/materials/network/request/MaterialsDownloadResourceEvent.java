package com.huawei.hms.audioeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Mutable description of one material download. The no-argument constructor leaves every field
 * null, 0 or false, so callers fill it through the setters.
 */
@KeepOriginal
public class MaterialsDownloadResourceEvent {
    /**
     * Current contextual information
     */
    private Context context;

    /**
     * The URL address
     */
    private String url;

    /**
     * The ID of the material
     */
    private String contentId;

    /**
     * The type of material
     */
    private int contentType;

    /**
     * Classification IDs of materials
     */
    private String categoryId;

    /**
     * File ID
     */
    private String fileId;

    /**
     * Download location
     */
    private String downloadDir;

    /**
     * The name of the category to which the material belongs
     */
    private String categoryName;

    /**
     * The material name
     */
    private String contentName;

    /**
     * Encryption key
     */
    private String encryptionKey;

    /**
     * checkSum
     */
    private String checksum;

    /**
     * Whether this is an update
     */
    private boolean isUpdate;

    /**
     * Instrument
     */
    private String instrument;

    /**
     * Material download object
     */
    public MaterialsDownloadResourceEvent() {
    }

    @Override
    public String toString() {
        // downloadDir and instrument are not included in this string. context is printed through
        // its own toString.
        return "MaterialsDownloadResourceEvent{" + "context=" + context + ", url='" + url + '\''
                + ", contentId='" + contentId + '\'' + ", contentType=" + contentType
                + ", categoryId='" + categoryId + '\'' + ", fileId='" + fileId + '\''
                + ", categoryName='" + categoryName + '\'' + ", contentName='" + contentName
                + '\'' + ", encryptionKey='" + encryptionKey + '\'' + ", checksum='" + checksum
                + '\'' + ", isUpdate=" + isUpdate + '}';
    }

    /**
     * Material download object
     *
     * @param context Context object
     * @param url Download link
     * @param contentId Materials ID
     * @param contentType Materials Type
     * @param categoryId Material id of the category to which the material belongs
     * @param categoryName Material classification name
     * @param contentName Material name
     * @param encryptionKey Encryption key
     * @param checksum Checksum
     * @param isUpdate Update status
     */
    public MaterialsDownloadResourceEvent(Context context, String url, String contentId, int contentType, String categoryId, String categoryName, String contentName, String encryptionKey, String checksum, boolean isUpdate) {
        // encryptionKey and checksum are adjacent String parameters, so swapping them at a call
        // site compiles without error. fileId, downloadDir and instrument are not parameters and
        // stay null until their setters run.
        this.context = context;
        this.url = url;
        this.contentId = contentId;
        this.contentType = contentType;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.contentName = contentName;
        this.checksum = checksum;
        this.encryptionKey = encryptionKey;
        this.isUpdate = isUpdate;
    }

    /**
     * Gets the classification id of the material
     *
     * @return The classification ID of the material
     */
    public String getCategoryId() {
        return this.categoryId;
    }

    /**
     *  Gets the classification name of the material
     *
     * @return The classification name of the material
     */
    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     *  Gets the checkSum
     *
     * @return checkSum
     */
    public String getCheckSum() {
        // The accessors use the CheckSum spelling, while the field and constructor parameter use
        // checksum.
        return this.checksum;
    }

    /**
     * Gets the id of the material
     *
     * @return The material id
     */
    public String getContentId() {
        return this.contentId;
    }

    /**
     * Gets the name of the material
     *
     * @return The name of the material
     */
    public String getContentName() {
        return this.contentName;
    }

    /**
     * Gets the type of the material
     *
     * @return The type of material
     */
    public int getContentType() {
        // Defaults to 0 when the object is built with the no-argument constructor.
        return this.contentType;
    }

    /**
     * Gets current contextual information
     *
     * @return Current contextual information
     */
    public Context getContext() {
        // Returns the stored reference, which may be null when the no-argument constructor was
        // used.
        return this.context;
    }


    /**
     * Gets the download location
     *
     * @return The download location
     */
    public String getDownloadDir() {
        // Only setDownloadDir assigns this, so it is null for any event not given a directory
        // explicitly.
        return this.downloadDir;
    }

    /**
     * Gets the encryption key
     *
     * @return The encryption key
     */
    public String getEncryptionKey() {
        return this.encryptionKey;
    }

    /**
     * Gets a file id
     *
     * @return The file id
     */
    public String getFileId() {
        // Null unless setFileId was called, because the full constructor does not take a file id.
        return this.fileId;
    }

    /**
     * Gets a instrument
     *
     * @return The instrument
     */
    public String getInstrument() {
        // Null unless setInstrument was called, because neither constructor sets it.
        return this.instrument;
    }

    /**
     * Gets the URL
     *
     * @return The URL
     */
    public String getUrl() {
        // Null after the no-argument constructor until setUrl or the full constructor supplies it.
        return this.url;
    }

    /**
     * Whether this is a material update
     *
     * @return Update status
     */
    public boolean isUpdate() {
        // False after the no-argument constructor unless setUpdate changes it.
        return this.isUpdate;
    }

    /**
     * Sets the classification id of the material
     *
     * @param categoryId classification id
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Set the name of the classification of the material
     *
     * @param categoryName The name of the classification of the material
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Sets the check sum
     *
     * @param checksum checksum
     */
    public void setCheckSum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Set the id of the material
     *
     * @param contentId The id of the material
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Sets the name of the material
     *
     * @param contentName The name of the material
     */
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * Sets the type of the material
     *
     * @param contentType The type of material
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Sets current contextual information
     *
     * @param context Current contextual information
     */
    public void setContext(Context context) {
        // Holds a strong reference, so the Context stays reachable for as long as this event does.
        this.context = context;
    }

    /**
     * Sets the download location
     *
     * @param downloadDir The download location
     */
    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * Sets the encryption key
     *
     * @param encryptionKey The encryption key
     */
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Sets a file id
     *
     * @param fileId A file id
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Sets a instrument
     *
     * @param instrument A instrument
     */
    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    /**
     * Sets whether this is a material update
     *
     * @param isUpdate Update status
     */
    public void setUpdate(boolean isUpdate) {
        // Named setUpdate so it pairs with the isUpdate accessor.
        this.isUpdate = isUpdate;
    }

    /**
     * Sets the URL
     *
     * @param url The URL
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
