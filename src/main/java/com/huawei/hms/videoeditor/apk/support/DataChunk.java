/*
 * Wraps a long, an int and a byte array as a SegmentBase.Segment2.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class DataChunk extends SegmentBase.Segment2 {
    public DataChunk(long j, int i, byte[] bArr) {
        super(j, i, bArr);
    }
}
