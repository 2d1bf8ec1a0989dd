/*
 * Holds an immutable pair of int start and end values read back through getters; their order is
 * not checked.
 */
package com.huawei.videolib;

public class Segment {

    private final int mEnd;
    private final int mStart;

    public Segment(int start, int end) {

        mStart = start;
        mEnd = end;
    }

    public int getEnd() {
        return this.mEnd;
    }

    public int getStart() {
        return this.mStart;
    }
}
