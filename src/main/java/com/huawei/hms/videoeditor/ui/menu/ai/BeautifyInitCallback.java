/*
 * Handles the SDK's initialisation of beautify. Progress is ignored. On success, on the UI thread,
 * it hides the loading view and opens a BeautifyFragment for operateId, unless topViewShow reports
 * a top view already showing. An error hides the loading view and shows the result_illegal toast
 * after logging the code and message.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyFragment;

class BeautifyInitCallback implements HVEAIInitialCallback {
    public final int operateId;
    public final AIHandleFragment fragment;

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess() {
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            fragment.hideLoadingView();
            // Unlike the segmentation callback, this check runs inside the posted block, after the
            // loading view is hidden.
            if (fragment.topViewShow()) {
                return;
            }
            fragment.showFragment(BeautifyFragment.newInstance(operateId));
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", "Beautify onError:" + errorCode + ":" + errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            fragment.hideLoadingView();
            ToastWrapper.makeText(fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
        });
    }

    public BeautifyInitCallback(AIHandleFragment fragment, int operateId) {
        this.fragment = fragment;
        this.operateId = operateId;
    }
}
