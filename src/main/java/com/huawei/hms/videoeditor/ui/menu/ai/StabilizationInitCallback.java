/*
 * Waits for the stabilization AI to initialize, then opens PreventJudderFragment for the stored
 * operation type unless a top view is already showing. Errors are logged, the loading view is
 * hidden and an illegal-result toast is shown. Success and error do nothing once
 * fragment.isValidActivity() is false.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;

class StabilizationInitCallback implements HVEAIInitialCallback {
    public final AIHandleFragment fragment;
    /**
     * A boxed type, handed unchanged to PreventJudderFragment.newInstance.
     */
    public final Integer operateType;

    public StabilizationInitCallback(AIHandleFragment fragment, Integer operateType) {
        this.fragment = fragment;
        this.operateType = operateType;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess() {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(this::showPreventJudderFragment);
        }
    }

    private void showPreventJudderFragment() {
        fragment.hideLoadingView();
        // When a top view is showing, the loading view is still hidden, but no fragment opens.
        if (!fragment.topViewShow()) {
            fragment.showFragment(PreventJudderFragment.newInstance(operateType));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", "PreventJudder onError:" + errorCode + ":" + errorMessage);
        if (fragment.isValidActivity()) {
            fragment.hideLoadingView();
            fragment.mActivity.runOnUiThread(this::showPreventJudderErrorToast);
        }
    }

    private void showPreventJudderErrorToast() {
        ToastWrapper.makeText(fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
    }
}
