/*
 * Ties two encoders to one muxer across threads. setBuilder must come before prepare, and
 * getInputSurface returns null until prepare has run. The muxer can start only when every expected
 * track has its format, so addTrack starts it at that moment and writeSample keeps copies of
 * earlier samples in pendingSamples; both methods hold the engine's lock. PCM goes from
 * collectAudio through pcmQueue to feedAudio, whose byte counts give both the audio timestamps and
 * the one-second backlog of isPcmQueueFull. Each drain loop reports its end through onTrackEnded,
 * and the second end, unless the recording was interrupted, queues a TaskRunnable on the thread
 * manager.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The export core: a video encoder fed through its input surface by the render thread, an AAC encoder fed with the
 * timeline's mixed PCM (16 bit, stereo, 44100 Hz), and the muxer writing both into the output file. The video track
 * is drained by VideoEncodeTask and the audio by AudioRecordRunnable, each on a thread of its own; when both have
 * ended the file is closed and the callback told.
 */
public class RecorderEngine {
    private static final String TAG = "RecorderEngine";

    private static final int SAMPLE_RATE = 44100;

    private static final int CHANNELS = 2;

    /**
     * 16-bit stereo at 44100 Hz makes 44100 × 2 × 2 = 176400 bytes of PCM per second; feedAudio
     * divides byte counts by it to get timestamps.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * CHANNELS * 2;

    private static final int AUDIO_BIT_RATE = 128000;

    private static final int I_FRAME_INTERVAL = 1;

    /**
     * Ten milliseconds, the longest that a single dequeue of encoder buffers or a poll of pcmQueue
     * blocks.
     */
    private static final long DEFAULT_TIMEOUT_US = 10000L;

    /**
     * How long the video encoder may stay silent after the end of input before its stream is taken as ended.
     */
    private static final long END_OF_STREAM_WAIT_MS = 3000L;

    /**
     * One second of PCM (176400 bytes). isPcmQueueFull turns true once this many bytes are queued
     * but not yet encoded.
     */
    private static final long MAX_QUEUED_PCM_BYTES = BYTES_PER_SECOND;

    private Builder2 builder;

    private MediaCodec videoEncoder;

    private AudioEncoder audioEncoder;

    private Surface inputSurface;

    private MediaMuxer muxer;

    /**
     * Stays -1 until addTrack gets an index from the muxer; addTrack waits for 0 or more before it
     * starts the muxer.
     */
    private int videoTrack = -1;

    /**
     * Stays -1 for a recording without audio, and addTrack then does not wait for it.
     */
    private int audioTrack = -1;

    /**
     * Guarded by the engine's lock. stopRecording clears it, even when muxer.stop fails.
     */
    private boolean muxerStarted;

    /**
     * Set once a video sample with data has been handed to writeSample; without it,
     * finishRecording reports an error.
     */
    private volatile boolean frameRecorded;

    /**
     * Copies of samples encoded before the muxer started, with both tracks mixed in arrival order;
     * addTrack writes them and clears the list when it starts the muxer.
     */
    private final List<PendingSample> pendingSamples = new ArrayList<>();

    /**
     * No capacity is given, so offer never refuses a chunk; isPcmQueueFull only reports the
     * backlog. The queue's monitor also guards pcmBytesQueued and pcmBytesEncoded.
     */
    private final LinkedBlockingQueue<byte[]> pcmQueue = new LinkedBlockingQueue<>();

    /**
     * A chunk polled while the encoder had no free input buffer. feedAudio uses it before polling
     * again, so the chunks keep their order.
     */
    private byte[] heldPcm;

    /**
     * Set when muxer.stop throws; finishRecording then reports an error instead of success.
     */
    private boolean muxerStopFailed;

    /**
     * Total bytes ever put into pcmQueue. It is always at least pcmBytesEncoded, since
     * collectAudio counts a chunk before queueing it.
     */
    private long pcmBytesQueued;

    /**
     * Bytes handed to the audio encoder so far; audioPtsUs is derived from this count.
     */
    private long pcmBytesEncoded;

    /**
     * Timestamp of the next PCM input buffer: pcmBytesEncoded turned into microseconds.
     */
    private volatile long audioPtsUs;

