/*
 * Relays the progress of a running person-tracking job to the fragment's tracking dialog and
 * tidies up when the job ends. Each callback posts its work through runOnUiThread, and only while
 * fragment.isValidActivity() holds. On success the dialog is reset and dismissed, the track and
 * menu view models are refreshed, a success toast appears and the finish is reported with
 * operateId. On error the dialog is reset and dismissed, and a no-person toast is shown instead.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.util.AIOperationDottingUtil;

class PersonTrackingProcessCallback implements HVEAIProcessCallback {
    public final AIHandleFragment fragment;
    /**
     * A boxed id, forwarded as is to AIOperationDottingUtil on success.
     */
    public final Integer operateId;

    public PersonTrackingProcessCallback(AIHandleFragment fragment, Integer operateId) {
        this.fragment = fragment;
        this.operateId = operateId;
    }

    @Override
    public void onProgress(int progress) {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(() -> updateTrackingProgress(progress));
        }
    }

    @Override
    public void onSuccess() {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(() -> finishTrackingSuccess(operateId));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(this::finishTrackingFailure);
        }
    }

    private void updateTrackingProgress(int progress) {
        // When no dialog is set, progress updates are simply dropped.
        if (fragment.mPersonTrackingDialog != null) {
            fragment.mPersonTrackingDialog.setProgress(progress);
        }
    }

    private void finishTrackingSuccess(Integer operateId) {
        if (fragment.mPersonTrackingDialog != null) {
            // Progress is reset to 0 before dismissing, so the dialog is left at zero rather than
            // at the last reported value.
            fragment.mPersonTrackingDialog.setProgress(0);
            fragment.mPersonTrackingDialog.dismiss();
        }
        // Each view model is refreshed only if it is set, and a missing one does not stop the
        // toast or the report.
        if (fragment.trackViewModel != null) {
            fragment.trackViewModel.refreshTrack();
        }
        if (fragment.mMenuViewModel != null) {
            fragment.mMenuViewModel.refreshUnableMenu();
        }
        ToastWrapper.makeText(fragment.mActivity, fragment.getString(R.string.tracking_success), Toast.LENGTH_SHORT).show();
        AIOperationDottingUtil.dottingHumanTrackFinish(operateId);
    }

    private void finishTrackingFailure() {
        if (fragment.mPersonTrackingDialog != null) {
            fragment.mPersonTrackingDialog.setProgress(0);
            fragment.mPersonTrackingDialog.dismiss();
        }
        ToastWrapper.makeText(fragment.mActivity, fragment.getString(R.string.no_person_tracked), Toast.LENGTH_SHORT).show();
    }
}
