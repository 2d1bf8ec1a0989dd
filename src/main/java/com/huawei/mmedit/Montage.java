/*
 * Runs a video transcode in the background through one shared instance and reports the result to a
 * receiver. Callers call initMontage, then startMontage, which runs mTranscode.start() on the
 * AsyncTask thread pool and hands its return value to MontageReceiver on the main thread. mStatus
 * is 1 while that background work runs and -1 otherwise. mSyncObj guards the status reset, the
 * stop flag and the finish callback. getVideoEncBitrate is a separate helper that chooses an
 * encoder bitrate from the shorter frame side.
 */
package com.huawei.mmedit;

import android.media.CamcorderProfile;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class Montage {
    private static final String LOG_TAG = "Montage";

    // Transcode Decoder Encoder Mode
    public static final int Montage_Mode_Fast           = 1;
    public static final int Montage_Mode_Accurate       = 2;
    private static final int ONE_HUNDRED_PERCENT = 100;
    MontageReceiver mReceiver;

    private static Montage mInstance = null;
    Object mSyncObj = new Object();
    boolean isForceStopFlag = false;
    TranscodeEGL mTranscode;
    /**
     * -1 means idle and 1 means mTranscode.start() is running; it is set to 1 only in
     * doInBackground, so it is still -1 briefly after startMontage returns.
     */
    int mStatus = -1;
    int mMode;
    private MontageAsyncTask mAsyncTask;

    private String mOutFilePath;

    private Montage() {

    }

    /**
     * mOutFilePath is cleared only when the file existed, even if the delete failed; a blank path
     * or an absent file leaves it unchanged.
     */
    private void deleteOutFile() {
        // remove the partially written output file
        if (mOutFilePath != null && mOutFilePath.trim().length() > 0) {
            File mFile = new File(mOutFilePath);

            if (mFile.exists()) {
                boolean isDeleteSuccess = mFile.delete();

                if (!isDeleteSuccess) {
                    Log.i(LOG_TAG, "Delete file fail.");
                }

                mOutFilePath = null;
            }
        }
    }

    protected synchronized static Montage getInstance() {
        if (mInstance == null) {
            mInstance = new Montage();
        }

        return mInstance;
    }

    /**
     * Falls back to defval when CamcorderProfile.get throws IllegalArgumentException for an
     * unsupported quality, or when it returns null.
     */
    private static int getVideoBitrateFromSystemConfig(int value, int defval) {
        int bitrate = defval;
        CamcorderProfile profile = null;

        try {
            profile = CamcorderProfile.get(value);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "get corder std from system fail " + value);
        }

        if (profile != null) {
            bitrate = profile.videoBitRate;
        }

        return bitrate;
    }

    /**
     * The shorter side picks the quality: 1080x1920 gives size 1080, which falls in (900,1200], so
     * QUALITY_1080P is used with a fallback of 10,000,000. Sizes above 1200 all query
     * QUALITY_2160P, and only their fallback rises in steps up to 40,000,000.
     */
    protected static int getVideoEncBitrate(int srcWidth, int srcHeight) {
        int bitrate;
        int value;

        int size = srcWidth <= srcHeight ? srcWidth : srcHeight;
        int defval;

        if (size <= 270) {
            value = CamcorderProfile.QUALITY_QCIF;
            defval = 80000;
        } else if (size > 270 && size <= 540) { // D1 540 * 960
            value = CamcorderProfile.QUALITY_480P;
            defval = 2000000;
        } else if (size > 540 && size <= 900) { // 720P 720 * 1280
            value = CamcorderProfile.QUALITY_720P;
            defval = 4000000;
        } else if (size > 900 && size <= 1200) {
            value = CamcorderProfile.QUALITY_1080P;
            defval = 10000000;
        } else if (size > 1200 && size <= 1500) {
            value = CamcorderProfile.QUALITY_2160P;
            defval = 15000000;
        } else if (size > 1500 && size <= 1800) {
            value = CamcorderProfile.QUALITY_2160P;
            defval = 20000000;
        } else if (size > 1800 && size <= 2200) {
            value = CamcorderProfile.QUALITY_2160P;
            defval = 30000000;
        } else {
            value = CamcorderProfile.QUALITY_2160P;
            defval = 40000000;
        }

        bitrate = getVideoBitrateFromSystemConfig(value, defval);
        Log.d(LOG_TAG, "get corder std from system bitrate = " + bitrate
                + " size = " + size
                + " defaultBitrate = " + defval);

        return bitrate;
    }

    /**
     * The stop flag becomes true only if a run is in progress; onPostExecute clears it again.
     * Returns mTranscode.stop()'s result, or 0 when init was never called.
     */
    protected int forceStopMontage() {
        Log.i(LOG_TAG, "forceStopMontage");
        int result = 0;

        synchronized (mSyncObj) {
            if (mStatus == 1) {
                isForceStopFlag = true;
            } else {
                isForceStopFlag = false;
            }

            if (mTranscode != null) {
                result = mTranscode.stop();
            }
        }

        return result;
    }

    protected int getMontagePercent() {
        // Reports 100 before any initMontage, when there is no transcode to ask.
        return mTranscode != null ? mTranscode.getPercent() : ONE_HUNDRED_PERCENT;
    }

    protected int getStatus() {
        return mStatus;
    }

    /**
     * Each call replaces mTranscode and stores the mode, receiver and output path even when init
     * fails; a non-zero return means startMontage must not be called.
     */
    protected int initMontage(String inFilePath, String outFilePath, int srcWidth, int srcHeight,
            int montageMode, int level, int bitrate, MontageReceiver receiver) {
        mMode = montageMode;
        mReceiver = receiver;
        mOutFilePath = outFilePath;
        mTranscode = new TranscodeEGL();
        int ret = mTranscode.init(inFilePath, outFilePath, srcWidth, srcHeight, mMode,
                level, bitrate);

        if (ret != 0) {
            Log.e(LOG_TAG, "Transcode init error!");
        }

        return ret;
    }

    /**
     * Always returns 0; a failure inside start() reaches the receiver as the result of
     * onReceiveMontageFinished.
     */
    protected int startMontage() {
        mAsyncTask = new MontageAsyncTask(this);
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return 0;
    }

    protected void stopMontageOnError() {
        Log.i(LOG_TAG, "stopMontageOnError");

        // forceStopMontage locks the same monitor again, which Java allows because the lock is
        // reentrant. The partial output is removed only when stop() returned 0.
        synchronized (mSyncObj) {
            int ret = forceStopMontage();
            if (ret == 0) {
                deleteOutFile();
            }
        }
    }

    static class MontageAsyncTask extends AsyncTask<Void, Void, Integer> {
        final Montage montage;

        MontageAsyncTask(Montage montage) {
            this.montage = montage;
        }

        @Override
        protected Integer doInBackground(Void... arg) {
            montage.mStatus = 1;
            Log.i(LOG_TAG, "mTranscode mode: " + montage.mMode);

            int ret = montage.mTranscode.start();

            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread; the receiver is called while mSyncObj is held, so the
            // status is -1 before it runs and the stop flag is cleared after it returns.
            Log.i(LOG_TAG, "Notify finish!");

            synchronized (montage.mSyncObj) {
                montage.mStatus = -1;

                if (montage.mReceiver != null) {
                    montage.mReceiver.onReceiveMontageFinished(result);
                }

                montage.isForceStopFlag = false;
            }
        }
    }

    public interface MontageReceiver {
        void onReceiveMontageFinished(int res);
    }
}
