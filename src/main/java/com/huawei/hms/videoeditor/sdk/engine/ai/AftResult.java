package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;

/**
 * One piece of audio sent for speech recognition: its place, its time span, the file it was saved to, the task it
 * was sent as, and the text that came back.
 */
public class AftResult {
    private int index;

    private int assetIndex;

    private long startTime;

    private long endTime;

    private String wavFilePath;

    private String taskId;

    private AIRemoteAftResult result;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAssetIndex() {
        return assetIndex;
    }

    public void setAssetIndex(int assetIndex) {
        this.assetIndex = assetIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getWavFilePath() {
        return wavFilePath;
    }

    public void setWavFilePath(String wavFilePath) {
        this.wavFilePath = wavFilePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public AIRemoteAftResult getResult() {
        return result;
    }

    public void setResult(AIRemoteAftResult result) {
        this.result = result;
    }
}
