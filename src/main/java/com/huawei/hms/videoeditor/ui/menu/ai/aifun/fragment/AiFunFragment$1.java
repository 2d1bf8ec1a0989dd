package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

/**
 * Processing callback for the stereo album task. UI work is posted to the UI thread via
 * FragmentSuccessRunnable code 0 (success) and FragmentIntArgRunnable code 0 (error).
 */
class AiFunFragment$1 implements HVEAIProcessCallback {
    public final AiFunFragment fragment;

    public AiFunFragment$1(AiFunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {
        // Progress 0 leaves the loading view up, and any nonzero value hides it. This runs before
        // the activity check, so it happens even when the activity is no longer valid.
        if (progress != 0) {
            fragment.hideLoadingView();
        }
        if (!fragment.isValidActivity()) return;
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(progress);
            }
        });
    }

    @Override
    public void onSuccess() {
        if (!fragment.isValidActivity()) {
            return;
        }
        // The finish dotting is recorded right after posting, without waiting for handleSuccess to
        // run.
        fragment.mActivity.runOnUiThread(new FragmentSuccessRunnable(this, 0));

        AIOperationDottingUtil.dottingStereoAlbumFinish(fragment.mOperationId);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The latest history entry is removed before the activity check, so it is dropped even
        // when no UI is left to update.
        HistoryRecorder.getInstance(fragment.mEditor).remove();
        SmartLog.e("AiFunFragment", "onAICloudError==" + errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(new FragmentIntArgRunnable(this, errorCode, 0));
    }

    /**
     * Runs on the UI thread. It resets the dialog, shows the mapped error text, marks an image
     * asset's task as over, and clears the running flag.
     */
    private void handleError(int errorCode) {
        if (fragment.mAIFunViewModel != null) {
            fragment.mAIFunViewModel.refreshAIFunMenu(fragment.mSelectedAsset);
        }
        if (fragment.mAIFunProgressDialog != null) {
            fragment.mAIFunProgressDialog.updateProgress(0);
            fragment.mAIFunProgressDialog.dismiss();
            fragment.isDialogShow = false;
        }
        // An empty message, as for code 20109, skips the toast.
        String errorMsg = fragment.getErrorMsg(errorCode);
        if (!TextUtils.isEmpty(errorMsg) && fragment.isValidActivity()) {
            ToastUtils.getInstance().showToast(fragment.mActivity, errorMsg);
        }
        fragment.hideLoadingView();
        HVEAsset selectedAsset = fragment.mAIFunViewModel.getSelectedAsset();
        if (selectedAsset instanceof HVEImageAsset) {
            ((HVEImageAsset) selectedAsset).setTaskOverStatus(true);
        }
        fragment.mAIFunViewModel.setResetAIFunMenu(true);
        fragment.mAIFunViewModel.setRunning(false);
    }

    private void handleSuccess() {
        if (fragment.mAIFunProgressDialog != null) {
            fragment.mAIFunProgressDialog.updateProgress(0);
            fragment.mAIFunProgressDialog.dismiss();
            fragment.isDialogShow = false;
        }
        if (fragment.mAIFunViewModel != null) {
            // This refreshes with the view model's selected asset, while the error path uses the
            // fragment's mSelectedAsset.
            fragment.mAIFunViewModel.refreshAIFunMenu(fragment.mAIFunViewModel.getSelectedAsset());
        }
        fragment.refreshMainLaneAndUIData();
        ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.stereo_album_success));
        fragment.mAIFunViewModel.setResetAIFunMenu(true);
        fragment.mAIFunViewModel.setRunning(false);
    }

    /**
     * Static entry used by FragmentIntArgRunnable code 0.
     */
    public static void dispatchOnError(AiFunFragment$1 callback, int errorCode) {
        callback.handleError(errorCode);
    }

    public static void dispatchOnSuccess(AiFunFragment$1 callback) {
        callback.handleSuccess();
    }
}
