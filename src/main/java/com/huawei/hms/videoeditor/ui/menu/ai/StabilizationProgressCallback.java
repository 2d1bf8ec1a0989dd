/*
 * Reports a running stabilization job in the fragment's caption area. Progress rewrites the title
 * with a percentage, but only while the activity is valid and isHandledJitter is false. An invalid
 * activity instead closes processing. Success clears isPreventJudder, logs a finish event, stores
 * a per-file flag keyed by the SHA-256 of the processed asset and refreshes the stabilization UI.
 * It then shows a success banner for two seconds before hiding it and showing the nav bar. Errors
 * close processing and show a failure toast.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.os.Handler;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

class StabilizationProgressCallback implements HVEAIInitialCallback {
    public final AIHandleFragment fragment;
    /**
     * When true, progress updates only log and never touch the caption.
     */
    public final boolean isHandledJitter;
    /**
     * Read only in onSuccess, and only when isHandledJitter is true.
     */
    public final Integer state;
    /**
     * Starts true and is never set back, so each callback instance refreshes the judder icon at
     * most once.
     */
    public boolean refreshIcon;

    public StabilizationProgressCallback(AIHandleFragment fragment, boolean isHandledJitter, Integer state) {
        this.fragment = fragment;
        this.isHandledJitter = isHandledJitter;
        this.state = state;
        refreshIcon = true;
    }

    @Override
    public void onProgress(int progress) {
        if (!fragment.isValidActivity()) {
            // Without a valid activity, the processing state is closed rather than updated.
            fragment.closePreventJudderProcessing();
            SmartLog.w("AIHandleFragment", "startAntiShaking, Activity is null.");
        } else if (isHandledJitter) {
            SmartLog.w("AIHandleFragment", "isHandledJitter is true.");
        } else {
            // Refresh the judder icon only on the first progress update.
            if (refreshIcon) {
                refreshIcon = false;
                fragment.refreshJudderIcon();
            }
            fragment.mActivity.runOnUiThread(() -> updateCaptionProgress(progress));
        }
    }

    private void updateCaptionProgress(int progress) {
        // NumberFormat's percent instance multiplies by 100 when it formats, so the progress is
        // divided by 100 first. A progress of 45 becomes 0.45 and shows as 45% in the default
        // locale's style, while the surrounding template is formatted with Locale.ROOT.
        fragment.mCaptionRecognitionTitle.setText(String.format(Locale.ROOT, fragment.getResources().getString(R.string.judder_title_progressing), NumberFormat.getPercentInstance().format(BigDecimalUtil.div(progress, 100.0f, 2))));
    }

    @Override
    public void onSuccess() {
        SmartLog.i("AIHandleFragment", "startAntiShaking, stabilization onSuccess.");
        // Clears the in-progress flag before any UI refresh.
        fragment.isPreventJudder = false;
        TrackingManagementData.logEvent("300301000040", "videoAntishake_finish", null);
        // Remember that this file has already been stabilized.
        String bytesSha256 = Sha256Utils.getBytesSha256(new File(fragment.mPreventJudderViewModel.getAssetProcessing().getPath()), true);
        // The hash appears in both the preference file name and the key, so each file's flag lives
        // in its own store.
        SharedPreferenceUtil.get("AI_PREVENT_JUDDER_" + bytesSha256).put("AI_PREVENT_JUDDER_KEY_" + bytesSha256, true);
        fragment.refreshPreventJudderUI();
        // The success banner is skipped only when isHandledJitter is true and state is
        // PREVENT_JUDDER_PROCESS.
        // state is unboxed only when isHandledJitter is true, so it must be non-null then.
        if (!isHandledJitter || state.intValue() != AIHandleFragment.Constant.PREVENT_JUDDER_PROCESS) {
            fragment.mActivity.runOnUiThread(this::showCaptionSuccessThenHide);
        } else {
            SmartLog.w("AIHandleFragment", "isHandledJitter is true, PREVENT_JUDDER_START is ok.");
        }
    }

    private void showCaptionSuccessThenHide() {
        showCaptionSuccess();
        // The Handler is created inside the task posted through runOnUiThread, so it binds to the
        // main looper and hides the banner 2000 ms later.
        new Handler().postDelayed(this::hideCaptionSuccess, 2000);
    }

    private void hideCaptionSuccess() {
        // The hide animation runs only if the banner is still visible, and the nav bar is shown
        // either way.
        if (fragment.mCaptionRecognitionSuccess.getVisibility() == View.VISIBLE) {
            fragment.mCaptionRecognitionSuccess.startAnimation(fragment.mHiddenAnim);
            fragment.mCaptionRecognitionSuccess.setVisibility(View.GONE);
        }
        fragment.showNavBar();
    }

    private void showCaptionSuccess() {
        fragment.mTvCaptionRecognitionTip.setText(R.string.judder_title_success);
        fragment.mCaptionRecognitionProcessing.setVisibility(View.GONE);
        // The show animation is skipped when the banner is already visible, so a repeated success
        // does not replay it.
        if (fragment.mCaptionRecognitionSuccess.getVisibility() != View.VISIBLE) {
            fragment.mCaptionRecognitionSuccess.startAnimation(fragment.mShowAnim);
            fragment.mCaptionRecognitionSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", "startAntiShaking, errorCode:" + errorCode + ",Message :" + errorMessage);
        // Processing is closed right away, and the failure toast follows on the main thread.
        fragment.closePreventJudderProcessing();
        fragment.mActivity.runOnUiThread(this::showJudderFailToast);
    }

    private void showJudderFailToast() {
        ToastWrapper.makeText(fragment.mActivity, fragment.getString(R.string.judder_toast_fail)).show();
    }
}
