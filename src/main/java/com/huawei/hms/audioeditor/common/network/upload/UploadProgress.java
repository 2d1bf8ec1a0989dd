/*
 * Snapshot of one upload progress event, holding the library's progress value plus total bytes,
 * finished bytes and speed, each copied in by UploadUtil's callback. The fields are public and
 * also have getters and setters, and no range is enforced, so finishedSize is not checked against
 * totalSize.
 */
package com.huawei.hms.audioeditor.common.network.upload;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Uploads progress information entities.
 *
 */
@KeepOriginal
public class UploadProgress {
    
    // Upload progress.
    public int progress;

    // Total file size.
    public long totalSize;

    // File data that has been uploaded.
    public long finishedSize;

    // Upload speed.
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

    @Override
    public String toString() {
        // Used by the callback's per-event log line, so every progress event logs all four raw
        // values.
        return "UploadProgress{" + "progress=" + progress + ", totalSize=" + totalSize + ", finishedSize="
                + finishedSize + ", speed=" + speed + '}';
    }
}
