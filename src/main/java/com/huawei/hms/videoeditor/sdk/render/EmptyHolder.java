package com.huawei.hms.videoeditor.sdk.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The PCM helpers of the speed processor: 16-bit little-endian bytes to samples and back, stereo mixed to mono.
 */
public final class EmptyHolder {
    public short[] byteToShort(byte[] data) {
        short[] shorts = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Each left/right pair averaged into one sample; an odd trailing sample is dropped.
     */
    public short[] stereoToMono(short[] stereo) {
        short[] mono = new short[stereo.length / 2];
        for (int i = 0, j = 0; i < mono.length; i++, j += 2) {
            mono[i] = (short) ((stereo[j] + stereo[j + 1]) / 2);
        }
        return mono;
    }

    public byte[] shortToByte(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }
}
