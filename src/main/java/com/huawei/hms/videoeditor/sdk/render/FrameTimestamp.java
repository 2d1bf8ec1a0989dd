package com.huawei.hms.videoeditor.sdk.render;

/**
 * One exported frame: the timeline time asked for, the source time it maps to, and the time of the frame the
 * decoder gave.
 */
public class FrameTimestamp {
    private final long timelineTime;

    private final long sourceTime;

    private final long pts;

    public FrameTimestamp(long timelineTime, long sourceTime, long pts) {
        this.timelineTime = timelineTime;
        this.sourceTime = sourceTime;
        this.pts = pts;
    }

    public long getTimelineTime() {
        return timelineTime;
    }

    public long getSourceTime() {
        return sourceTime;
    }

    public long getPts() {
        return pts;
    }
}
