package com.huawei.videoeditor.generate.viewmodel;

/**
 * The state of an HDR to SDR conversion of an upload video: upload type, status (Hdr2SdrViewModel.SUCCESS and the like), percent and the converted file.
 */
public class TransferBean {
    private String type;

    private int status;

    private int progress;

    private String filePath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "TransferBean{type=" + type + ", status=" + status + ", progress=" + progress + ", filePath=" + filePath + '}';
    }
}
