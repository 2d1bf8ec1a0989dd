package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Queries the result of a long recognition task.
 */
public class LongAftRequest {
    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
