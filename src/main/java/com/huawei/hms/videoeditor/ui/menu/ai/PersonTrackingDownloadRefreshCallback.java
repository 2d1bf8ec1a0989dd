/*
 * Works like the plain person-tracking preparation callback, except that success always opens
 * PersonTrackingFragment and then refreshes the preview. It hides no loading view and does not
 * check for a top view. Failure marks tracking as not ready and toasts the illegal-result message.
 * Both outcomes are skipped when fragment.isValidActivity() is false.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingFragment;

class PersonTrackingDownloadRefreshCallback implements HVEAIInitialCallback {
    public final AIHandleFragment fragment;
    /**
     * Used only on the success path, to create the tracking fragment.
     */
    public final int operateId;

    public PersonTrackingDownloadRefreshCallback(AIHandleFragment fragment, int operateId) {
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
            // The lambda passes the stored operateId into the helper, which then runs on the main
            // thread.
            fragment.mActivity.runOnUiThread(() -> showPersonTrackingAndRefresh(operateId));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", "humanTracking onError:" + errorCode + ":" + errorMessage);
        if (fragment.isValidActivity()) {
            fragment.mPersonTrackingViewModel.setTrackingIsReady(false);
            // This toast is posted to the UI thread, like the success path.
            fragment.mActivity.runOnUiThread(() ->
                ToastWrapper.makeText(fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Opens the tracking fragment first, then calls refreshPreview, and only then shows the hint
     * asking the user to pick the person to follow.
     */
    private void showPersonTrackingAndRefresh(int operateId) {
        fragment.showFragment(PersonTrackingFragment.newInstance(operateId));
        fragment.refreshPreview();
        ToastWrapper.makeText(fragment.mActivity, R.string.click_the_person_to_follow, Toast.LENGTH_SHORT).show();
    }
}
