/*
 * Request body pairing an uploaded file id with an integer material id; both are set in the
 * constructor and can be replaced through setters.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIStartRequest {
    private String fileId;
    private int materialId;

    public AIStartRequest(String fileId, int materialId) {
        this.fileId = fileId;
        this.materialId = materialId;
    }

    public String getFileId() {
        return this.fileId;
    }

    public int getMaterialId() {
        return this.materialId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }
}
