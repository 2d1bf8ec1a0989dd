package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

/**
 * Processing callback for the water walk task. Progress and success are posted through code 1 of
 * FragmentIntArgRunnable and FragmentSuccessRunnable.
 */
class AiFunFragment$6 implements HVEAIProcessCallback {
    public final AiFunFragment fragment;

    public AiFunFragment$6(AiFunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {
        if (!fragment.isValidActivity()) {
            return;
        }
        // The progress value travels in FragmentIntArgRunnable's errorCode field, and code 1
        // routes it to handleProgress.
        fragment.mActivity.runOnUiThread(new FragmentIntArgRunnable(this, progress, 1));
    }

    @Override
    public void onSuccess() {
        fragment.mAIFunViewModel.setHiddenFragment(false);
        fragment.showToast(R.string.dynamic_ghost_success);
        AIOperationDottingUtil.dottingWaterWalkFinish(fragment.mOperationId);

        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(new FragmentSuccessRunnable(this, 1));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // showToast checks the activity itself and posts to the UI thread, so no check is needed
        // here.
        fragment.showToast(R.string.dynamic_ghost_fail);
    }

    /**
     * Runs on the UI thread. The dialog is shown on the first update that finds it hidden.
     */
    private void handleProgress(int progress) {
        if (fragment.mAIFunProgressDialog != null) {
            if (!fragment.mAIFunProgressDialog.isShowing()) {
                fragment.mAIFunProgressDialog.show();
            }
            fragment.mAIFunProgressDialog.updateProgress(progress);
        }
    }

    private void handleSuccess() {
        if (fragment.mAIFunProgressDialog != null) {
            fragment.mAIFunProgressDialog.updateProgress(0);
            fragment.mAIFunProgressDialog.dismiss();
        }
        fragment.refreshMainLaneAndUIData();
    }

    /**
     * Static entry used by FragmentIntArgRunnable for any code other than 0.
     */
    public static void dispatchOnProgress(AiFunFragment$6 callback, int progress) {
        callback.handleProgress(progress);
    }

    public static void dispatchOnSuccess(AiFunFragment$6 callback) {
        callback.handleSuccess();
    }
}
