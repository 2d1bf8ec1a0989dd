/*
 * Holds one download update for a template: a status code, a progress integer, a
 * MaterialsException, the MaterialsCutContent and a decompression path. Each field is set
 * independently through its setter, so which fields are filled depends on the caller. Unset
 * references stay null and the ints stay 0.
 */
package com.huawei.hms.videoeditor.ui.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

public class TemplateDownStatusBean {
    /**
     * Any int is accepted, with no check that it is one of the TemplateDownStatus codes.
     */
    private int downStatus;
    private MaterialsException exception;
    /**
     * Stored as given, with no range enforced.
     */
    private int progress;
    private MaterialsCutContent data;
    private String decompressPath;

    public MaterialsCutContent getData() {
        return data;
    }

    public String getDecompressPath() {
        return decompressPath;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public MaterialsException getException() {
        return exception;
    }

    public int getProgress() {
        return progress;
    }

    public void setData(MaterialsCutContent content) {
        this.data = content;
    }

    public void setDecompressPath(String decompressPath) {
        this.decompressPath = decompressPath;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public void setException(MaterialsException exception) {
        this.exception = exception;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
