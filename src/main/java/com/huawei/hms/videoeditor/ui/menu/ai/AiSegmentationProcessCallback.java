/*
 * Reports the SDK's segmentation processing to the fragment's progress dialog and finishes the run
 * on the UI thread. Progress shows the dialog if it is hidden and updates it. Success logs the
 * time since fragment.segTime, records the finish, closes the dialog, refreshes the preview and
 * second menu, and shows a success toast. An error closes the dialog and shows a failure toast. UI
 * work is skipped whenever isValidActivity fails.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

class AiSegmentationProcessCallback implements HVEAIProcessCallback {
    public final Integer operateId;
    public final AIHandleFragment fragment;

    @Override
    public void onProgress(int progress) {
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            // The dialog is shown on the first progress report rather than before processing
            // starts. A null dialog means progress goes nowhere.
            if (fragment.mSegmentationDialog != null) {
                if (!fragment.mSegmentationDialog.isShowing()) {
                    fragment.mSegmentationDialog.show();
                }
                fragment.mSegmentationDialog.updateProgress(progress);
            }
        });
    }

    @Override
    public void onSuccess() {
        // segTime must be set before processing starts, or the logged cost is measured from an
        // unrelated moment.
        SmartLog.i("AIHandleFragment", "seg cost time: " + (System.currentTimeMillis() - fragment.segTime));
        // Runs before the activity check, so the finish is recorded even when the UI is gone.
        AIOperationDottingUtil.dottingBodySegFinish(operateId);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mSegmentationDialog != null) {
                // The dialog is set back to 0 before dismissing, so its next use does not show the
                // old value.
                fragment.mSegmentationDialog.updateProgress(0);
                fragment.mSegmentationDialog.dismiss();
            }
            fragment.refreshPreview();
            if (fragment.mMenuViewModel != null) {
                fragment.mMenuViewModel.refreshSecondMenu(true);
            }
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.ai_segmentation_success));
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            if (fragment.mSegmentationDialog != null) {
                fragment.mSegmentationDialog.updateProgress(0);
                fragment.mSegmentationDialog.dismiss();
            }
            ToastWrapper.makeText(fragment.mActivity, R.string.ai_segmentation_fail, Toast.LENGTH_SHORT).show();
        });
    }

    public AiSegmentationProcessCallback(AIHandleFragment fragment, Integer operateId) {
        this.fragment = fragment;
        this.operateId = operateId;
    }
}
