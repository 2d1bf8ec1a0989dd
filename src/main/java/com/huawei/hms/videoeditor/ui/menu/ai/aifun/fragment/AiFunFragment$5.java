package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

/**
 * Processing callback for the oil painting task. Success and error are posted with code 1 of
 * FragmentSuccessUiRunnable and FragmentErrorRunnable.
 */
class AiFunFragment$5 implements HVEAIProcessCallback {
    public final AiFunFragment fragment;

    public AiFunFragment$5(AiFunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // View model state, the toast and the dotting are all handled before the activity check.
        // showToast checks the activity itself and posts to the UI thread.
        if (fragment.mAIFunViewModel != null) {
            fragment.mAIFunViewModel.setHiddenFragment(false);
            fragment.mAIFunViewModel.setRunning(false);
        }
        fragment.showToast(R.string.oil_painting_success);
        AIOperationDottingUtil.dottingOilPaintingFinish(fragment.mOperationId);

        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(new FragmentSuccessUiRunnable(this, 1));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.w("AiFunFragment", "onError==" + errorMessage);
        // The latest history entry is removed even if the activity is no longer valid.
        HistoryRecorder.getInstance(fragment.mEditor).remove();
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(new FragmentErrorRunnable(this, 1));
    }

    @Override
    public void onProgress(int progress) {
        SmartLog.d("AiFunFragment", "onProgress:  detectOilPainting " + progress);
        if (!fragment.isValidActivity()) {
            return;
        }
        // The dialog is shown lazily on the first progress update that finds it hidden.
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mAIFunProgressDialog != null) {
                if (!fragment.mAIFunProgressDialog.isShowing()) {
                    fragment.mAIFunProgressDialog.show();
                }
                fragment.mAIFunProgressDialog.updateProgress(progress);
            }
        });
    }

    /**
     * Runs on the UI thread. isDialogShow is cleared only when a dialog exists.
     */
    private void handleError() {
        if (fragment.mAIFunProgressDialog != null) {
            fragment.mAIFunProgressDialog.updateProgress(0);
            fragment.mAIFunProgressDialog.dismiss();
            fragment.isDialogShow = false;
        }
        fragment.resetAIFunShow();
        fragment.showToast(R.string.oil_painting_fail);
        fragment.hideLoadingView();
        // Only an image asset is marked task over. Other asset types are left as they are.
        if (fragment.mSelectedAsset instanceof HVEImageAsset) {
            ((HVEImageAsset) fragment.mSelectedAsset).setTaskOverStatus(true);
        }
        // Clearing the running flag comes last, after the UI has been reset.
        if (fragment.mAIFunViewModel != null) {
            fragment.mAIFunViewModel.setRunning(false);
        }
    }

    private void handleSuccess() {
        if (fragment.mAIFunProgressDialog != null) {
            fragment.mAIFunProgressDialog.updateProgress(0);
            fragment.mAIFunProgressDialog.dismiss();
            fragment.isDialogShow = false;
        }
        fragment.refreshMainLaneAndUIData();
    }

    public static void dispatchOnSuccess(AiFunFragment$5 callback) {
        callback.handleSuccess();
    }

    public static void dispatchOnError(AiFunFragment$5 callback) {
        callback.handleError();
    }
}
