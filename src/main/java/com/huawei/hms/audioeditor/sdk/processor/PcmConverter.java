package com.huawei.hms.audioeditor.sdk.processor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts 16-bit little-endian PCM between bytes and samples. A trailing odd byte is dropped.
 */
public class PcmConverter {
    public short[] toShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public byte[] toBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }
}
