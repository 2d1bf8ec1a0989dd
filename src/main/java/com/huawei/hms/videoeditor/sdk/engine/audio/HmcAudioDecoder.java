/*
 * Wraps a native audio decoder that is identified by a long handle. The constructor opens the path
 * natively, and decodeFrame and seekTo then drive that handle. onDecodeBuffer and onDecodeError
 * pass decoded PCM and errors on to the IAudioDecodeCallback given at construction. A handle of 0
 * means not opened or already released. decodeFrame, seekTo and the release task each check the
 * handle under the shared lock, so decoding, seeking and release never overlap.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.bean.AudioInfos;

@KeepOriginal
public class HmcAudioDecoder {
    /**
     * The handle stays 0 if nativeInit returns 0. In that case decodeFrame and seekTo do nothing
     * and report no error.
     */
    private long mNativeAudioDecoderHandle = 0;

    private final Object lock = new Object();

    private final IAudioDecodeCallback mDecodeCallback;

    public HmcAudioDecoder(String path, IAudioDecodeCallback callback) {
        mDecodeCallback = callback;
        mNativeAudioDecoderHandle = nativeInit(path);
    }

    private native long nativeInit(String path);

    private native void nativeDecodeFrame(long handle);

    private native void nativeSeekTo(long handle, long timestamp);

    private native void nativeUnInit(long handle);

    public static native AudioInfos getAudioInfo(String path);

    public void decodeFrame() {
        synchronized (lock) {
            if (mNativeAudioDecoderHandle == 0L) {
                return;
            }
            nativeDecodeFrame(mNativeAudioDecoderHandle);
        }
    }

    public void seekTo(long timestamp) {
        synchronized (lock) {
            if (mNativeAudioDecoderHandle == 0L) {
                return;
            }
            nativeSeekTo(mNativeAudioDecoderHandle, timestamp);
        }

    }

    public void unInit() {
        // Teardown runs on a pool thread, so it may finish after unInit returns. The task waits
        // for the lock, so a decodeFrame already in progress completes first. A second unInit
        // finds the handle at 0 and returns.
        HveCachedPool.submit(
            "AudioDecoder_UnInit", () -> {
                synchronized (lock) {
                    if (mNativeAudioDecoderHandle == 0L) {
                        return;
                    }
                    nativeUnInit(mNativeAudioDecoderHandle);
                    // Clearing the handle turns later decodeFrame, seekTo and unInit calls into
                    // no-ops instead of reusing a freed native object.
                    mNativeAudioDecoderHandle = 0L;
                }
            });
    }

    public void onDecodeBuffer(byte[] buffer, int len, long timestamp) {
        // With a null callback, decoded buffers and errors are silently dropped.
        if (mDecodeCallback != null) {
            mDecodeCallback.onDecodeBuffer(buffer, len, timestamp);
        }
    }

    public void onDecodeError(int error, String msg) {
        if (mDecodeCallback != null) {
            mDecodeCallback.onDecodeError(error, msg);
        }
    }
}
