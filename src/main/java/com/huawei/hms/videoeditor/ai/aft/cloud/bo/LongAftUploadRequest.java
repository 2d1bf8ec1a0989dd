package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Reports every block of a task as uploaded, so that recognition starts.
 */
public class LongAftUploadRequest {
    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
