/*
 * Carries the description of one upload file as five plain strings that the caller sets and reads
 * back; nothing is checked or computed here, so each field stays null until its setter runs.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

/**
 * One file to upload to the HNC gateway: name, size, id, content hash and type.
 */
public class FileInfo {
    private String fileName;

    /**
     * The size is held as text, not a number, so the caller turns it into a string before setting
     * it.
     */
    private String fileSize;

    private String fileId;

    private String fileValidationCode;

    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileValidationCode() {
        return fileValidationCode;
    }

    public void setFileValidationCode(String fileValidationCode) {
        this.fileValidationCode = fileValidationCode;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        // Lists all five fields for logging; a field never set prints as the word null.
        return "FileInfo{fileName=" + fileName + ", fileSize=" + fileSize + ", fileId=" + fileId + ", fileValidationCode=" + fileValidationCode + ", fileType=" + fileType + '}';
    }
}