    /**
     * Presentation time of the last video sample written.
     */
    private volatile long currentDurationUs;

    /**
     * Makes both drain loops leave at their next pass and keeps onTrackEnded from queueing the
     * finishing task.
     */
    private volatile boolean forceStopped;

    /**
     * Set once by requestStop; only after it does writeVideoFrames time out a silent encoder.
     */
    private volatile boolean stopRequested;

    /**
     * Once set, feedAudio queues the end of stream as soon as a poll finds pcmQueue empty.
     */
    private volatile boolean audioInputEnded;

    /**
     * While true, writeAudioFrames feeds no PCM but still drains encoded output.
     */
    private volatile boolean audioPaused;

    /**
     * videoEnded, audioEnded and finished are read and written under the engine's lock.
     */
    private boolean videoEnded;

    /**
     * prepare sets this to true already when there is no audio, so the end of the video track
     * alone completes the recording.
     */
    private boolean audioEnded;

    /**
     * Set by finishRecording so that the file is never finished twice.
     */
    private boolean finished;

    private ProgressCallback progressCallback;

    /**
     * Told how the export of one segment goes.
     */
    public interface RecordCallback {
        /**
         * time is the last video frame's time in milliseconds, and duration is the segment's
         * durationMs, also in milliseconds.
         */
        void onProgress2(long time, long duration);

        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    /**
     * Told of each encoded video frame's time against the segment's duration, both in microseconds.
     */
    public interface ProgressCallback {
        void onProgress(long timeUs, long durationUs);
    }

    /**
     * What to record: size, rate, codec, length and where to.
     */
    public static class Builder2 {
        private int width;

        private int height;

        private String outputPath;

        /**
         * Frames per second given to the video format; 30 unless set.
         */
        private int frameRate = 30;

        /**
         * Zero or less makes prepare use width × height × 4 bits per second.
         */
        private int bitRate;

        private HVEVideoProperty.EncodeType encodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;

        /**
         * In milliseconds. It is passed unchanged to onProgress2 and in microseconds through
         * getDurationUs.
         */
        private long durationMs;

        private RecordCallback callback;

        /**
         * The value 1 makes prepare ask for BT.2020 colour, the ST 2084 transfer and the HEVC
         * Main10 HDR10+ profile; other values leave these keys unset.
         */
        private int colorSpace;

        private boolean haveAudio;

        /**
         * The wait of each dequeue and poll in both drain loops. Only useDefaultTimeout sets it,
         * and it sets the same value the field starts with.
         */
        private long timeoutUs = DEFAULT_TIMEOUT_US;

        private boolean repeat;

        public Builder2 setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder2 setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder2 setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder2 setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder2 setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder2 setEncodeType(HVEVideoProperty.EncodeType encodeType) {
            this.encodeType = encodeType;
            return this;
        }

        /**
         * The segment's length in milliseconds.
         */
        public Builder2 setDurationSec(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public Builder2 setCallback(RecordCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder2 setColorSpace(int colorSpace) {
            this.colorSpace = colorSpace;
            return this;
        }

        public Builder2 setHaveAudio(boolean haveAudio) {
            this.haveAudio = haveAudio;
            return this;
        }

        public Builder2 useDefaultTimeout() {
            this.timeoutUs = DEFAULT_TIMEOUT_US;
            return this;
        }

        public Builder2 setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public boolean isHaveAudio() {
            return haveAudio;
        }

        public boolean isRepeat() {
            return repeat;
        }

        public static RecordCallback getCallback(Builder2 builder) {
            return builder == null ? null : builder.callback;
        }

        /**
         * A null builder gives 0; otherwise milliseconds times 1000, e.g. 2500 ms gives 2500000
         * µs.
         */
        public static long getDurationUs(Builder2 builder) {
            return builder == null ? 0L : builder.durationMs * 1000L;
        }
    }

    /**
     * The AAC encoder of the recording.
     */
    public static final class AudioEncoder {
        /**
         * Set to null on release, so a second releaseEncoder call does nothing.
         */
        private MediaCodec codec;

        AudioEncoder(MediaCodec codec) {
            this.codec = codec;
        }

        /**
         * stop throws IllegalStateException when the codec is in a state it cannot stop from; the
         * codec is released all the same.
         */
        public void releaseEncoder() {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    SmartLog.w(TAG, "audio encoder stop failed");
                }
                codec.release();
                codec = null;
            }
        }
    }

