/*
 * Builds a new array with each 16-bit sample multiplied by volume and rounded; the input array is
 * left as it is.
 */
package com.huawei.hms.audioeditor.sdk.pcm;

/**
 * Scales 16-bit little-endian PCM by a volume factor, clipping to the 16-bit range.
 */
public class VolumeAdjuster {
    public byte[] adjust(byte[] pcm, float volume) {
        if (pcm == null) {
            return null;
        }
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Example: sample 20000 with volume 2.0 gives 40000, clipped below to 32767.
            int value = Math.round((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)) * volume);
            value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
            out[i] = (byte) value;
            out[i + 1] = (byte) (value >> 8);
        }
        // A lone trailing byte is copied unchanged.
        if (pcm.length % 2 != 0) {
            out[pcm.length - 1] = pcm[pcm.length - 1];
        }
        return out;
    }

    public void release() {
    }
}
