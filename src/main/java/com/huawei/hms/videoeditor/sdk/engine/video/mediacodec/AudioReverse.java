/*
 * Plays a file's first audio track backwards and hands the result over as AAC buffers. Calls go in
 * order: init picks the track, prepare creates the codecs, and reverse runs synchronously on the
 * caller's thread. reverse decodes every sample into a temporary PCM file and then reads that file
 * back from its end, frame-reversing each chunk and encoding it with times that count up from
 * zero. Each encoded buffer goes to audioData, and at the end reverse frees all codecs and the
 * extractor and reports onFinish, so one object serves a single run. interrupt() may come from
 * another thread; both loops check it on each pass.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reverses a file's first audio track: decodes it to 16-bit PCM in a temporary file, reads that
 * file back from the end, reverses the sample frames and encodes them again as AAC, in the format
 * of the source track the muxer was given. Encoded buffers go to the callback in time order.
 */
public final class AudioReverse {
    private static final String TAG = "AudioReverse";

    /**
     * Each dequeue waits at most 10 ms, so the loops look at the interrupted flag again at least
     * that often.
     */
    private static final long TIMEOUT_US = 10000L;

    /**
     * Frames per encoder input. At 16-bit stereo, a chunk is 1024 × 4 = 4096 bytes.
     */
    private static final int CHUNK_FRAMES = 1024;

    private final String sourcePath;

    private MediaExtractor extractor;

    private MediaFormat sourceFormat;

    private MediaCodec decoder;

    private MediaCodec encoder;

    /**
     * 0 when the source format gives no duration.
     */
    private long durationUs;

    /**
     * Starts from the source track, then is replaced by the decoder's output format once that is
     * known.
     */
    private int sampleRate;

    private int channelCount;

    /**
     * Set by interrupt() on another thread; it stops both loops and marks the result as failed.
     */
    private volatile boolean interrupted;

    private AudioDataCallback callback;

    public interface AudioDataCallback {
        void audioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

        void onFinish(boolean success, String message);
    }

