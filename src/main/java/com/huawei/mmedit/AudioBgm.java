/*
 * Decodes and resamples the audio of one input file between startMs and endMs by chaining a
 * MediaDataReader into a MediaCodecDecoder and that decoder into an AudioResampler. init builds
 * and links the chain, start runs it and blocks until the resampler reports the end, and stop
 * tears it down. init must succeed before start does anything. The flags and component fields are
 * shared by these calls and are written under mLock, and getPercent turns them into a progress
 * value.
 */
package com.huawei.mmedit;

import android.media.MediaFormat;
import android.util.Log;

public class AudioBgm {
    private static final String LOG_TAG = "AudioBgm";
    private static final int PERCENT_100 = 100;
    private AudioResampler mAudioResampler;
    private final Object mLock = new Object();
    private MediaDataReader mDataReader = null;
    private MediaDataWriter mDataWriter = null;
    private MediaCodecDecoder mAudioDecoder = null;
    private boolean mIsInitialized = false;
    private boolean mIsRunning = false;
    /**
     * Only stop sets this, and nothing here clears it, so getPercent keeps reporting 100 after any
     * stop.
     */
    private boolean mIsFinish = false;

    protected AudioBgm() {
    }

    /**
     * Returns 0 on success, -3 for an empty name, a name without a dot or a mov extension, -11 if
     * already initialized, -4 if the reader offers no audio format, or else the reader, decoder or
     * resampler error code. On a failure the stages already created are stopped in reverse order
     * and mIsInitialized stays false, so init can be retried.
     */
    protected int init(String in, int startMs, int endMs) {
        if (in.isEmpty()) {
            Log.e(LOG_TAG, "Invalid infile params!");
            return -3;
        }
        // The extension checked is the text after the first dot up to the next dot, so "song.mov"
        // yields "mov" and is rejected.
        String[] stringArray = in.split("\\.");
        if (stringArray.length < 2) {
            Log.e(LOG_TAG, "Invalid infile params!");
            return -3;
        }
        String mode = stringArray[1];
        Log.d(LOG_TAG, "mode:" + mode);
        if ("mov".equals(mode)) {
            Log.e(LOG_TAG, "Invalid infile audio codec! Do not support " + mode);
            return -3;
        }
        Log.i(LOG_TAG, "initbgm " + in);
        synchronized (this.mLock) {
            Log.i(LOG_TAG, "initbgm in locked" + in + ", startMs " + startMs + ", endMs " + endMs);
            if (this.mIsInitialized) {
                Log.w(LOG_TAG, "Already Initialized!");
                return -11;
            }
            this.mDataReader = new MediaDataReader();
            int ret = this.mDataReader.init(in, startMs, endMs);
            if (ret != 0) {
                Log.w(LOG_TAG, "init fail!");
                return ret;
            }
            this.mDataReader.setAudioDecodeType(1);
            MediaFormat audioFormatDec = this.mDataReader.getAudioFormat();
            if (audioFormatDec == null) {
                Log.w(LOG_TAG, "Can not support audioFormat, pls check infile: " + in);
                this.mDataReader.stop();
                return -4;
            }
            Log.i(LOG_TAG, "audioFormatDec = " + audioFormatDec.toString());
            this.mAudioDecoder = new MediaCodecDecoder();
            int decoderRet = this.mAudioDecoder.init(audioFormatDec, 0, 0, 0, this.mDataReader.getStartTimeUs());
            if (decoderRet != 0) {
                this.mDataReader.stop();
                return decoderRet;
            }
            this.mAudioDecoder.getOutputFormat();
            this.mAudioResampler = new AudioResampler();
            int resamplerRet = this.mAudioResampler.init(this.mAudioDecoder, this.mDataReader.getStartTimeUs());
            if (resamplerRet != 0) {
                this.mAudioDecoder.stop();
                this.mDataReader.stop();
                return resamplerRet;
            }
            // Stages are linked only after every one has initialized: reader output goes to the
            // decoder, and decoder output goes to the resampler.
            this.mDataReader.addAudioReceiver(this.mAudioDecoder);
            this.mAudioDecoder.addReceiver(this.mAudioResampler);
            this.mIsInitialized = true;
            return 0;
        }
    }

