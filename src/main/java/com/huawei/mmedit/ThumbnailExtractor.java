/*
 * Reads a file's video track and, for each millisecond time given to start, seeks to the closest
 * sync sample and pushes that one sample to mVideoReceiver, then an end-of-stream buffer. init
 * opens the file, picks the video track and sizes a reusable send buffer; start copies the times
 * and launches a thread running run. stop sets the flag and joins that thread, and release also
 * frees the extractor. Each sample is resent until the receiver returns 0 or stop is requested,
 * which fits a receiver such as ThumbnailDecoder that returns nonzero when no codec input buffer
 * is free.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ThumbnailExtractor extends MediaDataSender implements Runnable {
    private static final String THREAD_NAME = "ThumbnailExtractor";
    private static final int DEFAULT_TRACK_INDEX = -1;
    /**
     * Upper bound on the send buffer, 5 MiB.
     */
    private static final int MAX_BUFFER_SIZE = 5*1024*1024;
    private static final int MS_TO_US = 1000;

    private MediaExtractor mExtractor;
    private ByteBuffer mSendBuffer;
    private int[] mTimeArray;// seek times in milliseconds

    private final Object mLock = new Object();
    private MediaFormat mVideoFormat = null;
    private int mVideoIndex = DEFAULT_TRACK_INDEX;
    private Thread mThread = null;
    private boolean mIsInitialized = false;
    private volatile boolean mIsInterrupted;

    /**
     * Always returns 0; CLOSEST_SYNC makes the sample read next a sync frame, which decodes on its
     * own.
     */
    private int doSeek(long timeUs) {
        Log.d(THREAD_NAME, "seekTo timeUs " + timeUs);
        mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        return 0;
    }

    protected ThumbnailExtractor() {
    }

    protected MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    /**
     * Returns -2 if the source cannot be opened and -4 with no video track. Every video track is
     * selected, but the last one found sets mVideoFormat and mVideoIndex.
     */
    protected int init(String pathName) {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(pathName);
        } catch (IOException e1) {
            Log.e(THREAD_NAME, "set data source failed!");
            return -2;
        }

        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                mVideoFormat = format;
                mVideoIndex = i;
                mExtractor.selectTrack(i);
                Log.i(THREAD_NAME, "Video Format : " + format.toString());
            } else {
                Log.i(THREAD_NAME, "Unknown mime type " + mime);
            }
        }

        if (mVideoFormat == null) {
            Log.e(THREAD_NAME, "Can not find stream");
            return -4;
        }

        // Uses the track's max input size, capped at 5 MiB; if it is missing or not positive, 5
        // MiB is used. For example, 1 MiB stays 1 MiB and 8 MiB becomes 5 MiB.
        int sendBufferLen = 0;
        if (mVideoFormat != null) {
            mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            if (mVideoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                int maxinLen = mVideoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                if (maxinLen > 0 ) sendBufferLen = Math.min(maxinLen, MAX_BUFFER_SIZE);
            }
            else sendBufferLen=MAX_BUFFER_SIZE;
        }

        if (sendBufferLen == 0) sendBufferLen = MAX_BUFFER_SIZE;	
        Log.i(THREAD_NAME, "SendBuffer size " + sendBufferLen);
        mSendBuffer = ByteBuffer.allocate(sendBufferLen);
        mSendBuffer.clear();
        // Stays true until start clears it.
        mIsInterrupted = true;
        mIsInitialized = true;
        Log.i(THREAD_NAME, "init");
        return 0;
    }

    /**
     * The extractor is freed after the thread has stopped; init must run again before the next
     * start.
     */
    public void release() {
        stop();
        if (null != mExtractor) {
            mExtractor.release();
            mExtractor = null;
        }
        mIsInitialized = false;
    }

    /**
     * Runs until every time has been sent, the file runs out of samples, or stop sets
     * mIsInterrupted.
     */
    public void run() {
        BufferInfo bufferInfo;
        int status = 0;
        Log.i(THREAD_NAME, "Video count = " + mTimeArray.length);
        for (int videoCount = 0;;) {
            if (mIsInterrupted) {
                break;
            }

            bufferInfo = new BufferInfo();
            Log.i(THREAD_NAME,"current count = " + videoCount);
            // After the last time, it sends end-of-stream with a null buffer once, without
            // retrying, and exits.
            if (videoCount >= mTimeArray.length) {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                mVideoReceiver.onDataReceive(bufferInfo, null, MediaDataReceiver.StreamType.VideoStream);
                break;
            }
            // Milliseconds to microseconds, so 1500 becomes 1,500,000.
            doSeek((long) mTimeArray[videoCount] * MS_TO_US);
            videoCount++;
            // Rewinding puts the position back at 0, so each sample is written from the buffer's
            // start.
            mSendBuffer.rewind();
            int size = mExtractor.readSampleData(mSendBuffer, 0);
            if (size >= 0) {
                bufferInfo.flags = mExtractor.getSampleFlags();
                bufferInfo.presentationTimeUs = mExtractor.getSampleTime();
                bufferInfo.size = size;
                bufferInfo.offset = 0;
                // Samples from any other selected track are skipped, not sent.
                if (mVideoIndex == mExtractor.getSampleTrackIndex()) {
                    Log.i(THREAD_NAME, "Reader Video = " + bufferInfo.presentationTimeUs);
                    if (mVideoReceiver != null) {
                        int videoret = -1000000;
                        // Loops while the receiver reports a busy codec; a set stop flag ends the
                        // wait.
                        while ((videoret != 0)  && (!mIsInterrupted)) {
                            videoret = mVideoReceiver.onDataReceive(bufferInfo, mSendBuffer, MediaDataReceiver.StreamType.VideoStream);
                        }

                        if (videoret != 0) {
                            Log.e(THREAD_NAME, "Video onDataReceive error!");
                        }
                    }
                }
                mExtractor.advance();
            } else {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                if (mVideoReceiver != null) {
                    status = -1000000;
                    while ((status != 0) && (!mIsInterrupted)) {
                        status = mVideoReceiver.onDataReceive(bufferInfo, null, MediaDataReceiver.StreamType.VideoStream);
                    }

                    if (status != 0) {
                        Log.e(THREAD_NAME, "Try End Of Video Decoder Error");
                    }
                }
                break;
            }
            if (mIsInterrupted) break;
        }
    }

    /**
     * Returns -1000000 before init and -3 for an empty array; the copy keeps later caller changes
     * out of the seek times.
     */
    protected int start(int[] timeArray) {
        if (!mIsInitialized) {
            return -1000000;
        }
        if (timeArray == null || timeArray.length <= 0) {
            return -3;
        }
        mTimeArray = new int[timeArray.length];
        mTimeArray = timeArray.clone();
        mIsInterrupted = false;
        synchronized(this.mLock) {
            this.mThread = new Thread(this, THREAD_NAME);
            mThread.start();
        }
        return 0;
    }

    /**
     * Does not interrupt the thread; the flag is checked between samples and inside the retry
     * loops, so a receiver call already in progress finishes before the join returns.
     */
    protected int stop() {
        Log.i(THREAD_NAME, "Enter Stop");
        if (mIsInitialized) {
            synchronized(this.mLock) {
                mIsInterrupted = true;
            }
            if (mThread != null) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    Log.e(THREAD_NAME, "stop thread failed!");
                    return -1000000;
                }
                Log.d(THREAD_NAME, "Leave Stop");
            }
        }
        return 0;
    }
}
