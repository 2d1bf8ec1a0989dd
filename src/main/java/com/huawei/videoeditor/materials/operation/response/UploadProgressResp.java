/*
 * Holds one snapshot of an upload's progress and prints it for logging. The four values are
 * independent: nothing here computes progress from finishedSize and totalSize or checks that they
 * agree.
 */
package com.huawei.videoeditor.materials.operation.response;

/**
 * The progress of an upload: bytes sent, percent, speed and total bytes.
 */
public class UploadProgressResp {
    private long finishedSize;

    /**
     * Held as given; no range is enforced, so values outside 0 to 100 are kept.
     */
    private int progress;

    private long speed;

    private long totalSize;

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Every field in declaration order, for logs.
        return "UploadProgressResp{finishedSize=" + finishedSize + ", progress=" + progress + ", speed=" + speed + ", totalSize=" + totalSize + '}';
    }
}