    /**
     * Blocks the caller until the resampler finishes or times out, then stops the chain. Returns
     * -1 if init has not succeeded, 0 without waiting if already running, the combined start
     * error, or -13 when a stop from elsewhere ended the run first.
     */
    protected int start() {
        int ret = 0;
        long time_bgm1 = System.currentTimeMillis();
        if (!this.mIsInitialized) {
            Log.e(LOG_TAG, "Not Initialized!");
            return -1;
        }
        synchronized (this.mLock) {
            if (this.mIsRunning) {
                Log.w(LOG_TAG, "Already Started!");
                return ret;
            }
            this.mIsRunning = true;
            Log.i(LOG_TAG, "Enter Start");
            int startRet = 0;
            if (this.mAudioDecoder != null) {
                // Errors are OR-ed, so any failing stage makes startRet non-zero, though the
                // combined value may match neither code. The decoder is started before the reader
                // that feeds it.
                startRet = 0 | this.mAudioDecoder.start();
            }
            if (this.mDataReader != null) {
                startRet |= this.mDataReader.start();
            }
            if (startRet != 0) {
                Log.i(LOG_TAG, "Enter Start with error");
                stop();
                return startRet;
            }
        }
        long time_bgm2 = System.currentTimeMillis();
        Log.d(LOG_TAG, "Process_time, start engine:" + (time_bgm2 - time_bgm1));
        // The wait runs outside mLock so that a stop from another thread can take the lock and end
        // the run; that stop wakes this wait through AudioResampler.stop.
        this.mAudioResampler.waitForFinish();
        // mIsRunning is false here only if stop already ran during the wait, so the chain is
        // already torn down.
        if (!this.mIsRunning) {
            Log.i(LOG_TAG, "Leave start before Stop");
            ret = -13;
        } else {
            long time_bgm3 = System.currentTimeMillis();
            Log.d(LOG_TAG, "Process_time, wait for finish:" + (time_bgm3 - time_bgm2));
            stop();
            Log.d(LOG_TAG, "Process_time, stop:" + (System.currentTimeMillis() - time_bgm3));
            Log.i(LOG_TAG, "Leave Start after Stop");
        }
        return ret;
    }

    /**
     * Stops the components in data-flow order and clears mIsInitialized so that init can run
     * again. Does nothing when not initialized and always returns 0.
     */
    protected int stop() {
        if (this.mIsInitialized) {
            Log.i(LOG_TAG, "Enter Stop!");
            synchronized (this.mLock) {
                if (this.mDataReader != null) {
                    this.mDataReader.stop();
                }
                if (this.mAudioDecoder != null) {
                    this.mAudioDecoder.stop();
                }
                if (this.mAudioResampler != null) {
                    this.mAudioResampler.stop();
                }
                this.mIsRunning = false;
                this.mIsInitialized = false;
                this.mIsFinish = true;
            }
            Log.i(LOG_TAG, "Leave Stop!");
        }
        return 0;
    }

    /**
     * Progress is the current presentation time over the trimmed range: start 0, end 10,000,000 us
     * and curPts 2,500,000 give 250,000,000 / 10,000,000 = 25. The result is capped at 100, and an
     * empty or inverted range counts as done.
     */
    protected int getPercent() {
        long curPts;
        if (this.mIsFinish) {
            return 100;
        }
        if (!this.mIsInitialized) {
            return 0;
        }
        if (!(this.mDataReader == null || this.mDataWriter == null || (curPts = this.mDataWriter.getCurPresentTimeUs()) <= 0)) {
            long startTimeUs = this.mDataReader.getStartTimeUs();
            long endTimeUs = this.mDataReader.getEndTimeUs();
            if (startTimeUs >= endTimeUs) {
                return 100;
            }
            long curPercent = (100 * curPts) / (endTimeUs - startTimeUs);
            if (curPercent > 100) {
                curPercent = 100;
            }
            return (int) curPercent;
        }
        return 0;
    }
}
