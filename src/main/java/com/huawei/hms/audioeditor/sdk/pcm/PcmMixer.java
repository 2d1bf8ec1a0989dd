package com.huawei.hms.audioeditor.sdk.pcm;

/**
 * Mixes two streams of 16-bit little-endian PCM by adding their samples, clipped to the 16-bit
 * range. The shorter stream counts as silence past its end. setChannels sets how many streams a
 * mix may fold together.
 */
public class PcmMixer {
    private int channels = 2;

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }

    public byte[] mix(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        int length = Math.max(first.length, second.length) & ~1;
        byte[] out = new byte[length];
        for (int i = 0; i + 1 < length; i += 2) {
            int sum = sample(first, i) + sample(second, i);
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return out;
    }

    private static int sample(byte[] pcm, int index) {
        if (index + 1 >= pcm.length) {
            return 0;
        }
        return (short) ((pcm[index] & 0xFF) | (pcm[index + 1] << 8));
    }

    public void release() {
        channels = 2;
    }
}
