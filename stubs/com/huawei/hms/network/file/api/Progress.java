// Stand-in for the network kit file service's progress report (com.huawei.hms.network.file.api.Progress).
package com.huawei.hms.network.file.api;

public class Progress {
    private final long totalSize;

    private final long finishedSize;

    private final long speed;

    public Progress(long totalSize, long finishedSize, long speed) {
        this.totalSize = totalSize;
        this.finishedSize = finishedSize;
        this.speed = speed;
    }

    /**
     * Percent done, 0 to 100; 0 while the total is unknown.
     */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) (finishedSize * 100 / totalSize);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    /**
     * Bytes a second.
     */
    public long getSpeed() {
        return speed;
    }
}
