/*
 * Carries the outcome of a cloud task: an output file path, queue position text, queue time, and
 * flags for cached and finished. Fields default to false, null and 0 until set.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudResult {
    private boolean isCache;
    private boolean isFinish;

    private String filePath;

    /**
     * Kept as a String while queueTime is an int, so the two are not interchangeable without
     * parsing.
     */
    private String queueNum;

    private int queueTime;

    public String getFilePath() {
        return filePath;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public int getQueueTime() {
        return queueTime;
    }

    public boolean isCache() {
        return isCache;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public void setQueueTime(int queueTime) {
        this.queueTime = queueTime;
    }
}
