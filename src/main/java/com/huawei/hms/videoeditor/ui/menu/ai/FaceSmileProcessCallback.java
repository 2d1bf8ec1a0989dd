/*
 * Tracks a cloud face-smile job for the selected asset and returns the fragment to idle when it
 * ends. Progress updates the AI function progress dialog. Success and error both clear isFaceSmile
 * and the view model's running flag before the activity check, so they are reset even when the UI
 * is gone. Success then closes the dialog, refreshes lanes and menus, shows a toast and reports
 * one use. An error first calls remove on the editor's HistoryRecorder, then refreshes the menu,
 * closes the dialog and toasts the message mapped from the code when there is one.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

class FaceSmileProcessCallback implements HVEAIProcessCallback {
    public final int operateId;
    public final HVEAsset selectedAsset;
    public final AIHandleFragment fragment;

    @Override
    public void onProgress(int progress) {
        LogMessageBuilder2.logWithValue("onAICloudProgress==", progress, "AIHandleFragment");
        // mActivity is re-read from getActivity on every progress report, so the validity check
        // below sees the current host.
        fragment.mActivity = fragment.getActivity();
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(progress);
            }
        });
    }

    @Override
    public void onSuccess() {
        // mAiFunViewModel is dereferenced here without the null check used inside the posted
        // block, so it must be set before the job starts.
        fragment.isFaceSmile = false;
        fragment.mAiFunViewModel.setRunning(false);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                // isDialogShow is cleared only when a dialog existed to dismiss.
                fragment.isDialogShow = false;
            }
            fragment.refreshLaneAndUIData();
            if (fragment.mMenuViewModel != null) {
                fragment.mMenuViewModel.refreshSecondMenu(true);
            }
            if (fragment.mAiFunViewModel != null) {
                fragment.mAiFunViewModel.refreshAIFunMenu(selectedAsset);
            }
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.face_smile_success));
            // Reports a count of 1 for each successful run.
            fragment.mAiFunLimitViewModel.uploadAiFunctionCount("AIYJWX", 1);
            AIOperationDottingUtil.dottingMagicSmileExit(operateId);
        });
    }

    @Override
    public void onError(int errCode, String msg) {
        fragment.isFaceSmile = false;
        fragment.mAiFunViewModel.setRunning(false);
        // Runs before the activity check, so the history change happens even when no UI is left to
        // update.
        HistoryRecorder.getInstance(fragment.getEditor()).remove();
        SmartLog.i("AIHandleFragment", "onAICloudError==" + msg);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mAiFunViewModel != null) {
                fragment.mAiFunViewModel.refreshAIFunMenu(selectedAsset);
            }
            if (fragment.mAIFunProgressDialog != null) {
                fragment.mAIFunProgressDialog.updateProgress(0);
                fragment.mAIFunProgressDialog.dismiss();
                fragment.isDialogShow = false;
            }
            // Codes for which getErrorMsg returns null or empty end silently, with no toast.
            String errorMsg = fragment.getErrorMsg(errCode);
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.getInstance().showToast(fragment.mActivity, errorMsg);
            }
        });
    }

    public FaceSmileProcessCallback(AIHandleFragment fragment, HVEAsset selectedAsset, int operateId) {
        this.fragment = fragment;
        this.selectedAsset = selectedAsset;
        this.operateId = operateId;
    }
}
