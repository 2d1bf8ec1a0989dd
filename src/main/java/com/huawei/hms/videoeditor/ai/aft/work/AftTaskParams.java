/*
 * Holds the settings and running state of one upload task, shared between the split step and the
 * upload step. SplitWork reads cacheDir, maxBlockSize and resumable, and writes the block count
 * into threadCount. UploadWork reads paused, forceUpload, retryCount, uploadUrl and callbackUrl.
 * filePath identifies the task in every DAO lookup and listener callback.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftSetting;

public class AftTaskParams {
    /**
     * Path of the file that SplitWork cuts into blocks; SplitWork deletes this file once splitting
     * succeeds.
     */
    private String cacheDir;

    private String tempDir;
    private long fileSize;
    private int blockCount;

    private String fileHash;

    /**
     * Upper bound in bytes for one block; the block count is the file length divided by it,
     * rounded up.
     */
    private int maxBlockSize;

    /**
     * After splitting this holds the number of blocks, and UploadWork divides by it to report
     * progress.
     */
    private int threadCount;

    /**
     * When true, SplitWork skips splitting and returns 0 without touching the file.
     */
    private boolean resumable;

    private boolean paused;

    /**
     * Sent as the task id in every block request and stored in each block record.
     */
    private String uploadUrl;

    private int retryCount;

    /**
     * When set, each UploadWork.work call uses up one retry; reaching zero ends the task with
     * error 11113.
     */
    private boolean forceUpload;
    private String appKey;
    private String filePath;
    /**
     * UploadWork passes this value as the key for block encryption.
     */
    private String callbackUrl;
    private AIRemoteAftSetting setting;

    /**
     * Leaves appKey and setting null.
     */
    public AftTaskParams(String filePath) {
        this(null, filePath, null);
    }

    public AftTaskParams(String appKey, String filePath, AIRemoteAftSetting setting) {
        this.appKey = appKey;
        this.filePath = filePath;
        this.setting = setting;
        // Default of 30 MiB, i.e. 31,457,280 bytes; threadCount stays 1 until splitting replaces
        // it.
        this.maxBlockSize = 30 * 1024 * 1024;
        this.threadCount = 1;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public int getMaxBlockSize() {
        return maxBlockSize;
    }

    public void setMaxBlockSize(int maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getResumable() {
        return resumable;
    }

    public void setResumable(boolean upload) {
        this.resumable = upload;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean getForceUpload() {
        return forceUpload;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public AIRemoteAftSetting getSetting() {
        return setting;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
