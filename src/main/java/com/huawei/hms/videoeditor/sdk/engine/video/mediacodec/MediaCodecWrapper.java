/*
 * Declares the operations a wrapper around an Android MediaCodec offers: looking up and queueing
 * input buffers, dequeuing and releasing output buffers, reading the output format, and start,
 * stop, flush and release, plus a listener for start and stop events.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MediaCodecWrapper {

    public interface CodecListener {
        void onStart();

        void onStop();
    }

    int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo);

    ByteBuffer getInputBuffer(int index);

    int getInputBufferIndex();

    MediaFormat getOutputFormat(int index);

    void queueInputBuffer(int index, int size, long presentationTimeUs, int flags);

    void release();

    void releaseOutputBuffer(int index, boolean render);

    void flush();

    void start();

    void stop();
}
