/*
 * Data holder that adds two integer fields, state and uploadStatus, to the tutorial detail it
 * inherits; both are 0 until their setters are called.
 */
package com.huawei.hms.ml.mediacreative.network.response;

/**
 * Extended attributes of tutorials.
 *
 */
public class TutorialsDetailEx extends TutorialsDetail {
    private int state;

    private int uploadStatus;

    public int getState() {
        return state;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
