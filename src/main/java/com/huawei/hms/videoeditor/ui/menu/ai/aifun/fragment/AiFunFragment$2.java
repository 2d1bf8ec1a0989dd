package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;

/**
 * Initialization callback for the stereo album feature. Errors and success are posted through
 * FragmentErrorRunnable code 0 and FragmentSuccessUiRunnable code 0.
 */
class AiFunFragment$2 implements HVEAIInitialCallback {
    public final AiFunFragment fragment;

    public AiFunFragment$2(AiFunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {
        SmartLog.d("AiFunFragment", "initStereoAlbum onProgress: " + progress);
        fragment.stereoAlbumDownloadProgress = progress;
    }

    @Override
    public void onSuccess() {
        // Integer.MAX_VALUE marks completion and replaces the last reported progress.
        fragment.stereoAlbumDownloadProgress = Integer.MAX_VALUE;
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(new FragmentSuccessUiRunnable(this, 0));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AiFunFragment", "initStereoAlbum error, " + errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        if (fragment.mActivity != null) {
            fragment.mActivity.runOnUiThread(new FragmentErrorRunnable(this, 0));
        }
    }

    private void handleError() {
        fragment.hideLoadingView();
        fragment.resetAIFunShow();
        ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
    }

    private void handleSuccess() {
        if (fragment.mEditor != null) {
            fragment.mEditor.pauseTimeLine();
        }
        // When either cancel flag is set, the timeline is still paused, but no history entry is
        // added and detection does not start.
        if (!fragment.isStereoAlbumManualCancel && !fragment.isStereoAlbumCancel) {
            HistoryRecorder.getInstance(fragment.mEditor).add(3, 60087);
            fragment.hideLoadingView();
            fragment.detectStereoAlbum();
        }
    }

    public static void dispatchOnError(AiFunFragment$2 callback) {
        callback.handleError();
    }

    public static void dispatchOnSuccess(AiFunFragment$2 callback) {
        callback.handleSuccess();
    }
}
