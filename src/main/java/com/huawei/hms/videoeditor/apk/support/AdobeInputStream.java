/*
 * Wraps a byte array as an in-memory stream and hands it to SegmentStream, with the array's length
 * as the segment size.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class AdobeInputStream extends SegmentStream {
    static {
        "Adobe".getBytes(StandardCharsets.US_ASCII);
    }

    public AdobeInputStream(int i, byte[] bArr) throws IOException {
        super(i, bArr.length, new ByteArrayInputStream(bArr));
    }
}
