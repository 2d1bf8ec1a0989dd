package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftSetting;

/**
 * A long recognition task as it passes through the work steps: the audio's uri, the local task
 * number and settings, then what the steps learn (the task's cache folder, the local copy of the
 * audio and its format, the server task id, block size and key).
 */
public class LongContent {
    private final String uri;

    private final String taskNum;

    private final AIRemoteAftSetting recognizeConfig;

    private String filePath;

    private String localPath;

    private String encoding;

    private int sampleRate;

    private long audioLength;

    private String taskId;

    private int blockSize;

    private String secretKey;

    private boolean finished;

    public LongContent(String uri, String taskNum, AIRemoteAftSetting recognizeConfig) {
        this.uri = uri;
        this.taskNum = taskNum;
        this.recognizeConfig = recognizeConfig;
    }

    public String getUri() {
        return uri;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public AIRemoteAftSetting getRecognizeConfig() {
        return recognizeConfig;
    }

    /**
     * The task's cache folder.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Folder that receives the local copy of the audio: the task's cache folder.
     */
    public String getLocalDir() {
        return filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
