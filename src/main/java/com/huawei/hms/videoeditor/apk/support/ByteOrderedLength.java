/*
 * Holds an immutable byte order and length pair as a segment whose base is always built with 0 and
 * 8.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.nio.ByteOrder;

public final class ByteOrderedLength extends SegmentBase {

    public final ByteOrder byteOrder;

    public final long length;

    public ByteOrderedLength(ByteOrder byteOrder, long length) {
        super(0L, 8);
        this.byteOrder = byteOrder;
        this.length = length;
    }
}
