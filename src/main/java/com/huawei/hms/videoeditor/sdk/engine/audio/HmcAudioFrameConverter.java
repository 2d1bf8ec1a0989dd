/*
 * Wraps a native converter that turns PCM from a given source format, channel layout and rate into
 * the given destination layout and rate. The destination sample format is fixed by
 * AudioFormatMapper.toNative(2). create returns null when no native handle is made. convert and
 * destroy share a lock, and after destroy convert logs a warning and returns null.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.AudioFormatMapper;

public class HmcAudioFrameConverter {

    private long nativeHandle = 0L;

    private final Object lock = new Object();

    private native long nativeCreate(int srcFmt, int srcChLayout, int srcSampleRate, int dstFmt, int dstChLayout, int dstSampleRate);

    private native byte[] nativeConvert(long mHandle, byte[] data);

    private native void nativeDestroy(long mHandle);

    public static HmcAudioFrameConverter create(int srcSampleFmt, int srcChLayout, int srcSampleRate, int dstChLayout, int dstSampleRate) {
        HmcAudioFrameConverter converter = new HmcAudioFrameConverter();
        // The source format is one-based here; 0 means no format was given
        if (srcSampleFmt == 0) {
            throw new NullPointerException();
        }
        // Subtracting one maps the one-based source format onto the native index, so 1 becomes 0
        // and 3 becomes 2. Every other argument is passed through unchanged.
        converter.nativeHandle = converter.nativeCreate(
                srcSampleFmt - 1,
                srcChLayout,
                srcSampleRate, AudioFormatMapper.toNative(2),
                dstChLayout, dstSampleRate);

        if (converter.nativeHandle == 0L) {
            SmartLog.w("HmcAudioFrameConverter", "failed to init converter");
            return null;
        }
        return converter;
    }

    public final byte[] convert(byte[] data) {
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("HmcAudioFrameConverter", "mNativeHandle is null");
                return null;
            }
            // The returned array comes straight from the native side. When the source and
            // destination rates or layouts differ, its length need not match the input.
            return nativeConvert(nativeHandle, data);
        }
    }

    public final void destroy() {
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("HmcAudioFrameConverter", "mNativeHandle is null");
                return;
            }
            nativeDestroy(nativeHandle);
            nativeHandle = 0L;
        }
    }
}
