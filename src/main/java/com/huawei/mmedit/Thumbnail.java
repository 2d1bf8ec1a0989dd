/*
 * Produces thumbnails for a list of positions through ThumbnailImpl and streams them to a
 * receiver. After initThumbnail, startThumbnail starts the impl and launches a background task
 * that polls getThumbnailInfo, publishes each result on the main thread and sends MMEdit.EOS when
 * it finishes normally. mStatus is 1 while a run is active, and mSyncObj keeps release and a new
 * start from overlapping a running poll loop. destroyThumbnail cancels the task and releases the
 * impl.
 */
package com.huawei.mmedit;

import android.os.AsyncTask;
import android.util.Log;

public class Thumbnail {
    private static final String TAG = "Thumbnail";

    ThumbnailReceiver mReceiver;
    Object mSyncObj = new Object();
    ThumbnailImpl thumbnailImpl = null;
    int mThumbnailNum;
    private ThumbnailAsyncTask mAsyncTask = null;
    int mStatus = -1;

    public static final int THUMBNAIL_SIZE_LIMIT = 480;
    public static final int Thumbnail_Read_Mode_Key = 1;
    public static final int Thumbnail_Read_Mode_Best = 2;

    public Thumbnail() {
        thumbnailImpl = new ThumbnailImpl();
    }

    /**
     * The task is cancelled only if it is running and not already cancelled. The synchronized
     * block then waits until the polling loop, which holds mSyncObj, notices the cancellation and
     * exits.
     */
    protected int destroyThumbnail() {
        if (mAsyncTask != null) {
            if (!mAsyncTask.isCancelled() && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                mAsyncTask.cancel(true);
            }
            mAsyncTask = null;
        }
        synchronized (mSyncObj) {
            mStatus = -1;
            return thumbnailImpl.release();
        }
    }

    protected int getStatus() {
        return mStatus;
    }

    protected int initThumbnail(String inFilePath, int srcWidth, int srcHeight) {
        return thumbnailImpl.init(inFilePath, srcWidth, srcHeight);
    }

    protected int startThumbnail(int[] positionList, int strategy, ThumbnailReceiver receiver) {
        Log.i(TAG, "startThumbnail");
        // This check is made outside the lock, so a second start during a run returns -11 without
        // waiting.
        if (mStatus == 1) {
            Log.i(TAG, "Thumbnail Task is running");
            return -11;
        }
        synchronized (mSyncObj) {
            mStatus = 1;
            if (mAsyncTask != null) {
                if (!mAsyncTask.isCancelled() && mAsyncTask.getStatus()
                        == AsyncTask.Status.RUNNING) {
                    // If a running task refuses to cancel, the call returns -1000000 and mStatus
                    // is reset to -1 so that a later start is not blocked.
                    if (!mAsyncTask.cancel(true)) {
                        Log.e(TAG, "AsyncTask cancel failed");
                        mStatus = -1;
                        return -1000000;
                    }
                }
                mAsyncTask = null;
            }
            Log.d(TAG, "Get thumbnail start");
            int result = thumbnailImpl.start(positionList, receiver);
            if (result != 0) {
                mStatus = -1;
                Log.e(TAG, "Native start failed " + result);
                return result;
            }
            mReceiver = receiver;
            // The count of positions is the stop condition for the poll loop: with three
            // positions, the third non-null info stops the impl.
            mThumbnailNum = positionList.length;
            mAsyncTask = new ThumbnailAsyncTask(this);
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return 0;
    }

    static class ThumbnailAsyncTask extends AsyncTask<Void, ThumbnailInfo, Integer>{
        final Thumbnail thumbnail;
        ThumbnailAsyncTask(Thumbnail thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        protected Integer doInBackground(Void... arg) {
            int bmpCount = 0;
            synchronized (thumbnail.mSyncObj) {
                // Busy-polls while holding mSyncObj for the whole run, and null results are not
                // counted. With an empty position list the count never equals zero after an
                // increment, so only cancellation ends the loop.
                while (true) {
                    ThumbnailInfo thumbnailInfo = thumbnail.thumbnailImpl.getThumbnailInfo();
                    if (thumbnailInfo != null) {
                        ++bmpCount;
                        Log.d(TAG, "bmpCount = " + bmpCount);
                        publishProgress(thumbnailInfo);
                        if (bmpCount == thumbnail.mThumbnailNum) {
                            Log.d(TAG, "Get thumbnail stop");
                            thumbnail.thumbnailImpl.stop();
                            break;
                        }
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
                thumbnail.mStatus = -1;
            }
            return bmpCount;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.i(TAG, "Count of Bitmap is " + result);
            if (thumbnail.mReceiver != null) {
                thumbnail.mReceiver.onReceiveThumbnail(MMEdit.EOS);
            }
        }

        @Override
        protected void onProgressUpdate(ThumbnailInfo... values) {
            if (thumbnail.mReceiver != null) {
                // Each publishProgress call passes one info, so only the first element is used.
                thumbnail.mReceiver.onReceiveThumbnail(values[0]);
            }
        }
    }

    public interface ThumbnailReceiver{
        void onReceiveThumbnail(ThumbnailInfo thumbnailInfo);
    }

}
