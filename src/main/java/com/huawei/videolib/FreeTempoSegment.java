/*
 * Time segment that also carries a mutable play type. The field starts at NORMAL, but the
 * constructor argument overwrites it and may be null; toString prints the start, end and play
 * type.
 */
package com.huawei.videolib;

public class FreeTempoSegment extends HighlighSegment {
    protected FreeTempoPlayType mPlayType = FreeTempoPlayType.NORMAL;

    public FreeTempoSegment(double start, double end, FreeTempoPlayType playType) {
        super(start, end);
        this.mPlayType = playType;
    }

    public FreeTempoPlayType getPlayType() {
        return mPlayType;
    }

    public void setPlayType(FreeTempoPlayType playType) {
        this.mPlayType = playType;
    }

    public String toString() {
        return  "start:" + this.mStart + " end:" + this.mEnd + " playType:" + this.mPlayType;
    }
}
