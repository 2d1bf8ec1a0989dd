/*
 * Setter-only body that identifies one block of a task by task id, block number, byte length and
 * hash. None of its fields are read back in this code, so they serve only as request content.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Asks where to upload one encrypted block of a task.
 */
public class LongAftBlockRequest {
    private String taskId;
    private int blockNo;
    private long blockLength;
    private String blockHash;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public void setBlockLength(long blockLength) {
        this.blockLength = blockLength;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }
}
