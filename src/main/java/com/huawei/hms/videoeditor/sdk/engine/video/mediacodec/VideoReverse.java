/*
 * Produces a video's frames in reverse order by decoding forward one GOP at a time, from the last
 * key frame back to the first. init must run before reverse: it scans the track once to record
 * every key frame time and the largest sample time, then starts a decoder that renders into the
 * output surface. For each GOP, reverse calls decodeGop, which seeks to the key frame, decodes up
 * to the next key frame and draws each in-range frame with a reversed timestamp; the callback is
 * then told that a fragment is ready. The volatile interrupted flag stops both loops, and release
 * frees the decoder and extractor at the end.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a video track one GOP at a time, last GOP first, into the output surface's frame store.
 * Each frame is stored with its reversed time (duration minus its own time, in ns); after each GOP
 * the callback plays the store newest first, so the frames leave in reverse order.
 */
public final class VideoReverse {
    private static final String TAG = "VideoReverse";

    private static final long TIMEOUT_US = 10000L;

    private final String sourcePath;

    private final OutputSurface outputSurface;

    /**
     * Presentation times in µs of the sync samples, in stream order. Entry i starts GOP i and
     * entry i+1 ends it.
     */
    private final List<Long> keyFrameTimes = new ArrayList<>();

    private MediaExtractor extractor;

    private MediaCodec decoder;

    /**
     * In µs: the container's duration, raised to the largest sample time seen during the scan, so
     * that duration minus any frame time is never negative.
     */
    private long duration;

    /**
     * Width and height are passed to drawImage for each stored frame; both stay 0 until setWidth
     * and setHeight are called.
     */
    private int width;

    private int height;

    /**
     * Volatile so that an interrupt from another thread is seen by the decode loops without
     * locking.
     */
    private volatile boolean interrupted;

    private VideoReverseCallback callback;

    public interface VideoReverseCallback {
        void getFragmentFilePaths(String path, String[] paths);

        void onFinish(boolean success, String message);
    }

    public VideoReverse(String sourcePath, OutputSurface outputSurface) {
        this.sourcePath = sourcePath;
        this.outputSurface = outputSurface;
    }

    /**
     * Selects the first video track, collects its key frame times and starts a decoder that
     * renders into the output surface.
     */
    public void init() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        if (format == null) {
            release();
            throw new IOException("no video track in " + sourcePath);
        }
        // Example: the container reports 10 000 000 µs, but the last sample sits at 10 033 333 µs;
        // the scan below raises duration to the larger value.
        duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
        // getSampleTime returns -1 past the last sample, which ends the scan. The extractor is
        // left at the end; decodeGop seeks before it reads.
        while (extractor.getSampleTime() >= 0) {
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                keyFrameTimes.add(extractor.getSampleTime());
            }
            duration = Math.max(duration, extractor.getSampleTime());
            extractor.advance();
        }
        try {
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, outputSurface.getSurface(), null, 0);
            decoder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCallback(VideoReverseCallback callback) {
        this.callback = callback;
    }

    public void interrupt() {
        interrupted = true;
    }

    /**
     * Runs on the thread whose GL context the output surface and the encoder sink share.
     */
    public void reverse() {
        boolean success = true;
        String message = "success";
        try {
            // Last GOP first. With key frames at 0, 2 000 000 and 4 000 000 µs, the ranges are [4
            // 000 000, MAX), then [2 000 000, 4 000 000), then [0, 2 000 000). An empty key frame
            // list skips the loop and reports success.
            for (int gop = keyFrameTimes.size() - 1; gop >= 0 && !interrupted; gop--) {
                long gopStart = keyFrameTimes.get(gop);
                // The final GOP has no next key frame, so it runs to the end of the stream.
                long gopEnd = gop + 1 < keyFrameTimes.size() ? keyFrameTimes.get(gop + 1) : Long.MAX_VALUE;
                decodeGop(gopStart, gopEnd);
                // The callback is read into a local once, so the null check and the call see the
                // same value even if setCallback runs concurrently.
                VideoReverseCallback reverseCallback = callback;
                if (reverseCallback != null) {
                    reverseCallback.getFragmentFilePaths(sourcePath, null);
                }
            }
            // This is set even when the last GOP finished before the flag was seen.
            if (interrupted) {
                success = false;
                message = "interrupted";
            }
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "reverse failed " + e.getMessage());
            success = false;
            message = e.getMessage();
        }
        // Release comes before onFinish, so the callback finds the decoder and extractor already
        // freed.
        release();
        VideoReverseCallback reverseCallback = callback;
        if (reverseCallback != null) {
            reverseCallback.onFinish(success, message);
        }
    }

    /**
     * Feeds the samples of [gopStart, gopEnd), then end of stream, and stores every frame of that
     * range; the decoder is flushed for the next GOP.
     */
    private void decodeGop(long gopStart, long gopEnd) {
        // SEEK_TO_CLOSEST_SYNC lands exactly on gopStart because gopStart is a recorded key frame
        // time.
        extractor.seekTo(gopStart, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !interrupted) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                    long sampleTime = extractor.getSampleTime();
                    // A size of -1 marks the end of this GOP's input: there is no buffer, no
                    // sample is left, or the sample belongs to the next GOP. readSampleData also
                    // returns -1 at the end of data.
                    int size = inBuffer == null || sampleTime < 0 || sampleTime >= gopEnd ? -1 : extractor.readSampleData(inBuffer, 0);
                    if (size < 0) {
                        // End of stream makes the decoder emit every frame it still holds, so the
                        // GOP's last frames come out before outputDone is set.
                        decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                // Frames outside [gopStart, gopEnd) and the empty end-of-stream buffer are
                // released without rendering. The surface is waited on only for rendered frames,
                // since only those reach it.
                boolean inRange = info.size > 0 && info.presentationTimeUs >= gopStart && info.presentationTimeUs < gopEnd;
                decoder.releaseOutputBuffer(outIndex, inRange);
                if (inRange) {
                    outputSurface.awaitNewImage();
                    outputSurface.updateTexImage();
                    // The frame is stored at its reversed time in ns. With duration 10 000 000 µs,
                    // a frame at 4 000 000 µs is stored at 6 000 000 000 ns. Within a GOP, frames
                    // still arrive in forward order, so their stored times fall.
                    outputSurface.drawImage((duration - info.presentationTimeUs) * 1000L, width, height);
                }
                // Checked only for a real output buffer. Negative status codes, such as a timeout
                // or a format change, just loop again.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        // Flush clears the end-of-stream state, so the same started decoder accepts input for the
        // next GOP.
        decoder.flush();
    }

    private void release() {
        if (decoder != null) {
            try {
                // stop can throw in an error state. The exception is logged so that release and
                // clearing still happen.
                decoder.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "stop decoder failed " + e.getMessage());
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
