/*
 * A plain holder for one upload block's row, with no logic. The seven-argument constructor copies
 * its values into the matching fields, and every other member reads or writes exactly one field.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

/**
 * One block of a long recognition upload, as stored in the split_file table: its plain and
 * encrypted files, number (from 1), server block id and status (0 pending, 1 uploaded).
 */
public class SplitFileInfo {
    private String uri;

    private String taskNum;

    private String taskId;

    private int status;

    private int blockNo;

    private String blockPath;

    private String encryptPath;

    /**
     * Not set by any constructor, so it stays null until setBlockKey is called.
     */
    private String blockKey;

    /**
     * Not set by any constructor, so it stays 0 until setExpireTime is called. Code that reads it
     * must tell 0 apart from a real time.
     */
    private long expireTime;

    /**
     * The no-argument form leaves every field at its Java default: null strings and zero numbers.
     * That includes status 0 and blockNo 0, and block numbers start at 1.
     */
    public SplitFileInfo() {
    }

    /**
     * Fills seven of the nine fields. blockKey and expireTime must be set afterwards if the caller
     * needs them.
     */
    public SplitFileInfo(String uri, String taskNum, String taskId, int status, int blockNo, String blockPath,
        String encryptPath) {
        this.uri = uri;
        this.taskNum = taskNum;
        this.taskId = taskId;
        this.status = status;
        this.blockNo = blockNo;
        this.blockPath = blockPath;
        this.encryptPath = encryptPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public String getBlockPath() {
        return blockPath;
    }

    public void setBlockPath(String blockPath) {
        this.blockPath = blockPath;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String getBlockKey() {
        return blockKey;
    }

    public void setBlockKey(String blockKey) {
        this.blockKey = blockKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
