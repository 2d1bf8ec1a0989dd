/*
 * Mutable holder for one row of the "aft_upload_file" table, with one field per column and plain
 * getters and setters without checks. UploadFileDao writes every numeric field unconditionally and
 * each String field only when it is non-null. Reading back, it leaves a String null when the
 * column is empty or holds "null". Unset numeric fields read as 0, and unset Strings as null.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

public class UploadFileInfo {
    /**
     * Stored in the create_time column.
     */
    private long createTime;
    /**
     * getExpiredFiles compares this to System.currentTimeMillis(), so it is treated as epoch
     * milliseconds.
     */
    private long expireTime;
    private long fileLength;
    /**
     * getPendingByUri selects rows whose status is below 1.
     */
    private int status;
    /**
     * Stored in the split_counts column.
     */
    private int splitCounts;
    private int blockSize;
    /**
     * Stored in the upload_num column.
     */
    private int uploadNum;
    /**
     * getPendingByUri matches rows on this value.
     */
    private String uri;
    /**
     * UploadFileDao's upsert, lookup and delete are all keyed on this value, so it should be
     * non-empty before saving.
     */
    private String taskNum;
    private String taskId;
    private String contentHash;
    private String contentMd;
    private String path;
    /**
     * Written to and read from the secretKey column as given, with no transformation in
     * UploadFileDao.
     */
    private String secretKey;
    private String encoding;
    private int sampleRate;
    private int bitDepth;
    /**
     * Stored in the audio_length column.
     */
    private long audioLength;

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public String getContentHash() {
        return this.contentHash;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getAudioLength() {
        return this.audioLength;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getContentMd() {
        return this.contentMd;
    }

    public void setContentMd(String contentMd) {
        this.contentMd = contentMd;
    }

    public void setUploadNum(int uploadNum) {
        this.uploadNum = uploadNum;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSplitCounts(int splitCounts) {
        this.splitCounts = splitCounts;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public String getPath() {
        return this.path;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public int getSplitCounts() {
        return this.splitCounts;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTaskNum() {
        return this.taskNum;
    }

    public int getUploadNum() {
        return this.uploadNum;
    }

    public String getUri() {
        return this.uri;
    }
}
