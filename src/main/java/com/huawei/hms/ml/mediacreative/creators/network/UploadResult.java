/*
 * Pairs an int file type with a string file id. Both are set at construction and can be replaced
 * through setters.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

public class UploadResult {
    private int fileType;

    private String fileId;

    public UploadResult(int fileType, String fileId) {
        this.fileType = fileType;
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
