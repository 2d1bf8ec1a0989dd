/*
 * start checks the config and posts run to the ThreadManager pool; run calls transcode, maps any
 * exception to -1 and reports the result. transcode opens a video and an optional audio extractor
 * on the input, prepares the VideoEncoder, copies audio on another pool thread and decodes video
 * on this one into an OutputSurface, whose frames are drawn into a FrameSink3 on the encoder's
 * input surface. It then waits until the encoder reports it has finished. cancelled is written by
 * cancel and read by both worker threads, and every timestamp passed on is shifted so that
 * startPtsMs becomes 0.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager.HVEDownSamplingCallback;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingConfig;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.MediaCodecWrapper;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoDecoderFactory;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * One down-sampling (or trim) job: the part [startPtsMs, endPtsMs] of the input is written to
 * outputFilePath, the video decoded and drawn again at videoTrackIndex x audioTrackIndex (the
 * target width and height the config carries there), the audio samples copied as they are on a
 * second thread (a config without video fails, as the muxer starts with the video track). Runs on
 * a pool thread; the callback gets progress in percent and then the status: 0 done, 1 cancelled,
 * -1 failed. getState() is 0 before start, 1 while running and 2 once finished.
 */
public final class DownSampler {
    private static final String TAG = "DownSampler";

    private static final long TIMEOUT_US = 10000L;

    private final DownSamplingConfig config;

    private HVEDownSamplingCallback callback;

    /**
     * Written by start on the caller's thread and by run on the pool thread, so it is volatile for
     * getState readers.
     */
    private volatile int state = 0;

    /**
     * Polled by the decode and audio loops between samples; cancelling ends both loops and makes
     * the reported status 1.
     */
    private volatile boolean cancelled = false;

    /**
     * Starts at -1 so that the first computed percentage, even 0, is reported.
     */
    private int lastProgress = -1;

    public DownSampler(DownSamplingConfig config) {
        this.config = config;
    }

    public void setCallback(HVEDownSamplingCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns 0 when the job has started, -1 when the config cannot run.
     */
    public int start() {
        // A started or finished job (state not 0) is rejected, so each DownSampler runs once.
        if (config.inputFilePath == null || config.outputFilePath == null || state != 0
            || (!config.enableVideo && !config.enableAudio)
            || (config.enableVideo && (config.videoTrackIndex <= 0 || config.audioTrackIndex <= 0))) {
            SmartLog.e(TAG, "start: invalid config or state " + state);
            return -1;
        }
        state = 1;
        ThreadManager.getInstance().execute(this::run);
        return 0;
    }

    private void run() {
        int status;
        try {
            status = transcode();
        } catch (IOException | RuntimeException | InterruptedException e) {
            SmartLog.e(TAG, "down sampling failed: " + e.getMessage());
            status = -1;
        }
        // state is already 2 when the callback runs, so getState inside onFinished reads finished.
        state = 2;
        if (callback != null) {
            // Cancellation takes precedence over the transcode result, even a successful one.
            callback.onFinished(cancelled ? 1 : status);
        }
    }

    private int transcode() throws IOException, InterruptedException {
        MediaExtractor videoExtractor = config.enableVideo ? openTrack("video/") : null;
        if (videoExtractor == null) {
            // The encoder's muxer starts with the video track, so a job without video cannot run.
            SmartLog.e(TAG, "no video track to down sample");
            return -1;
        }
        final MediaExtractor audioExtractor = config.enableAudio ? openTrack("audio/") : null;
        final long startUs = config.startPtsMs * 1000L;
        // Guards the multiplication: an end of Long.MAX_VALUE / 1000 ms or more would overflow
        // when scaled to microseconds, so it is treated as no end.
        final long endUs = config.endPtsMs >= Long.MAX_VALUE / 1000L ? Long.MAX_VALUE : config.endPtsMs * 1000L;
        // Length of the part actually encoded, used for progress. Example: start 2000 ms, end 5000
        // ms and a 10 s track give 5,000,000 - 2,000,000 = 3,000,000 us; with no end it is the
        // track duration minus the start.
        long durationUs = Math.min(endUs, trackDuration(videoExtractor)) - startUs;

        final VideoEncoder encoder = new VideoEncoder(config.outputFilePath, "DOWN_SAMPLING");
        // One-element array so that the anonymous callback can store the encoder's result for this
        // thread to read after the latch opens.
        final boolean[] encoded = {false};
        final CountDownLatch done = new CountDownLatch(1);
        encoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
            @Override
            public void onProgress(long timestamp) {
            }

            @Override
            public void onFinished(boolean succeed, String msg) {
                encoded[0] = succeed;
                done.countDown();
            }
        });
        // getSampleTrackIndex gives the video track, as openTrack selects only one track.
        MediaFormat videoFormat = videoExtractor.getTrackFormat(videoExtractor.getSampleTrackIndex());
        if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            encoder.setFrameRate(videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
        Surface encodeSurface = encoder.prepare(config.videoTrackIndex, config.audioTrackIndex,
            audioExtractor != null ? config.inputFilePath : null, audioExtractor != null);
        if (audioExtractor != null) {
            // Audio samples wait for the muxer, which starts with the first encoded video frame.
            ThreadManager.getInstance().execute(() -> {
                copyAudio(audioExtractor, encoder, startUs, endUs);
                encoder.finishAudio();
            });
        }
        // start makes the sink's EGL surface current on this thread before the render context and
        // the OutputSurface are created.
        FrameSink3 frameSink = new FrameSink3(encodeSurface);
        frameSink.start();
        RenderContextUtil.initContext();
        OutputSurface outputSurface = new OutputSurface(config.videoTrackIndex, config.audioTrackIndex,
            new HdrParams(), false);
        try {
            decodeVideo(videoExtractor, videoFormat, outputSurface, frameSink, startUs, endUs, durationUs);
        } finally {
            // Cleanup runs even if decoding throws: video input is closed first, the GL objects
            // and the sink are released, and only then does the thread wait for the encoder's
            // onFinished before releasing the encoder.
            encoder.finishVideo();
            RenderContextUtil.releaseContext();
            outputSurface.release();
            frameSink.stop();
            try {
                done.await();
            } finally {
                encoder.release();
            }
        }
        // 0 needs both a successful encode and no cancellation; a cancel is still reported as 1 by
        // run.
        return encoded[0] && !cancelled ? 0 : -1;
    }

