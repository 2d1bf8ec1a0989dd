/*
 * Streams the compressed samples of one media file, limited to a time window, from an Android
 * MediaExtractor to the audio and video receivers held by MediaDataSender. init must succeed
 * first: it opens the file, selects tracks, clamps the window to the file's duration, seeks to its
 * start and sizes one shared sample buffer. start then runs run on a new thread. That thread reads
 * each sample into the buffer, routes it by track index, and sends an end-of-stream marker per
 * stream when the window or the file ends. stop raises the interrupt flag and joins that thread;
 * run releases the extractor on exit.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaDataReader extends MediaDataSender implements Runnable {
    private static final String LOG_TAG = "MediaDataReader";

    /**
     * Fallback buffer sizes in bytes, 5 MiB for video and 1 MiB for audio, used when a track gives
     * no maximum input size.
     */
    private static final int VIDEO_MAX_BUFFER_SIZE = (5 * 1024 * 1024);
    private static final int AUDIO_MAX_BUFFER_SIZE = (1024 * 1024);
    /**
     * Track index meaning no track of that kind was found.
     */
    private static final int INDEX_INIT = -1;
    /**
     * Scales milliseconds to the extractor's microseconds.
     */
    private static final long ONE_THOUSAND_LONG = 1000;

    /**
     * Guards creating the thread in start and raising the interrupt flag in stop.
     */
    private final Object mLock = new Object();
    /**
     * A value of 1 makes run forward only a share of the audio samples; any other value forwards
     * them all.
     */
    private int maudioDecodeype = 0;

    /**
     * One buffer is reused for every sample and each read overwrites it, so a receiver must use
     * the data before the next read.
     */
    private ByteBuffer mSendBuffer;

    private MediaExtractor mExtractor;

    /**
     * Window bounds in microseconds, set by init; the end is already capped at the file's
     * duration.
     */
    private long mStartTimeUs;
    private long mEndTimeUs;
    /**
     * Timestamp of the first sample read per track; run raises any later, earlier timestamp to it,
     * so a track's timestamps never fall below its first.
     */
    private long mEarliestAudioTimeUs = 0;
    private boolean mIsFirstAudioFrame = true;
    private long mEarliestVideoTimeUs = 0;
    private boolean mIsFirstVideoFrame = true;

    private MediaFormat mAudioFormat = null;
    private MediaFormat mVideoFormat = null;

    private int mAudioIndex = INDEX_INIT;
    private int mVideoIndex = INDEX_INIT;

    /**
     * Written by stop or by a failing video receiver and read by the reader thread, hence
     * volatile; it ends both the main loop and every retry loop.
     */
    private volatile boolean isInterrupted;

    private Thread mThread = null;
    /**
     * True only between a successful init and the end of run, which clears it through release.
     */
    private boolean isInitialized = false;

    protected MediaDataReader() {
        super();
        maudioDecodeype = 0;
    }

    /**
     * Seeks to the sync sample at or before pos, so the first samples read may precede the
     * requested start; the result is always 0.
     */
    private int doSeek(long pos) {
        int ret = 0;

        mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        return ret;
    }

    /**
     * Called at the end of run, or by stop when no thread was started.
     */
    private void release() {
        isInitialized = false;
        if (null != mExtractor) {
            mExtractor.release();
        }
    }

    protected MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    protected long getEndTimeUs() {
        return mEndTimeUs;
    }

    protected long getStartTimeUs() {
        return mStartTimeUs;
    }

    protected MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    /**
     * Returns 0 on success, -3 when the window is empty or starts beyond the file's duration, -2
     * when the file cannot be opened and -4 when it has neither an audio nor a video track. The
     * do-while(false) lets each check break out to the single return.
     */
    protected int init(String path, int startTimeMs, int endTimeMs) {
        int ret = 0;

        do {
            if (startTimeMs >= endTimeMs) {
                Log.e(LOG_TAG, "StartTime " + startTimeMs + " beyond EndTime " + endTimeMs);
                ret = -3;
                break;
            }

            mExtractor = new MediaExtractor();
            mAudioFormat = null;
            mVideoFormat = null;
            mAudioIndex = INDEX_INIT;
            mVideoIndex = INDEX_INIT;

            try {
                mExtractor.setDataSource(path);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                mExtractor.release();
                ret = -2;
                break;
            }

            // Every audio track is selected, so with several of them the last one's index and
            // format are kept and samples of the others match neither index in run; only the first
            // video track is taken.
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                Log.i(LOG_TAG, "Format_" + i + " : " + format.toString());

                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    mAudioFormat = format;
                    mAudioIndex = i;
                    mExtractor.selectTrack(i);
                } else if (mime.startsWith("video/") && (null == mVideoFormat)) {
                    mVideoFormat = format;
                    mVideoIndex = i;
                    mExtractor.selectTrack(i);
                } else {
                    Log.i(LOG_TAG, "Unknown mime type " + mime);
                }
            }

            // Each failure after the extractor exists releases it before breaking out.
            if ((null == mAudioFormat) && (null == mVideoFormat)) {
                Log.e(LOG_TAG, "Can not find stream");
                mExtractor.release();
                ret = -4;
                break;
            }

            long audioDurationUs = 0;
            long videoDurationUs = 0;

            // The buffer size is the larger of the two tracks' maximum input sizes; for example
            // audio 8192 and video 100000 give 100000. A video track without that key forces 5 MiB
            // even when audio asked for less, and audio alone without it gives 1 MiB.
            int maxInputSize = 0;
            if (null != mAudioFormat) {
                if (mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    audioDurationUs = mAudioFormat.getLong(MediaFormat.KEY_DURATION);
                }

                if (mAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInputSize = mAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                } else {
                    maxInputSize = AUDIO_MAX_BUFFER_SIZE;
                }
            }

            if (null != mVideoFormat) {
                if (mVideoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    videoDurationUs = mVideoFormat.getLong(MediaFormat.KEY_DURATION);
                }

                if (mVideoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int videoSize = mVideoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    if (videoSize > maxInputSize) {
                        maxInputSize = videoSize;
                    }
                } else {
                    maxInputSize = VIDEO_MAX_BUFFER_SIZE;
                }
            }

            // The longer track's duration bounds the window, and a missing duration counts as 0,
            // which makes any positive start fail here.
            long duration = (audioDurationUs > videoDurationUs) ? (audioDurationUs) : (videoDurationUs);
            // For example startTimeMs 2000 becomes 2,000,000 µs and fails against a 1,500,000 µs
            // duration.
            if (duration < (long) startTimeMs * ONE_THOUSAND_LONG) {
                Log.e(LOG_TAG, "StartTime " + (long) startTimeMs * ONE_THOUSAND_LONG + " beyond Duration " + duration);
                mExtractor.release();
                ret = -3;
                break;
            }

            mStartTimeUs = (long) startTimeMs * ONE_THOUSAND_LONG;
            // A negative start passes the duration check and is raised to 0 here.
            if (mStartTimeUs < 0) {
                mStartTimeUs = 0;
            }

            // The end is capped at the duration: endTimeMs 10000 on an 8,000,000 µs file gives
            // 8,000,000.
            if (duration < (long) endTimeMs * ONE_THOUSAND_LONG) {
                mEndTimeUs = duration;
            } else {
                mEndTimeUs = (long) endTimeMs * ONE_THOUSAND_LONG;
            }

            doSeek(mStartTimeUs);

            // A track that reports a maximum input size of 0 still gets the 5 MiB fallback.
            if (0 == maxInputSize) {
                maxInputSize = VIDEO_MAX_BUFFER_SIZE;
            }

            Log.i(LOG_TAG, "SendBuffer size " + maxInputSize);
            mSendBuffer = ByteBuffer.allocate(maxInputSize);
            mSendBuffer.clear();

            // Reset here, so the next run starts uninterrupted and records new first timestamps.
            isInterrupted = false;
            isInitialized = true;
            mIsFirstAudioFrame = true;
            mIsFirstVideoFrame = true;

            Log.i(LOG_TAG, "init");
        } while (false);

        return ret;
    }

    /**
     * Ends when the file runs out, when every selected stream has passed the window's end, or when
     * interrupted. A stream with no track counts as already ended, so the final both-ended check
     * still works. Each delivery is retried until the receiver returns 0 or the reader is
     * interrupted, so a receiver that keeps refusing stalls the loop.
     */
    public void run() {
        boolean isAudioStreamEnded = (mAudioIndex < 0) ? true : false;
        boolean isVideoStreamEnded = (mVideoIndex < 0) ? true : false;
        // Counts audio samples inside the window when maudioDecodeype is 1; it starts at 0, so the
        // 1st sample is forwarded, then the 6th, the 11th and so on.
        int count = 0;

        while (!isInterrupted) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Moves the position back to 0 before each read into the shared buffer.
            mSendBuffer.rewind();

            int sampleSize = mExtractor.readSampleData(mSendBuffer, 0);
            // A negative size means no samples are left: each stream not yet ended gets an
            // end-of-stream with a null buffer, then the loop stops.
            if (sampleSize < 0) {
                // The size and time of this marker keep BufferInfo's defaults of 0.
                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                int ret;
                if ((null != mAudioReceiver) && (!isAudioStreamEnded)) {
                    // Starting at a nonzero value makes the retry loop call the receiver at least
                    // once.
                    ret = -1000000;
                    while ((0 != ret) && (!isInterrupted)) {
                        ret = mAudioReceiver.onDataReceive(info, null, MediaDataReceiver.StreamType.AudioStream);
                    }
                    if (0 != ret) {
                        Log.e(LOG_TAG, "Try End Of Audio Decoder Error");
                    }
                }

                if ((null != mVideoReceiver) && (!isVideoStreamEnded)) {
                    ret = -1000000;
                    while ((0 != ret) && (!isInterrupted)) {
                        ret = mVideoReceiver.onDataReceive(info, null, MediaDataReceiver.StreamType.VideoStream);
                    }
                    if (0 != ret) {
                        Log.e(LOG_TAG, "Try End Of Video Decoder Error");
                    }
                }
                break;
            }

            info.flags = mExtractor.getSampleFlags();
            info.presentationTimeUs = mExtractor.getSampleTime();
            info.size = sampleSize;
            info.offset = 0;

            // Samples before mStartTimeUs, left by the seek to a sync sample, are still sent,
            // because only the end of the window is checked.
            if (mExtractor.getSampleTrackIndex() == mAudioIndex) {
                if (mIsFirstAudioFrame) {
                    mEarliestAudioTimeUs = mExtractor.getSampleTime();
                    mIsFirstAudioFrame = false;
                } else {
                    // For example a first audio time of 40000 makes a later 20000 go out as 40000.
                    if (info.presentationTimeUs < mEarliestAudioTimeUs) {
                        info.presentationTimeUs = mEarliestAudioTimeUs;
                    }
                }

                // The first sample past the end sends one end-of-stream with a null buffer and
                // marks the stream ended; later samples of that track are then skipped, because
                // every send checks that flag.
                if (info.presentationTimeUs > mEndTimeUs) {
                    int ret;
                    info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    if ((null != mAudioReceiver) && (!isAudioStreamEnded)) {
                        ret = -1000000;
                        while ((0 != ret) && (!isInterrupted)) {
                            ret = mAudioReceiver.onDataReceive(info, null, MediaDataReceiver.StreamType.AudioStream);
                        }
                        if (0 != ret) {
                            Log.e(LOG_TAG, "Try End Of Audio Decoder Error");
                        }
                    }
                    isAudioStreamEnded = true;
                } else {
                    if (1 == maudioDecodeype) {
                        // only every fifth audio sample is forwarded
                        int ret;
                        if (count % 5 == 0 && (null != mAudioReceiver) && (!isAudioStreamEnded)) {
                            ret = -1000000;
                            while ((0 != ret) && (!isInterrupted)) {
                                ret = mAudioReceiver.onDataReceive(info, mSendBuffer,
                                        MediaDataReceiver.StreamType.AudioStream);
                            }
                        }
                        // count grows for each audio sample in the window, whether it was sent or
                        // not.
                        count++;
                    } else {
                        if ((null != mAudioReceiver) && (!isAudioStreamEnded)) {
                            int ret = -1000000;
                            while ((0 != ret) && (!isInterrupted)) {
                                ret = mAudioReceiver.onDataReceive(info, mSendBuffer,
                                        MediaDataReceiver.StreamType.AudioStream);
                            }
                        }
                    }
                }
            } else if (mExtractor.getSampleTrackIndex() == mVideoIndex) {
                if (mIsFirstVideoFrame) {
                    mEarliestVideoTimeUs = mExtractor.getSampleTime();
                    mIsFirstVideoFrame = false;
                } else {
                    if (info.presentationTimeUs < mEarliestVideoTimeUs) {
                        info.presentationTimeUs = mEarliestVideoTimeUs;
                    }
                }

                // Same end handling as for audio.
                if (info.presentationTimeUs > mEndTimeUs) {
                    int ret;
                    info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    if ((null != mVideoReceiver) && (!isVideoStreamEnded)) {
                        ret = -1000000;
                        while ((0 != ret) && (!isInterrupted)) {
                            ret = mVideoReceiver.onDataReceive(info, null, MediaDataReceiver.StreamType.VideoStream);
                        }
                        if (0 != ret) {
                            Log.e(LOG_TAG, "Try End Of Video Decoder Error");
                        }
                    }
                    isVideoStreamEnded = true;
                } else {
                    if ((null != mVideoReceiver) && (!isVideoStreamEnded)) {
                        int ret = -1000000;
                        while ((0 != ret) && (!isInterrupted)) {
                            // An IllegalStateException from the video receiver stops the whole
                            // reader: the flag ends this retry loop and the main loop, and no
                            // end-of-stream is sent.
                            try {
                                ret = mVideoReceiver.onDataReceive(info, mSendBuffer,
                                        MediaDataReceiver.StreamType.VideoStream);
                            } catch (IllegalStateException e) {
                                Log.e(LOG_TAG, "Remove FFMPEG ----- onDataReceive error:" + e.getMessage());
                                isInterrupted = true;
                            }
                        }
                    }
                }
            }

            // Advances after every sample, including skipped ones and the one that ended a stream.
            mExtractor.advance();

            if (isAudioStreamEnded && isVideoStreamEnded) {
                break;
            }
        }

        // Releasing here also clears isInitialized, so a stop after run has ended returns at once.
        release();
    }

    protected void setAudioDecodeType(int type) {
        maudioDecodeype = type;
    }

    /**
     * Returns -1000000 if init has not succeeded or a finished run has already released the
     * extractor; each successful call starts a new thread.
     */
    protected int start() {
        int ret = 0;

        do {
            if (!isInitialized) {
                ret = -1000000;
                break;
            }

            synchronized (mLock) {
                mThread = new Thread(this, LOG_TAG);
                mThread.start();
            }
        } while (false);

        return ret;
    }

    /**
     * Makes run exit and waits for its thread; returns -1000000 if the wait is interrupted. Does
     * nothing before a successful init, and releases the extractor of a reader never started.
     */
    protected int stop() {
        int ret = 0;

        Log.i(LOG_TAG, "Enter Stop");

        if (!isInitialized) {
            Log.w(LOG_TAG, "Leave Stop");
        } else {
            synchronized (mLock) {
                isInterrupted = true;
            }

            if (null == mThread) {
                Log.i(LOG_TAG, "mThread is null");
                release();
            } else {
                try {
                    // Blocks until run sees the flag; a receiver call in progress must return
                    // first.
                    mThread.join();
                } catch (InterruptedException e) {
                    ret = -1000000;
                    Log.e(LOG_TAG, e.getMessage());
                    return ret;
                }

                Log.i(LOG_TAG, "Leave Stop");
            }
        }

        return ret;
    }
}
