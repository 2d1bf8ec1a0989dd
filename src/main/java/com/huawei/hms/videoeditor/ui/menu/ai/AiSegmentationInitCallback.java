/*
 * Receives the SDK's initialisation events for AI segmentation and turns them into UI work on the
 * fragment's activity. Progress and error events are posted through the package's opcode
 * runnables, which call back into the static helpers at the bottom. On success, an asset that
 * already has a segmentation effect only gets a success toast. Otherwise the loading view is
 * hidden, the timeline paused and, unless a top view is showing, segmentationDetect starts. Each
 * callback first checks isValidActivity and does nothing when it fails.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;

class AiSegmentationInitCallback implements HVEAIInitialCallback {
    /**
     * Checked on success for an existing SEGMENTATION effect to decide whether detection is needed
     * at all.
     */
    public final HVEAsset selectedAsset;
    public final Integer operateId;
    public final AIHandleFragment fragment;

    @Override
    public void onProgress(int progress) {
        if (!fragment.isValidActivity()) {
            return;
        }
        // The first 0 report, while no loading view is up, only shows the loading view
        // (FragmentOpcodeRunnable opcode 2). A 0 that arrives with the view already shown falls
        // through to the next step.
        if (progress == 0 && !fragment.isShowLoadingView) {
            fragment.mActivity.runOnUiThread(new FragmentOpcodeRunnable(this, 2));
            return;
        }
        LogMessageBuilder2.logWithValue("segmentation apk download progress: ", progress, "AIHandleFragment");
        // Opcode 1 reaches the default branch of IndexedOpcodeRunnable, which calls
        // showNetWorkToast with this progress. For example, 37 logs and posts, but produces no
        // toast.
        fragment.mActivity.runOnUiThread(new IndexedOpcodeRunnable(this, progress, 1));
    }

    @Override
    public void onSuccess() {
        if (!fragment.isValidActivity()) {
            return;
        }
        if (!ArrayUtil.isEmpty(selectedAsset.getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION))) {
            fragment.mActivity.runOnUiThread(() -> {
                ToastUtils.getInstance()
                    .showToast(fragment.mActivity, fragment.getString(R.string.ai_segmentation_success));
            });
            return;
        }
        fragment.mActivity.runOnUiThread(() -> {
            fragment.hideLoadingView();
            fragment.pauseTimeLine();
        });
        // This check runs on the calling thread, while the hide and pause above are posted, so
        // they may run after it.
        if (fragment.topViewShow()) {
            return;
        }
        fragment.segmentationDetect(operateId);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SmartLog.e("AIHandleFragment", errorMessage);
        if (!fragment.isValidActivity()) {
            return;
        }
        // Opcode 2 reaches the default branch of OpcodeRunnable, so hideLoading runs on the UI
        // thread. The error code is not used past this point.
        fragment.mActivity.runOnUiThread(new OpcodeRunnable(this, 2));
    }

    public AiSegmentationInitCallback(AIHandleFragment fragment, HVEAsset selectedAsset, Integer operateId) {
        this.fragment = fragment;
        this.selectedAsset = selectedAsset;
        this.operateId = operateId;
    }

    // Entry points for the shared runnables of this package
    public static void showNetWorkToast(AiSegmentationInitCallback callback, int progress) {
        // Only a progress of exactly 1 can raise the toast, so it fires once per download. It also
        // needs a connected network whose type is not Wi-Fi. With no connection, or on Wi-Fi,
        // nothing is shown.
        if (progress == 1) {
            if (callback.fragment.mActivity == null) {
                return;
            }
            if (NetworkUtil.isNetworkConnected()
                && NetworkUtil.getNetworkType(callback.fragment.mActivity) != NetworkUtil.NetworkType.NETWORK_WIFI) {
                ToastUtils.getInstance()
                    .showToast(callback.fragment.mActivity, callback.fragment.getString(R.string.ai_not_wifi_attention));
            }
        }
    }

    public static void hideLoading(AiSegmentationInitCallback callback) {
        callback.fragment.hideLoadingView();
        // Every initialisation error ends with the same result_illegal toast, whatever the code or
        // message.
        ToastWrapper.makeText(callback.fragment.mActivity, R.string.result_illegal, Toast.LENGTH_SHORT).show();
    }

    public static void showLoading(AiSegmentationInitCallback callback) {
        callback.fragment.showLoadingView();
    }
}
