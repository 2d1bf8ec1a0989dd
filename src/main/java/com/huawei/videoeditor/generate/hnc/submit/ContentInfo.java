/*
 * Carries the fields of one content submission as plain strings set and read through accessors;
 * nothing is derived or validated here, so every field stays null until set, and the caller must
 * fill the file id from an earlier upload before submitting.
 */
package com.huawei.videoeditor.generate.hnc.submit;

/**
 * One content submitted to the HNC gateway: its id and title, the provider and source, and the uploaded file.
 */
public class ContentInfo {
    private String contentId;

    private String title;

    private String cpId;

    private String sourceId;

    private String sourceName;

    /**
     * Ties the content to an uploaded file only by this id string; the class does not look the
     * file up or check that it exists.
     */
    private String fileId;

    /**
     * Set and read like the other fields, with no format check.
     */
    private String uploadAuthCode;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploadAuthCode() {
        return uploadAuthCode;
    }

    public void setUploadAuthCode(String uploadAuthCode) {
        this.uploadAuthCode = uploadAuthCode;
    }

    @Override
    public String toString() {
        // Prints all seven fields, the upload auth code included; any unset field shows as null.
        return "ContentInfo{contentId=" + contentId + ", title=" + title + ", cpId=" + cpId + ", sourceId=" + sourceId + ", sourceName=" + sourceName + ", fileId=" + fileId + ", uploadAuthCode=" + uploadAuthCode + '}';
    }
}