    /**
     * One encoded sample held until the muxer starts, with its own buffer and a BufferInfo whose
     * offset is 0.
     */
    private static final class PendingSample {
        final boolean video;

        final ByteBuffer data;

        final MediaCodec.BufferInfo info;

        PendingSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.video = video;
            this.data = data;
            this.info = info;
        }
    }

    /**
     * Must be called before prepare, which reads every setting from the builder.
     */
    public RecorderEngine setBuilder(Builder2 builder) {
        this.builder = builder;
        return this;
    }

    public static Builder2 getBuilder(RecorderEngine engine) {
        return engine.builder;
    }

    public static boolean isForceStopped(RecorderEngine engine) {
        return engine.forceStopped;
    }

    public static AudioEncoder getAudioEncoder(RecorderEngine engine) {
        return engine.audioEncoder;
    }

    /**
     * Drops the reference without releasing the codec, so writeAudioFrames returns at its next
     * pass and releaseEncoder then skips it.
     */
    public static void clearAudioEncoder(RecorderEngine engine) {
        engine.audioEncoder = null;
    }

    public static long getCurrentDurationUs(RecorderEngine engine) {
        return engine.currentDurationUs;
    }

    public static long getPcmBytesQueued(RecorderEngine engine) {
        return engine.pcmBytesQueued;
    }

