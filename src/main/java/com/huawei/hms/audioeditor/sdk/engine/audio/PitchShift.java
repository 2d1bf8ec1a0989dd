/*
 * Shifts the pitch of PCM audio through the PitchShiftJni native library, which is loaded once
 * when the class loads. The constructor obtains a native handle and a PcmConverter. shiftPitch
 * validates the input, clamps the pitch, converts bytes to shorts, runs applyShift under the lock
 * and converts the result back. After release closes the handle, applyShift returns -1 and
 * shiftPitch returns its input unchanged.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A PitchShift class
 */
public class PitchShift extends AudioProcessor {
    private static final String TAG = "PitchShift";

    public long[] handle;

    public final Object lock = new Object();

    public PcmConverter converter;

    public boolean initialized = false;

    /**
     * shiftPitch accepts only input whose byte length is a non-zero multiple of this value.
     */
    public int blockSize = 7680;

    static {
        System.loadLibrary("PitchShiftJni");
    }

    /**
     * PitchShift
     */
    public PitchShift()
    {
        SmartLog.d(TAG, "PitchShift()");
        // Handle is obtained before initialized is set, so applyShift and shiftPitch refuse work
        // until construction finishes.
        handle = pitchShiftInit();
        converter = new PcmConverter();
        initialized = true;
    }

    public final native long[] pitchShiftInit();

    public final native int pitchShiftApply(long[] handle, float pitch, short[] inBuffer, short[] outBuffer, int blockSize,
                                                                                           int channelCount);

    public final native void pitchShiftClose(long[] handle);

    /**
     * apply
     */
    public final int applyShift(float pitch, short[] inBuffer, short[] outBuffer, int blockSize, int channelCount)
    {
        // Checking initialized inside the same lock that release holds means applyShift cannot
        // call into a handle that release has already closed.
        synchronized (lock) {
            if (!initialized) {
                return -1;
            }
            int ret = pitchShiftApply(handle, pitch, inBuffer, outBuffer, blockSize, channelCount);
            return ret;
        }
    }

    /**
     * release all cache
     */
    @Override
    public void release() {
        super.release();
        synchronized (lock) {
            // The handle is closed but not nulled; the cleared initialized flag is what blocks
            // later calls.
            if (handle != null && handle.length != 0) {
                pitchShiftClose(handle);
            }
            converter = null;
            initialized = false;
        }
    }

    /**
     * Shifts the pitch of the PCM data; the pitch value is clamped to the range [0.3, 3.0].
     */
    public byte[] shiftPitch(byte[] pcmData, float pitchValue) {
        if (null == pcmData) {
            SmartLog.e(TAG, "swsApply pcmData == null");
            return null;
        }
        PcmConverter pcmConverter = converter;
        if (!initialized || pcmConverter == null || handle == null || handle.length == 0) {
            SmartLog.e(TAG, "PitchShift not initialized or initialize fail, pls init engine first!");
            return pcmData;
        }
        // Length 15360 passes because 15360 % 7680 is 0; length 1000 gives remainder 1000, so the
        // input is returned untouched.
        if (pcmData.length % blockSize != 0 || pcmData.length == 0) {
            SmartLog.e(TAG, "convertTo48000 length is " + pcmData.length);
            return pcmData;
        }
        // Clamps to [0.3, 3.0]: 5.0 becomes min(3.0, 5.0) = 3.0, and 0.1 becomes max(0.3, 0.1) =
        // 0.3.
        pitchValue = Math.max(0.3f, pitchValue);
        pitchValue = Math.min(3.0f, pitchValue);
        int channelCount = 2;
        markEffectType(channelCount);
        // Works on a copy, leaving pcmData intact for the fallback returns below.
        byte[] bytes = pcmData.clone();
        short[] inBuffer = pcmConverter.toShorts(bytes);
        short[] outBuffer = new short[inBuffer.length];
        // The whole converted buffer is passed as one block, with a fixed channel count of 2.
        int ret = applyShift(pitchValue, inBuffer, outBuffer, inBuffer.length, channelCount);
        // Any non-zero native result, including -1 after a concurrent release, falls back to the
        // unprocessed input.
        if (ret != 0) {
            return pcmData;
        }
        return pcmConverter.toBytes(outBuffer);
    }
}
