/*
 * Immutable pair of start and end times held as doubles, with no check that start comes before
 * end.
 */
package com.huawei.videolib;

public class HighlighSegment {
    protected final double mStart;
    protected final double mEnd;

    public HighlighSegment(double start, double end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public double getEnd() {
        return this.mEnd;
    }

    public double getStart() {
        return this.mStart;
    }
}
