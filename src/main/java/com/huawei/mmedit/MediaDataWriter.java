/*
 * Writes audio and video samples pushed by a sender into an MP4 file through MediaMuxer, acting as
 * a MediaDataReceiver. The expected order is init, then setTrackNum and optional rotation and
 * location, then setMediaFormat once per track. onDataReceive refuses samples until that many
 * tracks are added, starts the muxer once, writes samples, and stops the muxer when every added
 * track has seen end of stream. Another thread can block in waitForFinish until that stop, or
 * until no sample has arrived for five seconds.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaDataWriter implements MediaDataReceiver {
    private static final String LOG_TAG = "MediaDataWriter";

    private static final int INDEX_INIT = -1;
    /**
     * A value of -1 marks a timestamp not yet seen.
     */
    private static final long TIME_US_LONG = -1;

    private final Object mLock = new Object();
    private final Object mWaitForTrack = new Object();
    private final Object mWaitForFinish = new Object();

    private MediaMuxer mMuxer;

    /**
     * Presentation time of the first audio sample ever offered, recorded even if that call is
     * refused and the sample is offered again.
     */
    private long firstAudioPresentationTimeUs = -1;

    private boolean isInitialized = false;
    private boolean isStarted = false;
    private boolean isStoped = false;

    private int mAudioIndex = INDEX_INIT;
    private int mVideoIndex = INDEX_INIT;

    private boolean isAudioStreamEnded = false;
    private boolean isVideoStreamEnded = false;

    /**
     * Highest timestamp received per stream among samples that are not end of stream, read by
     * other threads through getCurPresentTimeUs.
     */
    private volatile long mCurAudioTimeUs = TIME_US_LONG;
    private volatile long mCurVideoTimeUs = TIME_US_LONG;

    private int mRotationDegree = 0;
    private float mVideoLatitude = 0.0f;
    private float mVideoLongtitude = 0.0f;

    /**
     * Retry pause while tracks are missing, and the idle limit of waitForFinish, both in
     * milliseconds.
     */
    private static final long CHECK_TIME_LONG = 100;
    private static final long WAIT_TIME_LONG = 5000;
    /**
     * Number of setMediaFormat calls to wait for before writing; it stays 1 unless setTrackNum
     * changes it.
     */
    private int mTrackCount = 1;
    private int mTrackArrivedCount = 0;
    /**
     * Time of the latest sample handled; the 5 s limit of waitForFinish counts from it, so each
     * arriving sample extends the wait.
     */
    private volatile long mCurSystemTimeMs = SystemClock.elapsedRealtime();

    private boolean isWaitingForFinish = false;
    private boolean isAllTrackArrived = false;

    /**
     * isFirstAudioRecive tracks the first audio offer, isFirstAudioFrame tracks the first audio
     * sample to reach the write step (which is dropped), and isFirstAudioWrite tracks the first
     * one actually written.
     */
    private boolean isFirstAudioFrame = true;

    private boolean isFirstAudioRecive = true;

    private boolean isFirstAudioWrite = true;

    protected MediaDataWriter() {
        mMuxer = null;
    }

    @Override
    public int destroyEgl() {
        return 0;
    }

    /**
     * If a waitForFinish caller is still waiting, marks the writer stopped and wakes that caller,
     * so it returns 0.
     */
    @Override
    protected void finalize() {
        if (isWaitingForFinish) {
            isStoped = true;
            synchronized (mWaitForFinish) {
                mWaitForFinish.notifyAll();
            }
        }
    }

    /**
     * Smaller of the two latest timestamps; both start at -1, so the result is -1 until each
     * stream has delivered a sample that is not end of stream.
     */
    protected long getCurPresentTimeUs() {
        return ((mCurAudioTimeUs > mCurVideoTimeUs) ? mCurVideoTimeUs : mCurAudioTimeUs);
    }

    /**
     * Creates the muxer once; later calls return 0 without making a new file. Returns -2 if the
     * file cannot be created.
     */
    protected int init(String path) {
        int ret = 0;
        Log.i(LOG_TAG, "Enter init");
        if (!isInitialized) {
            try {
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                Log.i(LOG_TAG, "MediaMuxer --- OutputFormat.MUXER_OUTPUT_MPEG_4");
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                ret = -2;
                isInitialized = false;
                return ret;
            }
            isInitialized = true;
        }
        return ret;
    }

    @Override
    public int initEgl() {
        return 0;
    }

    /**
     * Returns 0 once the sample is handled, including after the muxer has stopped, when samples
     * are ignored. Returns -1 when init has not succeeded or tracks are still missing.
     */
    @Override
    public int onDataReceive(MediaCodec.BufferInfo info, ByteBuffer buf, StreamType type) {
        int ret = 0;

        if ((StreamType.AudioStream == type) && (isFirstAudioRecive)) {
            firstAudioPresentationTimeUs = info.presentationTimeUs;
            isFirstAudioRecive = false;
        }

        if (!isInitialized) {
            ret = -1;
            return ret;
        }

        // Until all tracks are added, each call waits up to 100 ms and returns -1 without writing,
        // so a sender that retries until 0 offers that sample again.
        if (!isAllTrackArrived) {
            if (mTrackArrivedCount < mTrackCount) {
                try {
                    synchronized (mWaitForTrack) {
                        if (mTrackArrivedCount < mTrackCount) {
                            mWaitForTrack.wait(CHECK_TIME_LONG);
                            return -1;
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            } else {
                // The first call after the last track arrives records that and wakes any callers
                // waiting on the track monitor.
                synchronized (mWaitForTrack) {
                    isAllTrackArrived = true;
                    mWaitForTrack.notifyAll();
                }
            }
        }

        // Orientation and location must be set before the muxer starts. The rotation is skipped at
        // 0, and the location is skipped when EmuiUtils.equal finds both coordinates equal to 0.
        synchronized (mLock) {
            if (!isStarted) {
                if (0 != mRotationDegree) {
                    mMuxer.setOrientationHint(mRotationDegree);
                }
                if (!(EmuiUtils.equal(mVideoLatitude, 0.0f) && EmuiUtils.equal(mVideoLongtitude, 0.0f))) {
                    mMuxer.setLocation(mVideoLatitude, mVideoLongtitude);
                }
                mMuxer.start();
                isStarted = true;
            }
        }

        if (!isStoped) {
            synchronized (mLock) {
                // Refreshing this keeps waitForFinish waiting while data still flows.
                mCurSystemTimeMs = SystemClock.elapsedRealtime();

                // A buffer carrying end of stream ends its stream, whatever other flags it has.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (StreamType.AudioStream == type) {
                        Log.i(LOG_TAG, "End of Audio Stream");
                        isAudioStreamEnded = true;
                    }
                    // A video end also ends audio, so audio samples after it are not written and a
                    // two-track file can stop without an audio end.
                    if (StreamType.VideoStream == type) {
                        Log.i(LOG_TAG, "End of Video Stream");
                        isVideoStreamEnded = true;
                        isAudioStreamEnded = true;
                    }
                    // All Stream End , Then Stop
                    try {
                        // Stops when every added track has ended; with no tracks added, nothing
                        // stops here. An IllegalStateException that stop still throws after its
                        // cleanup is only logged.
                        if ((mVideoIndex >= 0) && (mAudioIndex >= 0)) {
                            if (isAudioStreamEnded && isVideoStreamEnded) {
                                stop();
                            }
                        } else if ((mVideoIndex >= 0) && (mAudioIndex < 0)) {
                            if (isVideoStreamEnded)
                                stop();
                        } else if ((mAudioIndex >= 0) && (mVideoIndex < 0)) {
                            if (isAudioStreamEnded)
                                stop();
                        }
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "Remove FFMPEG ----- Stop error : " + e.getMessage());
                    }
                } else {
                    if (StreamType.AudioStream == type) {
                        // Kept as the maximum, so an out-of-order earlier timestamp does not lower
                        // it.
                        if (mCurAudioTimeUs < info.presentationTimeUs) {
                            mCurAudioTimeUs = info.presentationTimeUs;
                        }

                        // the first audio frame is not written
                        if (isFirstAudioFrame) {
                            isFirstAudioFrame = false;
                        } else {
                            // The first written audio sample takes the first offered audio time,
                            // so the dropped sample's start is kept: offered times 10000, 33219
                            // and 56438 are written as 10000 and 56438. This changes the caller's
                            // BufferInfo.
                            if (isFirstAudioWrite && (TIME_US_LONG != firstAudioPresentationTimeUs)) {
                                info.presentationTimeUs = firstAudioPresentationTimeUs;
                                isFirstAudioWrite = false;
                            }
                            if (!isAudioStreamEnded) {
                                mMuxer.writeSampleData(mAudioIndex, buf, info);
                            }
                        }
                    } else if (StreamType.VideoStream == type) {
                        if (mCurVideoTimeUs < info.presentationTimeUs) {
                            mCurVideoTimeUs = info.presentationTimeUs;
                        }
                        if (!isVideoStreamEnded) {
                            mMuxer.writeSampleData(mVideoIndex, buf, info);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Expects at least two elements, latitude then longitude; they are applied only if set before
     * the muxer starts.
     */
    protected void setLatLong(float[] latlong) {
        mVideoLatitude = latlong[0];
        mVideoLongtitude = latlong[1];
    }

    /**
     * Must follow init and precede the muxer's start. Each call counts toward mTrackCount,
     * including formats that are neither audio nor video and add no track. A second track of the
     * same kind is added but replaces the stored index.
     */
    @Override
    public int setMediaFormat(MediaFormat mMediaFormat) {
        int ret = 0;

        Log.i(LOG_TAG, "Add Track : " + mMediaFormat.toString());

        String mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("audio/")) {
            mAudioIndex = mMuxer.addTrack(mMediaFormat);
        } else if (mime.startsWith("video/")) {
            mVideoIndex = mMuxer.addTrack(mMediaFormat);
        }

        mTrackArrivedCount++;

        return ret;
    }

    /**
     * Applied only if set before the muxer starts.
     */
    protected void setRotation(int degree) {
        mRotationDegree = degree;
    }

    protected void setTrackNum(int num) {
        mTrackCount = num;
    }

    /**
     * Runs once under the finish monitor. The muxer is released and waiters are woken even if its
     * stop throws, and the exception still propagates.
     */
    public void stop() {
        synchronized (mWaitForFinish) {
            if (!isStoped) {
                Log.i(LOG_TAG, "Writer Enter Stop");
                try {
                    mMuxer.stop();
                } finally {
                    mMuxer.release();
                    isStoped = true;
                    Log.i(LOG_TAG, "Writer Leave Stop");
                    mWaitForFinish.notifyAll();
                }
            }
        }
    }

    /**
     * Returns 0 once stop has run, or -9 after five seconds pass with no sample and no stop. Each
     * wait lasts at most five seconds, and the limit is rechecked after every wake-up.
     */
    protected int waitForFinish() {
        int ret = 0;
        isWaitingForFinish = true;

        mCurSystemTimeMs = SystemClock.elapsedRealtime();
        Log.i(LOG_TAG, "Enter waitForFinish");

        while ((SystemClock.elapsedRealtime() - mCurSystemTimeMs) < WAIT_TIME_LONG) {
            if (isStoped) {
                Log.i(LOG_TAG, "Leave waitForFinish");
                isWaitingForFinish = false;
                return ret;
            } else {
                try {
                    synchronized (mWaitForFinish) {
                        // Rechecked under the monitor, so a notify sent between the outer check
                        // and the wait is not missed.
                        if (!isStoped)
                            mWaitForFinish.wait(WAIT_TIME_LONG);
                    }
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }

        Log.e(LOG_TAG, "WaitForFinish TimeOut!");
        ret = -9;
        isWaitingForFinish = false;
        return ret;
    }
}
