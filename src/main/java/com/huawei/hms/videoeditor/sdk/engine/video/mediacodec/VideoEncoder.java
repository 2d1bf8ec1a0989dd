/*
 * Encodes video from an input Surface into a muxer and lets a second stream, written with
 * writeSample, share that muxer. prepare gets the Surface from the base class, then starts the
 * drain loop and a VideoEncoderFinishTask on the ThreadManager pool. The drain loop moves encoded
 * buffers to the muxer until end of stream or until markFinished sets finished. When the output
 * format arrives, it adds the track, starts the muxer and opens trackLatch, which writeSample
 * waits on. The setters and the end-of-stream and release methods are synchronized on the encoder,
 * and finished is volatile so the drain thread sees it without the lock.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public final class VideoEncoder extends BaseEncoder {

    /**
     * Opened after the output format arrives and the muxer has started, or when the drain ends
     * without it, so writeSample never waits forever.
     */
    private final CountDownLatch trackLatch = new CountDownLatch(1);

    private VideoEncoderCallback progressCallback;

    /**
     * Checked before each dequeue, so setting it stops the drain loop within about one dequeue
     * timeout.
     */
    private volatile boolean finished;

    public VideoEncoder(String outputPath) {
        super(outputPath);
    }

    public VideoEncoder(String outputPath, String tag) {
        super(outputPath, "SLOW_MOTION");
    }

    public static boolean getFinishedFlag(VideoEncoder encoder) {
        return encoder.finished;
    }

    public static VideoEncoderCallback getProgressCallback(VideoEncoder encoder) {
        return encoder.progressCallback;
    }

    public static void clearProgressCallback(VideoEncoder encoder) {
        encoder.progressCallback = null;
    }

    public static void runDrain(VideoEncoder encoder) {
        encoder.drainOutputBuffers();
    }

    /**
     * Runs on a pool thread. It returns at once, without counting down either latch, when the base
     * class created no codec.
     */
    private void drainOutputBuffers() {
        if (codec == null) {
            return;
        }

        try {
            ByteBuffer[] outputBuffers;
            while (!finished) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // The timeout is in microseconds, so each loop turn waits at most 50 µs for
                // output.
                int index = codec.dequeueOutputBuffer(info, 50L);
                if (index >= 0) {
                    outputBuffers = codec.getOutputBuffers();
                    ByteBuffer buffer = outputBuffers[index];
                    // trackCount holds the index returned by addTrack when the format arrived;
                    // MediaMuxer needs that addTrack and start before any sample write.
                    muxer.writeSampleData(trackCount, buffer, info);

                    // The end-of-stream buffer is written to the muxer first and then ends the
                    // loop, before any progress callback.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        SmartLog.i("VideoEncoder", "encodec end");
                        break;
                    }

                    // Reads the field once into a local, so a concurrent clearProgressCallback
                    // cannot null it between the check and the call.
                    VideoEncoderCallback callback = progressCallback;
                    if (callback != null) {
                        callback.onProgress(info.presentationTimeUs);
                    }
                    codec.releaseOutputBuffer(index, false);
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    trackCount = muxer.addTrack(format);
                    muxer.start();
                    trackLatch.countDown();
                }
            }
            // Counted down on both normal exit and error so threads waiting on startLatch or
            // trackLatch are not left blocked.
            startLatch.countDown();
            trackLatch.countDown();
        } catch (Exception e) {
            // Any failure in the loop also opens both latches, so no waiting thread blocks on an
            // encoder that has stopped draining.
            ExceptionReporter.reportException(e, MessageBuilder.create("encoderOutputBuffer error "), "VideoEncoder");
            startLatch.countDown();
            trackLatch.countDown();
            HianalyticsEvent10000.postEvent(5102L);
        }
    }

    private void scheduleDrain() {
        ThreadManager.getInstance().execute(() -> runDrain(this));
    }

    @Override
    public final Surface prepare(int outputWidth, int outputHeight, String codecName, boolean isPortrait) throws IOException {
        // The base class prepares the codec and returns its input Surface; the drain thread starts
        // only after that.
        Surface surface = super.prepare(outputWidth, outputHeight, codecName, isPortrait);
        if (codecName == null) {
            startLatch = new CountDownLatch(1);
        }
        scheduleDrain();
        // The finish task runs alongside the drain loop on the same pool.
        ThreadManager.getInstance().execute(new VideoEncoderFinishTask(this));
        return surface;
    }

    public final void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) throws IllegalStateException, IllegalArgumentException {
        try {
            // Blocks until the drain loop has started the muxer or has ended; an interrupt is only
            // logged, and the write is still attempted.
            trackLatch.await();
        } catch (InterruptedException e) {
            SmartLog.e("VideoEncoder", e.getMessage() + "");
        }

        try {
            if (muxer != null) {
                muxer.writeSampleData(audioTrackIndex, buffer, info);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            SmartLog.e("VideoEncoder", e.getMessage());
            HianalyticsEvent10000.postEvent(5103L);
        }
    }

    public final synchronized void markFinished() {
        finished = true;
    }

    @Override
    public final synchronized void releaseResources() {
        super.releaseResources();
    }

    public final synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Opens startLatch for its waiters, and does nothing when no latch exists.
     */
    public final synchronized void releaseStart() {
        if (startLatch != null) {
            startLatch.countDown();
        }
    }

    public final synchronized void signalEndOfStream() {
        if (codec == null) {
            SmartLog.w("VideoEncoder", "stop codec but codec null return!");
            return;
        }
        try {
            // Ends the Surface input; the codec then emits an end-of-stream buffer, which ends the
            // drain loop.
            codec.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            SmartLog.w("VideoEncoder", MessageBuilder.create("stop codec but codec error :").append(e.getLocalizedMessage()).toString());
            HianalyticsEvent10000.postEvent(5101L);
        }
    }

    /**
     * Same steps as signalEndOfStream, with different log text.
     */
    public final synchronized void signalEndOfHumanStream() {
        if (codec == null) {
            SmartLog.w("VideoEncoder", "stop Human but codec null return!");
            return;
        }
        try {
            codec.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            SmartLog.w("VideoEncoder", MessageBuilder.create("stop Human codec but codec error :").append(e.getLocalizedMessage()).toString());
            HianalyticsEvent10000.postEvent(5101L);
        }
    }

    /**
     * A null callback stops progress reports; the drain loop checks it for each buffer.
     */
    public final synchronized void setProgressCallback(VideoEncoderCallback callback) {
        progressCallback = callback;
    }

    @KeepOriginal
    public static interface VideoEncoderCallback {

        void onProgress(long timestamp);

        /**
         * The succeed and msg values come from callers of this interface, not from this class.
         */
        void onFinished(boolean succeed, String msg);
    }
}
