/*
 * Extracts thumbnails from a media file by pairing a ThumbnailExtractor, which reads the file,
 * with a ThumbnailDecoder that receives its video data. init builds both stages and links the
 * extractor to the decoder. start hands the same timelines to each stage, stop halts them, and
 * release discards them so that init can run again. Calls must go init, then start; the flags
 * track that order, and the lock serializes setup, start and teardown.
 */
package com.huawei.mmedit;

import android.media.MediaFormat;
import android.util.Log;

/**
 * Thumbnail implementation that can be linked to input or auto input data.
 * {@hide}
 */
public class ThumbnailImpl {
    private static final String LOG_TAG = "ThumbnailImpl";

    /* {@hide} */
    protected ThumbnailImpl() {}

    private final Object mLock = new Object();
    private ThumbnailExtractor mDataReader = null;
    private ThumbnailDecoder mVideoDecoder = null;

    private boolean mIsInitialized = false;
    private boolean mIsRunning = false;

    /**
     * Only valid after a successful init, because mVideoDecoder is set there and cleared by
     * release.
     */
    protected ThumbnailInfo getThumbnailInfo() {
        return mVideoDecoder.getThumbnailInfo();
    }

    /**
     * Returns 0 on success, -11 when already initialized, -4 when the extractor reports no video
     * format, or the first nonzero code from either stage's init. On any failure the flag stays
     * false, and stages already built stay in the fields until release.
     */
    protected int init(String pInputFile, int width, int height) {
        synchronized (mLock) {
            if (mIsInitialized) {
                Log.w(LOG_TAG, "Already Initialized!");
                return -11;
            }

            int ret = 0;
            // Reader
            mDataReader = new ThumbnailExtractor();
            ret = mDataReader.init(pInputFile);
            if (0 != ret) {
                return ret;
            }

            // Decoder
            MediaFormat mVideoFormat = mDataReader.getVideoFormat();
            if (mVideoFormat == null) {
                return -4;
            }

            mVideoDecoder = new ThumbnailDecoder();
            ret = mVideoDecoder.init(mVideoFormat, width, height);
            if (0 != ret) {
                return ret;
            }
            // The link is made only once both stages have initialized successfully.
            mDataReader.addVideoReceiver(mVideoDecoder);
            mIsInitialized = true;
        }
        return 0;
    }

    protected int release() {
        Log.i(LOG_TAG, "Enter release!");
        synchronized (mLock) {
            if (mDataReader != null) {
                mDataReader.release();
                mDataReader = null;
            }
            if (mVideoDecoder != null) {
                mVideoDecoder.release();
                mVideoDecoder = null;
            }
        }
        mIsRunning = false;
        mIsInitialized = false;
        Log.i(LOG_TAG, "Leave release!");
        return 0;
    }

    protected int start(int[] timelines, Thumbnail.ThumbnailReceiver receiver) {
        int ret = 0;
        if (!mIsInitialized) {
            Log.e(LOG_TAG, "Not Initialized!");
            return -1;
        }

        synchronized (mLock) {
            if (mIsRunning) {
                return -11;
            }
            mIsRunning = true;

            Log.i(LOG_TAG, "Enter Start");
            if (mVideoDecoder != null) {
                // Results are OR'd, so any nonzero code makes ret nonzero, though the combined
                // value need not equal any single code. The decoder is started before the
                // extractor that feeds it.
                ret |= mVideoDecoder.start(timelines);
            }

            if (mDataReader != null) {
                ret |= mDataReader.start(timelines);
            }
            Log.i(LOG_TAG, "Enter Start 1");
            if (0 != ret) {
                Log.i(LOG_TAG, "Enter Stop with error!");
                this.stop();
                return ret;
            }
        }

        // If a stop on another thread clears mIsRunning after the lock is left, start reports -13.
        if (!mIsRunning) {
            Log.i(LOG_TAG, "Leave tart before Stop");
            ret = -13;
        }

        return ret;
    }

    /**
     * mIsInitialized stays set, so start may be called again without a new init.
     */
    protected int stop() {
        if (mIsInitialized) {
            Log.i(LOG_TAG, "Enter Stop!");
            synchronized (mLock) {
                if (mDataReader != null) {
                    mDataReader.stop();
                }

                if (mVideoDecoder != null) {
                    mVideoDecoder.stop();
                }
            }
            mIsRunning = false;
            Log.i(LOG_TAG, "Leave Stop!");
        }

        return 0;
    }
}
