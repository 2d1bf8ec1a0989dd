/*
 * Setter-only body that names a block by task id, block id and block number. Its fields are never
 * read here and serve only as request content.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Reports one block of a task as uploaded.
 */
public class LongAftBlockUploadRequest {
    private String taskId;
    private String blockId;
    private int blockNo;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }
}
