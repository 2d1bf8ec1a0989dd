/*
 * Adapts one Android MediaCodec decoder to the MediaCodecWrapper interface. initDecoder must run
 * first and succeed, because it creates, configures and starts the codec. Every other method calls
 * straight into that codec, so before initDecoder, or after release clears it, they throw
 * NullPointerException. Both dequeue calls wait at most TIMEOUT_US and return a negative index
 * when nothing is ready in that time.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The system MediaCodec decoder behind MediaCodecWrapper. initDecoder configures and starts it;
 * buffer calls wait up to 10 ms.
 */
public class HwVideoDecoder implements MediaCodecWrapper {
    private static final String TAG = "HwVideoDecoder";

    /**
     * 10 000 µs, that is 10 ms, used as the wait for both input and output dequeues.
     */
    private static final long TIMEOUT_US = 10000L;

    private MediaCodec codec;

    /**
     * Returns false instead of throwing when no decoder exists for the MIME type, the format is
     * rejected, or the codec is in the wrong state; the error is logged. With a non-null surface,
     * decoded frames are rendered to it rather than read from output buffers.
     */
    public final boolean initDecoder(MediaFormat mediaFormat, Surface surface) {
        try {
            codec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(mediaFormat, surface, null, 0);
            codec.start();
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            SmartLog.e(TAG, "initDecoder failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public final int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo) {
        return codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
    }

    @Override
    public final ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    @Override
    public final int getInputBufferIndex() {
        return codec.dequeueInputBuffer(TIMEOUT_US);
    }

    @Override
    public final MediaFormat getOutputFormat(int index) {
        // A non-negative index asks for the format of that output buffer. A negative one, such as
        // a dequeue status code, falls back to the codec's current output format.
        return index >= 0 ? codec.getOutputFormat(index) : codec.getOutputFormat();
    }

    @Override
    public final void queueInputBuffer(int index, int size, long presentationTimeUs, int flags) {
        // The data always starts at offset 0 of the input buffer.
        codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public final void release() {
        if (codec == null) {
            return;
        }
        // stop can throw if the codec was never started or is in an error state. The exception is
        // only logged, so release still runs and codec is cleared, which makes a second release a
        // no-op.
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            SmartLog.w(TAG, "stop failed: " + e.getMessage());
        }
        codec.release();
        codec = null;
    }

    @Override
    public final void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public final void flush() {
        codec.flush();
    }

    @Override
    public final void start() {
        codec.start();
    }

    @Override
    public final void stop() {
        codec.stop();
    }
}
