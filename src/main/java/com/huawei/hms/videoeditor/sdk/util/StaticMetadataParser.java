package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * parseStaticMeta and release do no work. The HDR static metadata always comes from the fixed
 * 25-byte table below.
 */
@KeepOriginal
public class StaticMetadataParser {
    private static final String TAG = "StaticMetadataParser";

    /**
     * Release the HDR parser.
     *
     * @return always true.
     */
    public synchronized boolean release() {
        return true;
    }

    /**
     * Parse hdr static metadata.
     *
     * @return always 0.
     */
    public synchronized int parseStaticMeta(ByteBuffer buf) {
        return 0;
    }

    /**
     * Get hdr static metadata information.
     *
     * @return buffer holding fixed static metadata bytes.
     */
    public static synchronized ByteBuffer getHdrStaticInfo() {
        byte[] staticInfo = new byte[] {0, (byte) 0xD0, (byte) 0x84, (byte) 0x80, 0x3E, (byte) 0xC2, 0x33,
                (byte) 0xC4, (byte) 0x86, 0x4C, 0x1D, (byte) 0xB8, 0x0B, 0x13, 0x3D, 0x42,
                0x40, (byte) 0xE8, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // A new array is built per call, so callers never share a buffer. The rewind is made
        // through Buffer.
        ByteBuffer staticMeta = ByteBuffer.wrap(staticInfo);
        ((Buffer) staticMeta).rewind();
        return staticMeta;
    }

}
