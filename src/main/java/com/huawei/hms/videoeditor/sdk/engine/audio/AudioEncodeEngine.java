/*
 * Turns PCM handed over through collectPcm into AAC in an MPEG-4 file. prepare configures the
 * encoder and the muxer; collectPcm copies each frame into encoder input buffers with timestamps
 * derived from byte counts; drain moves encoded output into the muxer and starts the muxer once
 * the encoder reports its output format. finish queues end of stream, drains until the encoder's
 * final buffer and stops the muxer, while cancel releases everything and deletes the file. The
 * public methods are synchronized, so frames, finish, cancel and release never touch the codec at
 * the same time, and collectPcm does nothing until prepare has made the codec.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.RawFrame;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the timeline's mixed PCM (16 bit, stereo, 44100 Hz) into an AAC file, chunk by chunk as the export hands it
 * over.
 */
public class AudioEncodeEngine {
    private static final String TAG = "AudioEncodeEngine";

    /**
     * With two channels of 16-bit samples this gives 176400 bytes per second, the divisor in the
     * timestamp maths.
     */
    private static final int SAMPLE_RATE = 44100;

    private static final int CHANNELS = 2;

    /**
     * Target AAC bit rate in bits per second.
     */
    private static final int BIT_RATE = 128000;

    /**
     * Wait of 10 ms for input buffers, and for output buffers while draining at end of stream.
     */
    private static final long TIMEOUT_US = 10000L;

    private Builder2 builder;

    private MediaCodec codec;

    private MediaMuxer muxer;

    /**
     * Stays -1 until the encoder reports its output format and drain adds the track.
     */
    private int trackIndex = -1;

    /**
     * The muxer only takes samples after start, so encoded data drained before that point is
     * dropped.
     */
    private boolean muxerStarted;

    /**
     * Total PCM bytes queued so far; at 176400 bytes per second, 1764000 bytes is ten seconds of
     * audio.
     */
    private long queuedPcmBytes;

    /**
     * Once set, collectPcm and finish stop doing work.
     */
    private volatile boolean canceled;

    /**
     * Lets finish run only once and makes collectPcm return afterwards.
     */
    private boolean finished;

    /**
     * Told of the end of an audio export.
     */
    public interface EncodeCallback {
        void onFileCompleted(String path);

        void onEncodeEnd();

        void onError(int errCode, String errMsg);
    }

    /**
     * Where and how long to encode.
     */
    public static class Builder2 {
        private String outputPath;

        private long segmentDuration;

        private EncodeCallback callback;

        private boolean audioEnabled;

        public Builder2 setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder2 setSegmentDuration(long segmentDuration) {
            this.segmentDuration = segmentDuration;
            return this;
        }