    private MediaExtractor openTrack(String mimePrefix) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(config.inputFilePath);
        // Selects the first track whose MIME type has the prefix; the extractor is released when
        // none matches.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return extractor;
            }
        }
        extractor.release();
        return null;
    }

    private static long trackDuration(MediaExtractor extractor) {
        MediaFormat format = extractor.getTrackFormat(extractor.getSampleTrackIndex());
        // A track with no duration counts as unbounded, so the requested end alone limits the
        // range.
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE;
    }

    private void copyAudio(MediaExtractor extractor, VideoEncoder encoder, long startUs, long endUs) {
        // Starts at the closest sync sample; samples before startUs are read but not written.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!cancelled) {
            int size = extractor.readSampleData(buffer, 0);
            long sampleTime = extractor.getSampleTime();
            // A negative size means the track is exhausted.
            if (size < 0 || sampleTime > endUs) {
                break;
            }
            if (sampleTime >= startUs) {
                // Times are shifted so the clipped audio starts at 0, as the video timestamps do.
                info.set(0, size, sampleTime - startUs, extractor.getSampleFlags());
                encoder.writeSample(buffer, info);
            }
            extractor.advance();
        }
        extractor.release();
    }

    private void decodeVideo(MediaExtractor extractor, MediaFormat format, OutputSurface outputSurface,
        FrameSink3 frameSink, long startUs, long endUs, long durationUs) throws IOException {
        MediaCodecWrapper decoder = VideoDecoderFactory.createDecoder(format, outputSurface.getSurface());
        if (decoder == null) {
            extractor.release();
            throw new IOException("no decoder for " + format);
        }
        // Seeks to the sync sample at or before the start, because decoding must begin at a key
        // frame; frames before startUs are decoded but not shown.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (!cancelled) {
                if (!inputDone) {
                    int inIndex = decoder.getInputBufferIndex();
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                        long sampleTime = extractor.getSampleTime();
                        // The end of the samples (negative sample time), a time past endUs or a
                        // missing input buffer ends the input with an empty end-of-stream buffer.
                        int size = inBuffer == null || sampleTime < 0 || sampleTime > endUs ? -1
                            : extractor.readSampleData(inBuffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, size, sampleTime, 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info);
                if (outIndex < 0) {
                    // Negative indices (no output yet or a status change) carry no frame; the loop
                    // goes on feeding input.
                    continue;
                }
                boolean inRange = info.size > 0 && info.presentationTimeUs >= startUs && info.presentationTimeUs <= endUs;
                // Passing inRange as the render flag sends only frames inside the range to the
                // output surface; the others are dropped.
                decoder.releaseOutputBuffer(outIndex, inRange);
                if (inRange) {
                    outputSurface.awaitNewImage();
                    outputSurface.updateTexImage();
                    outputSurface.drawToSurface();
                    // Microseconds times 1000 gives nanoseconds for the presentation time.
                    // Example: a frame at 3,500,000 us with a start of 2,000,000 us gets
                    // 1,500,000,000 ns.
                    frameSink.setTimestamp((info.presentationTimeUs - startUs) * 1000L);
                    frameSink.renderFrame();
                    reportProgress(info.presentationTimeUs - startUs, durationUs);
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } finally {
            decoder.release();
            extractor.release();
        }
    }

    private void reportProgress(long doneUs, long durationUs) {
        if (durationUs <= 0 || callback == null) {
            return;
        }
        // Clamped to 0..100. Example: 1,500,000 us done of 3,000,000 us gives 50.
        int progress = (int) Math.max(0L, Math.min(100L, doneUs * 100L / durationUs));
        // A percentage equal to the last one reported is dropped, so the callback never gets the
        // same value twice in a row.
        if (progress != lastProgress) {
            lastProgress = progress;
            callback.onProgress(progress);
        }
    }
}
