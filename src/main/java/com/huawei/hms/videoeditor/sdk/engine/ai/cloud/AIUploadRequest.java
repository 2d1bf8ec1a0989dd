/*
 * Request body describing a file to upload by size, SHA-256 text and file type, all held as
 * Strings.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIUploadRequest {
    private String fileType;
    private String resourceSize;
    private String sha256;

    /**
     * Argument order is size, hash, type, which differs from the field order, so callers must pass
     * arguments by position with care.
     */
    public AIUploadRequest(String resourceSize, String sha256, String fileType) {
        this.resourceSize = resourceSize;
        this.sha256 = sha256;
        this.fileType = fileType;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getResourceSize() {
        return this.resourceSize;
    }

    public String getSha256() {
        return this.sha256;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }
}
