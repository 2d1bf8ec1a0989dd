package com.huawei.hms.videoeditor.apk.support;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.n;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 *  An abstraction for {@link MediaCodec}.
 */
public interface MediaCodecAdapter {
    /**
     *   Codec deployment.
     */
    final class CodecConfiguration {
        public final DecoderInfo codecInfo;
        public final MediaFormat mediaFormat;
        public final n format;
        /**
         * May be null. MediaCodec then delivers output in buffers instead of rendering to a
         * surface.
         */
        @Nullable
        public final Surface surface;
        /**
         * Null when the content needs no decryption.
         */
        @Nullable
        public final MediaCrypto crypto;

        /**
         * Holds the values as given. Nothing is checked or copied here.
         */
        public CodecConfiguration(
            DecoderInfo codecInfo,
            MediaFormat mediaFormat,
            n format,
            @Nullable Surface surface,
            @Nullable MediaCrypto crypto) {
            this.codecInfo = codecInfo;
            this.mediaFormat = mediaFormat;
            this.format = format;
            this.surface = surface;
            this.crypto = crypto;
        }
    }

    /**
     * Creates a {@link MediaCodecAdapter} for a given CodecConfiguration
     */
    interface MediaCodecFactory {
        /**
         * Create codec for given configuration.
         *
         * @param configuration the configuration to use to create Codec.
         * @return the created codec.
         * @throws IOException if the creation of codec failed.
         */
        MediaCodecAdapter createCodec(CodecConfiguration configuration) throws IOException;
    }

    /**
     * Listener passed to {@link #setOnFrameRenderedListener(OnFrameRenderedListener, Handler)}.
     */
    interface OnFrameRenderedListener {
    }

    /**
     * Returns the next available input buffer index from the codec.
     *
     * @return the next available input buffer index
     */
    int dequeueInputBufferIndex();

    /**
     * Returns the next available output buffer index from the codec, along with the buffer information.
     *
     * @param info the buffer information to populate
     * @return the next available output buffer index
     */
    int dequeueOutputBufferIndex(MediaCodec.BufferInfo info);

    /**
     * Returns the output format for the codec.
     */
    MediaFormat getOutputFormat();

    /**
     * Submit an input buffer to codec.
     *
     * @param index the index of the input buffer
     * @param offset the start offset in bytes of the input buffer
     * @param presentationTimeUs the presentation time, in microseconds, for the buffer
     * @param size the size in bytes of the input buffer
     */
    void queueInputBuffer(int index, int offset, long presentationTimeUs, int size);

    /**
     * Submit an input buffer with encryption scheme to codec.
     */
    void queueSecureInputBuffer(int index, CryptoInfo info, long presentationTimeUs);

    /**
     * Releases the input or output buffer back to the codec.
     */
    void releaseOutputBuffer(int index);

    /**
     * Releases the current output buffer back to codec and renders it
     */
    @RequiresApi(21)
    void releaseOutputBufferAtTime(int index, long renderTimeStamp);

    /**
     * Sets the output surface for the codec.
     */
    @RequiresApi(23)
    void setOutputSurface(Surface surface);

    /**
     * Marks whether the output is rendered onto the set surface.
     */
    void setOutputSurfaceEnabled(int index, boolean isEnabled);

    /**
     * Starts the codec
     */
    void start();

    /**
     * Instantly returns all the input and output buffers back to codec.
     */
    void flush();

    /**
     * Immediately stops and releases the codec.
     */
    void release();

    /**
     * Returns the Input buffer for a dequeued index.
     */
    @Nullable
    ByteBuffer getInputBuffer(int index);

    /**
     * Returns the Output buffer for a dequeued index.
     */
    @Nullable
    ByteBuffer getOutputBuffer(int index);

    /**
     * registers a callback to be invoked when a buffer has been
     * rendered on an output surface.
     */
    @RequiresApi(23)
    void setOnFrameRenderedListener(OnFrameRenderedListener listener, Handler handler);

    /**
     * Parameters for MediaCodecAdapter
     */
    @RequiresApi(19)
    void setParameters(Bundle params);
}