    public AudioReverse(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Selects the first audio track; a source without one throws IOException.
     */
    public void init() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                sourceFormat = trackFormat;
                break;
            }
        }
        // No audio track means the extractor is released here, so later calls have nothing to
        // read.
        if (sourceFormat == null) {
            extractor.release();
            extractor = null;
            throw new IOException("no audio track in " + sourcePath);
        }
        durationUs = sourceFormat.containsKey(MediaFormat.KEY_DURATION) ? sourceFormat.getLong(MediaFormat.KEY_DURATION) : 0L;
        sampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = sourceFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    /**
     * Creates the decoder and the AAC encoder; the encoder is configured once the decoded format is
     * known.
     */
    public void prepare() throws IOException {
        // The decoder gets the source track's format as is, and no output surface because its
        // output is read as bytes.
        decoder = MediaCodec.createDecoderByType(sourceFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(sourceFormat, null, null, 0);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setCallback(AudioDataCallback callback) {
        this.callback = callback;
    }

    public void interrupt() {
        interrupted = true;
    }

    /**
     * Runs every step on the calling thread and returns only after onFinish has been called.
     */
    public void reverse() {
        boolean success = true;
        String message = "success";
        File pcmFile = null;
        try {
            pcmFile = File.createTempFile("reverse", ".pcm");
            // The file is opened read-write: decodeToPcm appends to it and encodeReversed seeks
            // back through it.
            try (RandomAccessFile pcm = new RandomAccessFile(pcmFile, "rw")) {
                decodeToPcm(pcm);
                // After an interrupt during decoding, encoding is skipped, so the encoder is never
                // configured.
                if (!interrupted) {
                    encodeReversed(pcm);
                }
            }
            if (interrupted) {
                success = false;
                message = "interrupted";
            }
        } catch (IOException | IllegalStateException e) {
            SmartLog.e(TAG, "reverse failed " + e.getMessage());
            success = false;
            message = e.getMessage();
        }
        // Runs before onFinish and before the temporary file is deleted, whether the run
        // succeeded, failed or was interrupted.
        release();
        if (pcmFile != null && !pcmFile.delete()) {
            SmartLog.w(TAG, "delete pcm file failed");
        }
        AudioDataCallback dataCallback = callback;
        if (dataCallback != null) {
            dataCallback.onFinish(success, message);
        }
    }

    /**
     * Feeds and drains in the same loop. Each pass queues at most one sample and takes at most one
     * output buffer, so neither side of the decoder fills up and stalls.
     */
    private void decodeToPcm(RandomAccessFile pcm) throws IOException {
        decoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        // Grows to the largest output buffer seen and is reused, so there is no allocation per
        // buffer.
        byte[] chunk = new byte[0];
        while (!outputDone && !interrupted) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                    int size = inBuffer == null ? -1 : extractor.readSampleData(inBuffer, 0);
                    // A negative size, or no input buffer to read into, queues an empty
                    // end-of-stream buffer once; after that only the output side runs.
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoded rate and channels are what the PCM holds and what is encoded.
                MediaFormat outFormat = decoder.getOutputFormat();
                sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (outIndex >= 0) {
                ByteBuffer outBuffer = decoder.getOutputBuffer(outIndex);
                // The final end-of-stream buffer may be empty, so only buffers with data are
                // written.
                if (outBuffer != null && info.size > 0) {
                    if (chunk.length < info.size) {
                        chunk = new byte[info.size];
                    }
                    outBuffer.position(info.offset);
                    outBuffer.get(chunk, 0, info.size);
                    pcm.write(chunk, 0, info.size);
                }
                decoder.releaseOutputBuffer(outIndex, false);
                // The loop ends only when the decoder returns its end-of-stream buffer, so all
                // pending output has been written to the file.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
    }

    /**
     * Reads the PCM from its end in chunks, reverses the order of the sample frames in each chunk
     * (the channels of a frame keep their order) and encodes them with rising times.
     */
    private void encodeReversed(RandomAccessFile pcm) throws IOException {
        // Uses the rate and channel count the PCM really holds, which may differ from the source
        // track.
        MediaFormat encodeFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        encodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Takes the source's bit rate when the track gives one, otherwise 128000.
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE,
            sourceFormat.containsKey(MediaFormat.KEY_BIT_RATE) ? sourceFormat.getInteger(MediaFormat.KEY_BIT_RATE) : 128000);
        encodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CHUNK_FRAMES * 2 * channelCount);
        encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // 2 bytes per sample per channel, matching the 16-bit PCM the decoder writes.
        int frameSize = 2 * channelCount;
        // Rounds down to whole frames. For example, 10 bytes of stereo with frameSize 4 gives 8,
        // and the partial frame is dropped.
        long remaining = pcm.length() / frameSize * frameSize;
        long framesWritten = 0L;
        byte[] chunk = new byte[CHUNK_FRAMES * frameSize];
        byte[] reversed = new byte[chunk.length];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !interrupted) {
            if (!inputDone) {
                int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer inBuffer = encoder.getInputBuffer(inIndex);
                    // Times come from the frames already queued. For example, 1024 frames at 44100
                    // Hz give 1024 × 1000000 / 44100 = 23219 µs.
                    long presentationUs = framesWritten * 1000000L / sampleRate;
                    if (remaining <= 0 || inBuffer == null) {
                        encoder.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // Takes the smallest of the bytes left, one chunk, and the input buffer's
                        // capacity rounded down to whole frames.
                        int length = (int) Math.min(Math.min(remaining, chunk.length), inBuffer.capacity() / frameSize * frameSize);
                        // remaining is both the count of bytes left and the offset where this
                        // chunk starts, so the file is consumed from its end toward its start.
                        remaining -= length;
                        pcm.seek(remaining);
                        pcm.readFully(chunk, 0, length);
                        // Frame at offset f goes to length − f − frameSize. For length 12 and
                        // frameSize 4, the frames at 0, 4 and 8 move to 8, 4 and 0; the bytes
                        // inside each frame keep their order.
                        for (int frame = 0; frame < length; frame += frameSize) {
                            System.arraycopy(chunk, frame, reversed, length - frame - frameSize, frameSize);
                        }
                        inBuffer.clear();
                        inBuffer.put(reversed, 0, length);
                        encoder.queueInputBuffer(inIndex, 0, length, presentationUs, 0);
                        // Counting frames rather than bytes keeps the times correct for any
                        // channel count.
                        framesWritten += length / frameSize;
                    }
                }
            }
            int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                ByteBuffer outBuffer = encoder.getOutputBuffer(outIndex);
                // The muxer's track already has the source's codec config.
                boolean isConfig = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                AudioDataCallback dataCallback = callback;
                // Empty buffers and codec-config buffers are not passed on, and nothing is sent
                // when no callback is set.
                if (outBuffer != null && info.size > 0 && !isConfig && dataCallback != null) {
                    // Position and limit mark just the valid bytes, so a consumer can read the
                    // buffer from position to limit.
                    outBuffer.position(info.offset);
                    outBuffer.limit(info.offset + info.size);
                    dataCallback.audioData(outBuffer, info);
                }
                // The buffer returns to the codec right after audioData, so the callback must use
                // its bytes before it returns.
                encoder.releaseOutputBuffer(outIndex, false);
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
    }

    /**
     * Each resource is checked on its own, so this also works after a partial init or prepare and
     * when called a second time.
     */
    private void release() {
        if (decoder != null) {
            stopQuietly(decoder);
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            stopQuietly(encoder);
            encoder.release();
            encoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * stop() throws IllegalStateException on a codec that was never started, such as an encoder
     * skipped after an interrupt; the exception is logged so that release() still goes on.
     */
    private static void stopQuietly(MediaCodec codec) {
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            SmartLog.w(TAG, "stop codec failed " + e.getMessage());
        }
    }
}
