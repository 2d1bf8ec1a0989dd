/*
 * Describes one timed animation effect: its action, its start and end in seconds, and reverse,
 * zoom, move and type flags. The package-private setters return this so calls can be chained, as
 * in new SegmentInfo(type).setType(TYPE_POST). copy() builds a new instance carrying all seven
 * fields.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.util.Copyable;

public class SegmentInfo implements Copyable<SegmentInfo> {
    public static final int TYPE_PRE = 1;
    public static final int TYPE_MID = 2;
    public static final int TYPE_POST = 3;

    /**
     * Values for move; the same numbers are reused by the ZOOM and TYPE groups, so the field
     * decides which group applies.
     */
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_RIGHT = 2;
    public static final int MOVE_UP = 3;
    public static final int MOVE_DOWN = 4;

    public static final int ZOOM_IN = 1;
    public static final int ZOOM_OUT = 2;

    /**
     * animation type.
     */
    public AnimType action;

    /**
     * effect start time.
     */
    public double startTimeSec;

    /**
     * effect end time.
     */
    public double endTimeSec;

    /**
     * use reverse effect or not, default false.
     */
    public boolean reverse = false;

    /**
     * zoom type. value: {@link #ZOOM_IN} or {@link #ZOOM_OUT}
     */
    public int zoom;

    /**
     * Position of the effect within its segment: TYPE_PRE, TYPE_MID or TYPE_POST, set through
     * setType.
     */
    public int type;

    /**
     * Pan motion.
     */
    public int move;

    public SegmentInfo(AnimType action) {
        this.action = action;
    }

    @Override
    public SegmentInfo copy() {
        // The new instance points to the same action object and copies the primitive fields, so
        // later changes to the copy's times or flags leave the source unchanged.
        SegmentInfo info = new SegmentInfo(action);
        info.reverse = reverse;

        info.startTimeSec = startTimeSec;
        info.endTimeSec = endTimeSec;
        info.type = type;
        info.move = move;
        info.zoom = zoom;

        return info;
    }

    SegmentInfo setMove(int move) {
        this.move = move;
        return this;
    }

    SegmentInfo setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    SegmentInfo setType(int type) {
        this.type = type;
        return this;
    }

    SegmentInfo setZoom(int zoom) {
        this.zoom = zoom;
        return this;
    }
}
