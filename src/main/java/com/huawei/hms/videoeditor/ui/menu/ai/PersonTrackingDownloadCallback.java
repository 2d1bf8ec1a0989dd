/*
 * Handles the outcome of preparing the person-tracking AI for an AIHandleFragment. Download
 * progress is only logged. Success opens PersonTrackingFragment for the stored operation id and
 * shows a hint toast. Failure marks tracking as not ready and shows an error toast. Success and
 * failure first check fragment.isValidActivity() and do nothing once it is false, and their toasts
 * and fragment changes go through runOnUiThread.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingFragment;

class PersonTrackingDownloadCallback implements HVEAIInitialCallback {
    public final AIHandleFragment fragment;
    /**
     * Passed unchanged to PersonTrackingFragment.newInstance once the model is ready.
     */
    public final int operateId;

    public PersonTrackingDownloadCallback(AIHandleFragment fragment, int operateId) {
        this.fragment = fragment;
        this.operateId = operateId;
    }

    @Override
    public void onProgress(int progress) {
        LogMessageBuilder2.logValue("humanTracking onDownloadProgress:", progress, "AIHandleFragment");
    }

    @Override
    public void onSuccess() {
        SmartLog.i("AIHandleFragment", "humanTracking onDownloadSuccess");
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(this::showPersonTracking);
        }
    }

    private void showPersonTracking() {
        fragment.hideLoadingView();
        // If a top view is already showing, only the loading view is hidden, and no tracking
        // fragment or hint appears.
        if (!fragment.topViewShow()) {
            fragment.showFragment(PersonTrackingFragment.newInstance(operateId));
            ToastWrapper.makeText(fragment.mActivity, R.string.click_the_person_to_follow, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", "humanTracking onError:" + errorCode + ":" + errorMessage);
        if (fragment.isValidActivity()) {
            fragment.hideLoadingView();
            // Records in the shared tracking view model that tracking cannot start.
            fragment.mPersonTrackingViewModel.setTrackingIsReady(false);
            fragment.mActivity.runOnUiThread(this::showResultIllegalToast);
        }
    }

    private void showResultIllegalToast() {
        ToastWrapper.makeText(fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
    }
}
