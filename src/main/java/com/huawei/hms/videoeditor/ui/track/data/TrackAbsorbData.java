/*
 * One snap point for dragging: its x position and the matching time offset.
 */
package com.huawei.hms.videoeditor.ui.track.data;

/**
 * 轨道吸附的数据
 *
 */
public class TrackAbsorbData {
    public TrackAbsorbData(double x, long time) {
        this.x = x;
        this.time = time;
    }

    // 吸附节点的x坐标
    public double x;
    // 吸附节点的时间偏移
    public long time;
}
