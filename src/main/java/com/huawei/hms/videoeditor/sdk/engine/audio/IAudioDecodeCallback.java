package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Audio decoding callback interface
 *
 */
@KeepOriginal
public interface IAudioDecodeCallback {
    /**
     * Called back with a decoded audio buffer
     *
     * @param buffer Buffer
     * @param len Buffer size, unit byte
     * @param timestamp Timestamp
     */
    void onDecodeBuffer(byte[] buffer, int len, long timestamp);

    /**
     * Audio decoding error callback interface
     *
     * @param error Error code
     * @param msg msg information
     */
    void onDecodeError(int error, String msg);
}
