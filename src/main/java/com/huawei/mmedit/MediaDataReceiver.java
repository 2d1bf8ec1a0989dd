/*
 * Contract for consumers of a sender's data: track formats, EGL setup and teardown, and compressed
 * samples tagged as audio or video, each returning an int status.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MediaDataReceiver {
    int destroyEgl();

    int initEgl();

    int onDataReceive(MediaCodec.BufferInfo info, ByteBuffer buf, StreamType type);

    int setMediaFormat(MediaFormat mMediaFormat);

    enum StreamType {
        AudioStream, VideoStream
    }
}
