/*
 * Carries one progress snapshot from the network kit to an upload listener. The upload callbacks
 * fill a new instance through its setters on each progress event and log it with toString before
 * passing it on. The fields are public, so they can also be read or written directly without the
 * accessors.
 */
package com.huawei.hms.videoeditor.common.network.upload;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadProgress {

    /**
     * The progress percentages of the attachment that has been uploaded.
     */
    public int progress;

    /**
     * Total size of the attachment.
     */
    public long totalSize;

    /**
     * Total size of the attachment that has been uploaded.
     */
    public long finishedSize;

    /**
     * Upload speed.
     */
    public long speed;

    /**
     * Renders all four fields on one line, for example UploadProgress{progress=50, totalSize=2048,
     * finishedSize=1024, speed=300}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("UploadProgress{");
        builder.append("progress=").append(progress).append(", ");
        builder.append("totalSize=").append(totalSize).append(", ");
        builder.append("finishedSize=").append(finishedSize).append(", ");
        builder.append("speed=").append(speed).append('}');
        return builder.toString();
    }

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

    /**
     * The percentage is kept as an int, while the sizes and the speed are longs.
     */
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
