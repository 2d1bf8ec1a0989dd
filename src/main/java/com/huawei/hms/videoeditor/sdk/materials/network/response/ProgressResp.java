/*
 * Holds progress figures for a transfer: an int progress value plus the finished size, total size
 * and speed as longs. Nothing here derives progress from the sizes, so whoever fills the object
 * sets each value.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Progress Response
 */
@KeepOriginal
public class ProgressResp {
    /**
     * The fields are public and also have accessors, so a direct write and a setter call update
     * the same state.
     */
    public int progress;

    public long finishedSize;

    public long totalSize;

    public long speed;

    public long getFinishedSize() {
        return finishedSize;
    }

    public int getProgress() {
        return progress;
    }

    public long getSpeed() {
        return speed;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
