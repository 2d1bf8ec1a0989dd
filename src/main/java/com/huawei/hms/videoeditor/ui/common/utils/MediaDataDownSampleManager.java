/*
 * downSampleList and downSampleNext walk the list by index, skipping entries until one needs work,
 * then start that job and return. When the job ends, its result is posted to the main thread,
 * where onCurrentFinished swaps in the new path, advances the index and resumes the walk. finish
 * ends every outcome (done, failed or canceled) and reports to the callback at most once per run,
 * because it clears the callback before calling it. Call downSampleList on the main thread, as it
 * may show the dialog directly.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Down-samples the videos of a picked list one after another (HVEDownSamplingManager), showing a
 * progress dialog whose cancel stops the work. Each down-sampled video's path is replaced in
 * place by its smaller copy; images, null entries and videos that need no down-sampling stay as
 * they are. The callback runs on the main thread with the same list.
 */
public class MediaDataDownSampleManager {
    private static final String TAG = "MediaDataDownSampleManager";

    private final Activity mActivity;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * This is the caller's own list when it is an ArrayList, otherwise a copy; paths are changed
     * in this object, and it is what onSuccess receives.
     */
    private ArrayList<MediaData> mMediaList;

    private DownSampleCallBack mCallBack;

    private CommonProgressDialog mProgressDialog;

    private int mIndex;

    /**
     * Path of the last video whose job was started; its down-sampled path is derived from it, and
     * cancel stops that job.
     */
    private String mCurrentPath;

    /**
     * Written in onFinished and read on the main thread after the post, so volatile makes the
     * value visible there.
     */
    private volatile int mResultCode;

    private boolean isCanceled;

    public MediaDataDownSampleManager(Activity activity) {
        mActivity = activity;
    }

    public void downSampleList(List<MediaData> mediaList, DownSampleCallBack callBack) {
        mMediaList = mediaList instanceof ArrayList ? (ArrayList<MediaData>) mediaList : new ArrayList<>(mediaList);
        mCallBack = callBack;
        mIndex = 0;
        isCanceled = false;
        downSampleNext();
    }

    private void downSampleNext() {
        while (mIndex < mMediaList.size()) {
            MediaData mediaData = mMediaList.get(mIndex);
            if (mediaData == null || !mediaData.isVideo()) {
                mIndex++;
                continue;
            }
            String path = mediaData.getPath();
            int state = HVEDownSamplingManager.needDownSampling(path);
            // A copy exists already, so the path is swapped without starting a job.
            if (state == HVEDownSamplingManager.DOWN_SAMPLING_DONE) {
                mediaData.setPath(HVEDownSamplingManager.getDownSamplingFilePath(path));
                mIndex++;
                continue;
            }
            if (state != HVEDownSamplingManager.NEED_DOWN_SAMPLING) {
                mIndex++;
                continue;
            }
            showProgressDialog();
            mCurrentPath = path;
            int ret = HVEDownSamplingManager.startDownSampling(path, new HVEDownSamplingManager.HVEDownSamplingCallback() {
                @Override
                public void onProgress(int percentage) {
                    mHandler.post(() -> updateProgress(percentage));
                }

                @Override
                public void onFinished(int resultCode) {
                    mResultCode = resultCode;
                    mHandler.post(() -> runPosted(MediaDataDownSampleManager.this));
                }
            });
            // A job that fails to start ends the whole list as failed.
            if (ret != HVEDownSamplingManager.RESULT_SUCCESS) {
                finish(HVEDownSamplingManager.RESULT_FAILED);
            }
            // The walk resumes in onCurrentFinished when this job ends.
            return;
        }
        // Reached when no entry from mIndex on needs a job, including for an empty list, which
        // succeeds at once.
        finish(HVEDownSamplingManager.RESULT_SUCCESS);
    }

    /**
     * The current video's task has ended (on the main thread): go on, or end the list.
     */
    private void onCurrentFinished() {
        // After cancel or finish, a late job result is dropped.
        if (isCanceled || mCallBack == null) {
            return;
        }
        if (mResultCode != HVEDownSamplingManager.RESULT_SUCCESS) {
            finish(mResultCode);
            return;
        }
        MediaData mediaData = mMediaList.get(mIndex);
        mediaData.setPath(HVEDownSamplingManager.getDownSamplingFilePath(mCurrentPath));
        mIndex++;
        downSampleNext();
    }

    private void cancel() {
        if (isCanceled) {
            return;
        }
        isCanceled = true;
        if (mCurrentPath != null) {
            String path = mCurrentPath;
            // The stop call runs on its own thread so the main thread does not wait for it, and
            // finish then reports the cancel at once.
            new Thread(() -> HVEDownSamplingManager.stopDownSampling(path)).start();
        }
        finish(HVEDownSamplingManager.RESULT_CANCELED);
    }

    private void finish(int resultCode) {
        dismissProgressDialog();
        DownSampleCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack == null) {
            return;
        }
        if (resultCode == HVEDownSamplingManager.RESULT_SUCCESS) {
            callBack.onSuccess(mMediaList);
        } else if (resultCode == HVEDownSamplingManager.RESULT_CANCELED) {
            callBack.onCancel();
        } else {
            SmartLog.e(TAG, "down sampling failed: " + mCurrentPath);
            callBack.onFailed("down sampling failed");
        }
    }

    private void showProgressDialog() {
        // No dialog is shown while the activity is going away, and progress updates are dropped
        // while mProgressDialog is still null.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new CommonProgressDialog(mActivity, () -> handleCancel(this));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            mProgressDialog.reSizeDialog();
        }
        updateProgress(0);
    }

    private void updateProgress(int percentage) {
        if (mProgressDialog == null || mMediaList.isEmpty()) {
            return;
        }
        // Overall percent: with 4 entries, mIndex 2 and the current job at 50, (200 + 50) / 4 =
        // 62.
        mProgressDialog.updateProgress((mIndex * 100 + percentage) / mMediaList.size());
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public static void handleCancel(MediaDataDownSampleManager manager) {
        manager.cancel();
    }

    public static void runPosted(MediaDataDownSampleManager manager) {
        manager.onCurrentFinished();
    }

    public interface DownSampleCallBack {
        void onSuccess(ArrayList<MediaData> mediaDataArrayList);

        void onFailed(String errorMsg);

        void onCancel();
    }
}
