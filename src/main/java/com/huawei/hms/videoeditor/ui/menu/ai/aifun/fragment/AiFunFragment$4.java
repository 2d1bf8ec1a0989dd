package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;

/**
 * Initialization callback for the oil painting feature. The stored AIFunInfo is passed to
 * detectOilPainting on success.
 */
class AiFunFragment$4 implements HVEAIInitialCallback {
    public final AiFunFragment fragment;
    public final AIFunInfo aiFunInfo;

    public AiFunFragment$4(AiFunFragment fragment, AIFunInfo info) {
        this.fragment = fragment;
        this.aiFunInfo = info;
    }

    @Override
    public void onProgress(int progress) {
        fragment.oilPaintingDownloadProgress = progress;
        SmartLog.d("AiFunFragment", "onProgress: initOilPainting" + progress);
    }

    @Override
    public void onSuccess() {
        // Integer.MAX_VALUE marks completion and replaces the last reported progress.
        fragment.oilPaintingDownloadProgress = Integer.MAX_VALUE;
        if (!fragment.isValidActivity()) {
            return;
        }
        // FragmentInfoRunnable type 0 calls handleSuccess with aiFunInfo.
        fragment.mActivity.runOnUiThread(new FragmentInfoRunnable(this, aiFunInfo, 0));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The loading view is hidden on the callback's thread before the activity check, so it is
        // hidden even when the activity is gone.
        fragment.hideLoadingView();
        SmartLog.e("AiFunFragment", errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        if (fragment.mActivity != null) {
            // Code 7 hits the default branch of FragmentDispatchRunnable, which runs handleError.
            fragment.mActivity.runOnUiThread(new FragmentDispatchRunnable(this, 7));
        }
    }

    private void handleError() {
        fragment.resetAIFunShow();
        ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
    }

    private void handleSuccess(AIFunInfo info) {
        if (fragment.mEditor != null) {
            fragment.mEditor.pauseTimeLine();
        }
        // Either cancel flag skips history, hiding and detection, but the timeline stays paused.
        if (!fragment.isOilPaintingCancel && !fragment.isOilPaintingManualCancel) {
            HistoryRecorder.getInstance(fragment.mEditor).add(3, 70010);
            fragment.hideLoadingView();
            fragment.detectOilPainting(info);
        }
    }

    public static void dispatchOnSuccess(AiFunFragment$4 callback, AIFunInfo info) {
        callback.handleSuccess(info);
    }

    public static void dispatchOnError(AiFunFragment$4 callback) {
        callback.handleError();
    }
}
