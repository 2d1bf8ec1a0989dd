/*
 * Copies the encoded samples of a source's first audio track without decoding them, for a muxer
 * that takes the track as it is. prepare() must run first: it opens a MediaExtractor, selects the
 * track and sizes the read buffer. start() runs readSamples on a ThreadManager pool thread. That
 * thread passes each sample to the callback and then reports onFinish. release() may be called
 * from another thread, and the monitor on this object keeps it from freeing the extractor while a
 * read is in progress.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the encoded samples of the first audio track as they are (no PCM decoding), for a muxer
 * that copies the track: start() hands every sample to the callback on a pool thread, then
 * onFinish.
 */
public final class AudioNoPCMDecode {
    private static final String TAG = "AudioNoPCMDecode";

    private final String path;

    private MediaExtractor extractor;

    /**
     * Size of the one buffer that every sample is read into; prepare only ever raises it.
     */
    private int maxSampleSize = 256 * 1024;

    private AudioDataCallback callback;

    /**
     * Written by release() on any thread and read by the reading thread, so it is volatile.
     */
    private volatile boolean released = false;

    /**
     * audioData gets the same ByteBuffer for every sample, so a callback must use or copy the
     * bytes before it returns.
     */
    public interface AudioDataCallback {
        void audioData(ByteBuffer data, MediaCodec.BufferInfo info);

        void onFinish(boolean isSuccess, String msg);
    }

    public AudioNoPCMDecode(String path) {
        this.path = path;
    }

    /**
     * Opens the source and selects its audio track; throws IllegalStateException when it has none
     * or cannot be read.
     */
    public void prepare() {
        // A new extractor is made on each call, so calling prepare twice leaves the first one
        // unreleased.
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalStateException("setDataSource failed: " + e.getMessage());
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first audio track is selected; later audio tracks are ignored.
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // Takes the larger of the default and the track's own limit. For example, a
                    // limit of 512 KiB gives a 512 KiB buffer, while 100 KiB keeps the default 256
                    // KiB.
                    maxSampleSize = Math.max(maxSampleSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                return;
            }
        }
        // Also reached for a file with zero tracks; the extractor stays assigned until release().
        throw new IllegalStateException("no audio track in " + path);
    }

    public void setCallback(AudioDataCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Returns at once; samples and onFinish arrive later on the pool thread.
        ThreadManager.getInstance().execute(this::readSamples);
    }

    private void readSamples() {
        // The callback is read once when the thread starts, so setCallback after that point does
        // not reach this run.
        AudioDataCallback audioCallback = callback;
        boolean success = true;
        String message = "success";
        try {
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize);
            while (!released) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // release() takes the same lock after setting released. Either the next read sees
                // the flag, or release waits until this read and advance are done and only then
                // frees the extractor.
                synchronized (this) {
                    if (released) {
                        break;
                    }
                    // A negative size means no samples are left, which ends the loop normally.
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    // Offset is always 0 because the sample is read into the start of the buffer.
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    extractor.advance();
                }
                // Called outside the lock so a slow callback does not hold up release().
                if (audioCallback != null) {
                    audioCallback.audioData(buffer, info);
                }
            }
            // A release during reading is reported as a failure with the message "released".
            if (released) {
                success = false;
                message = "released";
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            SmartLog.e(TAG, "read audio samples failed: " + e.getMessage());
            success = false;
            message = e.getMessage();
        }
        // onFinish is reached on normal end, on release and on the caught exceptions.
        if (audioCallback != null) {
            audioCallback.onFinish(success, message);
        }
    }

    public void release() {
        // Set before taking the lock so that a reader waiting on the lock breaks out instead of
        // reading again.
        released = true;
        synchronized (this) {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }
}