    public static long getAudioPtsUs(RecorderEngine engine) {
        return engine.audioPtsUs;
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Null before prepare and after release.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Makes the encoders, their input surface and the muxer, and starts draining them.
     */
    public void prepare() throws IOException {
        // A missing builder or path, or a width or height of 0 or less, is refused before any
        // codec is made.
        if (builder == null || builder.outputPath == null || builder.width <= 0 || builder.height <= 0) {
            throw new IllegalArgumentException("invalid record parameters");
        }
        File parent = new File(builder.outputPath).getParentFile();
        // Missing parent folders are made; a path with no parent folder skips this step.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create the output folder");
        }
        // Any encode type other than ENCODE_H_264 gives HEVC.
        String mime = builder.encodeType == HVEVideoProperty.EncodeType.ENCODE_H_264
            ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, builder.width, builder.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // With no bit rate set, e.g. 1920 × 1080 gives 1920 × 1080 × 4 = 8294400 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitRate > 0 ? builder.bitRate
            : builder.width * builder.height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, builder.frameRate);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        if (builder.colorSpace == 1) {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_ST2084);
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus);
        }
        videoEncoder = MediaCodec.createEncoderByType(mime);
        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be made after configure and before start; the codec then takes
        // its frames from the surface, not from input buffers.
        inputSurface = videoEncoder.createInputSurface();
        videoEncoder.start();
        if (builder.haveAudio) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE,
                CHANNELS);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            // Lets one input buffer hold up to a second of PCM.
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BYTES_PER_SECOND);
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            audioEncoder = new AudioEncoder(codec);
        } else {
            // Without audio, the audio track counts as ended from the start.
            audioEnded = true;
        }
        // Made after both encoders, and the drain threads start last, so the loops find every
        // codec and the muxer already in place.
        muxer = new MediaMuxer(builder.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        ThreadManager.getInstance().execute(new VideoEncodeTask(this));
        if (audioEncoder != null) {
            ThreadManager.getInstance().execute(new AudioRecordRunnable(this));
        }
    }

    /**
     * Queues the clip's PCM, taken at startTime (ms), for the audio encoder.
     */
    public void collectAudio(AudioClip clip, long startTime) {
        // Does nothing before prepare, without audio, or after the audio encoder is released or
        // cleared.
        if (audioEncoder == null || clip == null || clip.getFrames() == null) {
            return;
        }
        for (RawFrame frame : clip.getFrames()) {
            if (frame != null && frame.getData() != null) {
                synchronized (pcmQueue) {
                    // Counted before the offer, so pcmBytesEncoded can never pass pcmBytesQueued.
                    pcmBytesQueued += frame.getData().length;
                }
                pcmQueue.offer(frame.getData());
            }
        }
    }

    /**
     * True while a second of PCM or more waits for the encoder.
     */
    public boolean isPcmQueueFull() {
        synchronized (pcmQueue) {
            // E.g. 200000 bytes queued and 20000 encoded leave 180000, which is at least 176400,
            // so the result is true.
            return pcmBytesQueued - pcmBytesEncoded >= MAX_QUEUED_PCM_BYTES;
        }
    }

    /**
     * No more PCM comes: the audio track ends once the queue is empty.
     */
    public void markAudioEnded() {
        audioInputEnded = true;
    }

    /**
     * Holds the audio writer (the recording is paused).
     */
    public void enableAudioPts() {
        audioPaused = true;
    }

    /**
     * Lets the audio writer go on (the recording resumes).
     */
    public void onVideoEncodeEnd() {
        audioPaused = false;
    }

    /**
     * The last frame has been drawn: the video stream ends.
     */
    public void requestStop() {
        // A second call, or a call before prepare, does nothing.
        if (stopRequested || videoEncoder == null) {
            return;
        }
        stopRequested = true;
        try {
            // Tells the surface-fed encoder that no frame follows. If this fails, writeVideoFrames
            // still ends the track after three seconds of silence.
            videoEncoder.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "signalEndOfInputStream failed: " + e.getMessage());
        }
    }

    /**
     * Stops at once; the file is not finished.
     */
    public void interrupt() {
        // Neither drain loop reports its end after this, so no finishing task is queued and no
        // file is closed here.
        forceStopped = true;
        audioInputEnded = true;
    }

    /**
     * Hands HDR10+ metadata to the encoder at once; timeStamp only appears in the warning.
     */
    public void setDynamicMetadata(byte[] metadata, long timeStamp) {
        if (videoEncoder == null || metadata == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putByteArray(MediaCodec.PARAMETER_KEY_HDR10_PLUS_INFO, metadata);
        try {
            videoEncoder.setParameters(params);
        } catch (IllegalStateException e) {
            SmartLog.w(TAG, "setDynamicMetadata failed at " + timeStamp);
        }
    }

    /**
     * Drains the video encoder into the muxer until the end of its stream.
     */
    public static void writeVideoFrames(RecorderEngine engine) {
        // One BufferInfo is reused for every buffer, so its fields are valid only until the next
        // dequeue.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long timeoutUs = engine.builder.timeoutUs;
        long silentSince = 0L;
        while (!engine.forceStopped) {
            // Read on each pass, since releaseEncoder may set it to null in the meantime.
            MediaCodec codec = engine.videoEncoder;
            if (codec == null) {
                return;
            }
            int index = codec.dequeueOutputBuffer(info, timeoutUs);
            // Before requestStop, an idle encoder is simply polled again, with no limit.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!engine.stopRequested) {
                    continue;
                }
                // an encoder that never hands out the end of its stream would hold the export forever
                long now = System.currentTimeMillis();
                // The first silent poll after the stop request starts the clock. With silence from
                // t = 0, the first silent poll after t = 3000 ms ends the track.
                if (silentSince == 0L) {
                    silentSince = now;
                } else if (now - silentSince > END_OF_STREAM_WAIT_MS) {
                    SmartLog.w(TAG, "video encoder wait timeout, end of stream taken");
                    markVideoEnded(engine);
                    return;
                }
                continue;
            }
            // Any other result means the encoder is still producing, so the clock restarts.
            silentSince = 0L;
            // The output format gives the muxer its video track.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                engine.addTrack(true, codec.getOutputFormat());
                continue;
            }
            // Other negative results, such as a changed buffer set, carry no data.
            if (index < 0) {
                continue;
            }
            ByteBuffer data = codec.getOutputBuffer(index);
            // Codec config data reaches the muxer through the output format, so its size is set to
            // 0 to keep it out of the samples.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }
            // Only samples with data count as recorded and move the progress.
            if (info.size > 0 && data != null) {
                engine.writeSample(true, data, info);
                engine.frameRecorded = true;
                engine.currentDurationUs = info.presentationTimeUs;
                engine.reportProgress(info.presentationTimeUs);
            }
            // writeSample has already written or copied the data, so the buffer can go back to the
            // codec.
            codec.releaseOutputBuffer(index, false);
            // The end-of-stream flag can come on a buffer with data; that data is written above
            // before the track ends.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                markVideoEnded(engine);
                return;
            }
        }
    }

    /**
     * Feeds the queued PCM to the audio encoder and drains it into the muxer until the end of its stream.
     */
    public static void writeAudioFrames(RecorderEngine engine) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // True once the end of stream has been queued; from then on, only output is drained.
        boolean inputDone = false;
        while (!engine.forceStopped) {
            AudioEncoder encoder = engine.audioEncoder;
            if (encoder == null || encoder.codec == null) {
                return;
            }
            MediaCodec codec = encoder.codec;
            // While paused, no PCM is taken, but output keeps being drained.
            if (!inputDone && !engine.audioPaused) {
                inputDone = engine.feedAudio(codec);
            }
            int index = codec.dequeueOutputBuffer(info, engine.builder.timeoutUs);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                engine.addTrack(false, codec.getOutputFormat());
                continue;
            }
            // Unlike the video loop, this loop has no silence limit: it ends only on the
            // end-of-stream flag, on forceStopped, or when the encoder is cleared.
            if (index < 0) {
                continue;
            }
            ByteBuffer data = codec.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }
            if (info.size > 0 && data != null) {
                engine.writeSample(false, data, info);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                engine.onTrackEnded(false);
                return;
            }
        }
    }

    /**
     * Queues one chunk of PCM (or, once the PCM has ended, the end of stream); true once the end is queued.
     */
    private boolean feedAudio(MediaCodec codec) {
        // A held chunk goes first, ahead of anything still in the queue.
        byte[] pcm = heldPcm;
        heldPcm = null;
        try {
            if (pcm == null) {
                // Waits up to timeoutUs for a chunk.
                pcm = pcmQueue.poll(builder.timeoutUs, TimeUnit.MICROSECONDS);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag for the caller; nothing is queued on this pass.
            Thread.currentThread().interrupt();
            return false;
        }
        // No PCM yet and more to come, so there is nothing to queue; the caller drains output and
        // calls again.
        if (pcm == null && !audioInputEnded) {
            return false;
        }
        int index = codec.dequeueInputBuffer(builder.timeoutUs);
        // No free input buffer: the chunk is kept in heldPcm for the next call.
        if (index < 0) {
            if (pcm != null) {
                heldPcm = pcm;
            }
            return false;
        }
        if (pcm == null) {
            // pcm is null here only when the input has ended and the queue gave nothing. The end
            // of stream is then queued, with no data, at the current audioPtsUs.
            codec.queueInputBuffer(index, 0, 0, audioPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        int size = Math.min(input.remaining(), pcm.length);
        input.put(pcm, 0, size);
        // The buffer's timestamp is the time of all the bytes before it, so the first chunk starts
        // at 0.
        codec.queueInputBuffer(index, 0, size, audioPtsUs, 0);
        synchronized (pcmQueue) {
            pcmBytesEncoded += size;
            // Whole microseconds of the bytes so far: after 4096 bytes, 4096 × 1000000 / 176400 =
            // 23219 µs. The lock keeps this in step with isPcmQueueFull.
            audioPtsUs = pcmBytesEncoded * 1000000L / BYTES_PER_SECOND;
        }
        return false;
    }

    /**
     * Synchronized with writeSample, so no sample can slip in between starting the muxer and
     * flushing pendingSamples. E.g. with audio, the video format alone gives videoTrack 0 and
     * waits; the audio format then starts the muxer.
     */
    private synchronized void addTrack(boolean video, MediaFormat format) {
        if (video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
            muxer.start();
            muxerStarted = true;
            for (PendingSample sample : pendingSamples) {
                // Samples held before the start are written in arrival order, each to its own
                // track's index.
                muxer.writeSampleData(sample.video ? videoTrack : audioTrack, sample.data, sample.info);
            }
            pendingSamples.clear();
        }
    }

    private synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Narrows the buffer to the sample's bytes, which is what both writeSampleData and the
        // copy below read.
        data.position(info.offset);
        data.limit(info.offset + info.size);
        if (muxerStarted) {
            muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
            return;
        }
        // The codec buffer goes back to the codec right after this returns, so a held sample needs
        // its own copy, starting at offset 0.
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        copy.put(data);
        copy.flip();
        MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        pendingSamples.add(new PendingSample(video, copy, copyInfo));
    }

    private void reportProgress(long ptsUs) {
        RecordCallback callback = builder.callback;
        if (callback != null) {
            // onProgress2 gets milliseconds, e.g. 2500000 µs becomes 2500; the ProgressCallback
            // below gets microseconds for both values.
            callback.onProgress2(ptsUs / 1000L, builder.durationMs);
        }
        ProgressCallback progress = progressCallback;
        if (progress != null) {
            progress.onProgress(ptsUs, Builder2.getDurationUs(builder));
        }
    }

    /**
     * Called both for the video end of stream and for the silence timeout.
     */
    public static void markVideoEnded(RecorderEngine engine) {
        engine.onTrackEnded(true);
    }

    /**
     * The flags are set and read under the lock, so only the call that ends the second track sees
     * done.
     */
    private void onTrackEnded(boolean video) {
        boolean done;
        synchronized (this) {
            if (video) {
                videoEnded = true;
            } else {
                audioEnded = true;
            }
            done = videoEnded && audioEnded && !finished;
        }
        // After interrupt, nothing is queued.
        if (done && !forceStopped) {
            ThreadManager.getInstance().execute(new TaskRunnable(this));
        }
    }

    /**
     * Closes the file of a recording whose tracks have ended and tells the callback.
     */
    public static void finishRecording(RecorderEngine engine) {
        // finished is set under the lock, so only the first of several calls goes on.
        RecordCallback callback = engine.builder.callback;
        boolean ok;
        synchronized (engine) {
            if (engine.finished) {
                return;
            }
            engine.finished = true;
            // Read before stopRecording, which sets muxerStarted back to false.
            ok = engine.muxerStarted && engine.frameRecorded;
        }
        // The file is closed first; the encoders, the muxer and the surface are released after it.
        engine.stopRecording();
        ok = ok && !engine.muxerStopFailed;
        engine.releaseEncoder();
        engine.release();
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            // A failed muxer stop is named first; otherwise, either the muxer never started or no
            // video frame was written.
            callback.onError(5016, engine.muxerStopFailed ? "muxer stop failed" : "no frame was recorded");
        }
    }

    /**
     * Stops the muxer, which closes the file.
     */
    public synchronized void stopRecording() {
        // A muxer that never started is not stopped. muxerStarted is cleared even when stop
        // throws, so a second call does nothing.
        if (muxer != null && muxerStarted) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                SmartLog.e(TAG, "muxer stop failed: " + e.getMessage());
                muxerStopFailed = true;
            }
            muxerStarted = false;
        }
    }

    /**
     * Each encoder is stopped, released and set to null; a failed stop is only logged.
     */
    public synchronized void releaseEncoder() {
        if (videoEncoder != null) {
            try {
                videoEncoder.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "video encoder stop failed");
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.releaseEncoder();
            audioEncoder = null;
        }
    }

    /**
     * Releases the muxer and the input surface and drops the queued PCM; the byte counters keep
     * their values.
     */
    public synchronized void release() {
        if (muxer != null) {
            try {
                muxer.release();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "muxer release failed");
            }
            muxer = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        pcmQueue.clear();
    }

    /**
     * Releases what prepare made, after a failed prepare.
     */
    public void releaseCodec() {
        // forceStopped is set first so both drain loops leave and no finishing task is queued
        // while the codecs are released.
        forceStopped = true;
        releaseEncoder();
        release();
    }

    /**
     * A missing file is not an error; a failed delete is only logged.
     */
    public void deleteOutFile() {
        if (builder != null && builder.outputPath != null) {
            File file = new File(builder.outputPath);
            if (file.exists() && !file.delete()) {
                SmartLog.w(TAG, "can not delete the output file");
            }
        }
    }
}
