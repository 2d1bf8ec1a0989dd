/*
 * Holds the request fields for the upload-info call, namely resource size, an optional SHA-256
 * digest and a creator file type, and binds them to that call's fixed endpoint path through the
 * BaseEvent constructor.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class FileUploadInfoEvent extends BaseEvent {
    /**
     * Kept as an int, so the value cannot exceed Integer.MAX_VALUE.
     */
    private int resourceSize;

    private String sha256;

    private int creatorFileType;

    public FileUploadInfoEvent() {
        super("/v1/petalvideoeditor/user/creator/application/upload");
    }

    public int getCreatorFileType() {
        return creatorFileType;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public String getSha256() {
        return sha256;
    }

    public void setCreatorFileType(int creatorFileType) {
        this.creatorFileType = creatorFileType;
    }

    public void setResourceSize(int resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }
}
