package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;

/**
 * Initialization callback for the water walk feature. The AIFunInfo given at construction is
 * passed on to detectWaterWalk.
 */
class AiFunFragment$3 implements HVEAIInitialCallback {
    public final AiFunFragment fragment;
    public final AIFunInfo aiFunInfo;

    public AiFunFragment$3(AiFunFragment fragment, AIFunInfo info) {
        this.fragment = fragment;
        this.aiFunInfo = info;
    }

    @Override
    public void onProgress(int progress) {
        fragment.waterWalkDownloadProgress = progress;
    }

    @Override
    public void onSuccess() {
        // Integer.MAX_VALUE marks completion and replaces the last reported progress.
        fragment.waterWalkDownloadProgress = Integer.MAX_VALUE;
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mEditor != null) {
                fragment.mEditor.pauseTimeLine();
            }
            // A manual or other cancel stops here, after the timeline has already been paused.
            if (fragment.isWaterWalkCancel || fragment.isWaterWalkManualCancel) {
                return;
            }
            HistoryRecorder.getInstance(fragment.mEditor).add(3, 60079);
            fragment.hideLoadingView();
            fragment.detectWaterWalk(aiFunInfo);
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AiFunFragment", errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        // Code 6 hits the default branch of FragmentActionRunnable, which runs handleError on this
        // callback.
        fragment.mActivity.runOnUiThread(new FragmentActionRunnable(this, 6));
    }

    private void handleError() {
        fragment.hideLoadingView();
        ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal));
    }

    public static void dispatchOnError(AiFunFragment$3 callback) {
        callback.handleError();
    }
}