        public Builder2 setCallback(EncodeCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder2 enableAudio() {
            this.audioEnabled = true;
            return this;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public long getSegmentDuration() {
            return segmentDuration;
        }

        public boolean isAudioEnabled() {
            return audioEnabled;
        }
    }

    public AudioEncodeEngine setBuilder(Builder2 builder) {
        this.builder = builder;
        return this;
    }

    public Builder2 getBuilder() {
        return builder;
    }

    /**
     * Makes the encoder and the file. IOException when the file or the encoder can't be made.
     */
    public synchronized void prepare() throws IOException {
        // Checked before anything is made, so a missing path leaves the codec and muxer unset.
        if (builder == null || builder.outputPath == null) {
            throw new IllegalArgumentException("no output path");
        }
        File parent = new File(builder.outputPath).getParentFile();
        // Creates missing parent folders; an existing folder, or a path with no parent, is left
        // alone.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create the output folder");
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Max input size of one second of 16-bit stereo audio, 176400 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE_RATE * CHANNELS * 2);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // Made after the encoder has started; if this throws, the running encoder stays in codec
        // until release frees it.
        muxer = new MediaMuxer(builder.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized long getQueuedPcmBytes() {
        return queuedPcmBytes;
    }

    /**
     * Encodes the clip's PCM, taken at startTime (ms) of the timeline.
     */
    public synchronized void collectPcm(AudioClip clip, long startTime) {
        if (canceled || finished || codec == null || clip == null || clip.getFrames() == null) {
            return;
        }
        // Timeline milliseconds are turned into microseconds, the codec's time unit.
        long presentationUs = startTime * 1000L;
        for (RawFrame frame : clip.getFrames()) {
            byte[] pcm = frame == null ? null : frame.getData();
            if (pcm == null) {
                continue;
            }
            int offset = 0;
            // A frame larger than one input buffer is split over several buffers.
            while (offset < pcm.length) {
                int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                // With no free input buffer, output is drained so the encoder can free input, and
                // the loop tries again; it ends only once the whole frame is queued.
                if (inputIndex < 0) {
                    drain(false);
                    continue;
                }
                ByteBuffer input = codec.getInputBuffer(inputIndex);
                // Fills whichever is smaller: the space left in the buffer or the rest of the
                // frame.
                int size = Math.min(input.remaining(), pcm.length - offset);
                input.put(pcm, offset, size);
                // Each piece's time is the frame start plus the bytes before it at 176400 bytes
                // per second; an offset of 17640 adds 100000 us.
                long ptsUs = presentationUs + offset * 1000000L / (SAMPLE_RATE * CHANNELS * 2);
                codec.queueInputBuffer(inputIndex, 0, size, ptsUs, 0);
                offset += size;
                // Drained without waiting after each piece, so encoded output does not back up.
                drain(false);
            }
            // the next frame follows this one on the timeline
            presentationUs += pcm.length * 1000000L / (SAMPLE_RATE * CHANNELS * 2);
            queuedPcmBytes += pcm.length;
        }
    }

    /**
     * Moves every ready output buffer to the muxer. Without endOfStream it returns as soon as none
     * is ready; with it, it keeps waiting in 10 ms steps until the buffer flagged end of stream
     * comes out.
     */
    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int outputIndex = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0L);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                continue;
            }
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer's track needs the encoder's output format, which comes before the
                // first encoded buffer; that is why the muxer starts here rather than in prepare.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
                continue;
            }
            // Other negative codes mean no buffer was returned, so the loop simply polls again.
            if (outputIndex < 0) {
                continue;
            }
            ByteBuffer output = codec.getOutputBuffer(outputIndex);
            // Codec config data already reached the muxer through the output format, so it is not
            // written as a sample.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }
            // Position and limit bound the shared buffer to this one sample before it is written.
            if (info.size > 0 && muxerStarted && output != null) {
                output.position(info.offset);
                output.limit(info.offset + info.size);
                muxer.writeSampleData(trackIndex, output, info);
            }
            codec.releaseOutputBuffer(outputIndex, false);
            // When draining with endOfStream, only the end-of-stream buffer ends the loop; without
            // it, the try-again return ends it.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * Ends the stream, closes the file and tells the callback.
     */
    public synchronized void finish() {
        // Runs only once; without prepare there is no codec and nothing to finish.
        if (finished || codec == null) {
            return;
        }
        // Set before the cancel check, so a canceled encoder is also marked finished and later
        // calls return at once.
        finished = true;
        EncodeCallback callback = builder.callback;
        if (canceled) {
            return;
        }
        try {
            // The end-of-stream flag needs an input buffer, and draining frees input buffers while
            // waiting.
            int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            while (inputIndex < 0) {
                drain(false);
                inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            }
            // An empty buffer flagged end of stream makes the encoder flush whatever it still
            // holds.
            codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
            // If the muxer never started, nothing is stopped, but the callbacks still report
            // completion.
            if (muxerStarted) {
                muxer.stop();
                muxerStarted = false;
            }
            if (callback != null) {
                callback.onFileCompleted(builder.outputPath);
                callback.onEncodeEnd();
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "finish failed: " + e.getMessage());
            if (callback != null) {
                callback.onError(5008, "Audio encode finish failed");
            }
        }
    }

    /**
     * Stops without finishing the file, and deletes it.
     */
    public synchronized void cancel() {
        // Set first; release then nulls the codec, so any later collectPcm or finish call returns
        // at once.
        canceled = true;
        release();
        // A missing file only logs a warning.
        if (builder != null && builder.outputPath != null && !new File(builder.outputPath).delete()) {
            SmartLog.w(TAG, "cancel: no file to delete");
        }
    }

    /**
     * Stops and frees the encoder, then the muxer; a failed stop is logged and freeing goes on.
     * The fields are nulled, so a second call does nothing.
     */
    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "codec stop failed");
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    // Stopping a muxer that never started throws, hence the flag check.
                    muxer.stop();
                }
                muxer.release();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "muxer release failed");
            }
            muxer = null;
            muxerStarted = false;
        }
    }
}
