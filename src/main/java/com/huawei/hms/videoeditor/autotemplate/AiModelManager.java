/*
 * Guides the user through enabling the auto-template AI model: a hint dialog asks for consent, a
 * loading dialog is shown, and the shared MediaAsyncTaskThreadPool downloads and loads the model,
 * reporting back through IAiModelResultListener. The activity is held weakly and checked before UI
 * work, because download callbacks can arrive after it has gone. Three flags shared by the dialogs
 * and the download callbacks record success, failure and a back-key cancel. A cancel does not stop
 * the download; it only keeps a later success from being recorded as downloaded. The usual entry
 * is showAiPkgDialog, whose positive button leads to showAiDownloadDialog and then
 * startDownloadAiModel.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;

import java.lang.ref.WeakReference;

public class AiModelManager {
    private static final String TAG = "AiModelManager";
    /**
     * Weak so the manager does not keep the activity alive; every use calls get() and checks it,
     * since it may return null.
     */
    final WeakReference<Activity> mActivityWeakReference;
    private AIHintDialog aiFunDialog;
    /**
     * Set true only by a success that arrives while no cancel is flagged; cleared by the hint
     * dialog's cancel and by onError.
     */
    boolean isModelDownload;
    boolean isDownloadError;
    /**
     * Set by the loading dialog's back key or the setter, and cleared at each download start.
     */
    boolean isCancelDownloadAiModel;

    public AiModelManager(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
        isDownloadError = false;
        isModelDownload = false;
        isCancelDownloadAiModel = false;
    }

    public void dismissAiHintDialog() {
        if (aiFunDialog != null && aiFunDialog.isShowing()) {
            aiFunDialog.dismiss();
        }
    }

    /**
     * True if either the hint dialog or the shared loading dialog is showing, so a caller can tell
     * whether one of them is already up.
     */
    public boolean isShowDialog() {
        if (aiFunDialog != null && aiFunDialog.isShowing()) {
            return true;
        }
        if (LoadingDialogUtils.getInstance().isShowing()) {
            return true;
        }
        return false;
    }

    public void showAiDownloadDialog(IAiModelResultListener iAiModelResultListener, boolean isVideoClip) {
        // The constructor's activity must be an AppCompatActivity for this cast to succeed; a null
        // reference casts without error and is caught by the validity check.
        AppCompatActivity activity = (AppCompatActivity) mActivityWeakReference.get();
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.i(TAG, "[showAiDownloadDialog] activity is not valid");
            return;
        }
        // When offline, only a toast is shown and the listener gets no callback.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(activity, activity.getString(R.string.result_illegal),
                Toast.LENGTH_SHORT);
            return;
        }
        // The back key on this loading dialog goes to MyKeyDowncCallback, which flags a cancel.
        LoadingDialogUtils.getInstance()
            .showDialog(activity, activity.getString(R.string.intelligent_processing), true, false,
                new MyKeyDowncCallback(iAiModelResultListener));
        startDownloadAiModel(iAiModelResultListener, isVideoClip);
    }

    public void showAiPkgDialog(IAiModelResultListener iAiModelResultListener, boolean isVideoClip) {
        // On an unsupported device the listener gets onResult(false, false, isVideoClip) at once:
        // no download and no error.
        if (SystemUtils.checkIsSupport("videoSelection")) {
            final Activity activity = mActivityWeakReference.get();
            if (!ActivityUtils.isValid(activity)) {
                SmartLog.i(TAG, "[showAiDownloadDialog] activity is not valid");
                return;
            }
            // Each call replaces aiFunDialog, so dismissAiHintDialog and isShowDialog see only the
            // latest dialog.
            aiFunDialog = new AIHintDialog(activity, activity.getString(R.string.auto_template),
                activity.getString(R.string.auto_mark_description));
            aiFunDialog.setOnPositiveClickListener(() -> showAiDownloadDialog(iAiModelResultListener, isVideoClip));
            aiFunDialog.setOnCancelClickListener(() -> {
                isModelDownload = false;
                if (iAiModelResultListener != null) {
                    iAiModelResultListener.onClickCancelButton();
                }
            });
            aiFunDialog.show();
        } else {
            if (iAiModelResultListener != null) {
                iAiModelResultListener.onResult(false, false, isVideoClip);
            }
        }
    }

    public void startDownloadAiModel(IAiModelResultListener iAiModelResultListener, boolean isVideoClip) {
        // Resetting the flags and the pool's download state lets a retry start clean; the pool is
        // marked downloaded again only in onSuccess.
        isCancelDownloadAiModel = false;
        long downloadStart = System.currentTimeMillis();
        isDownloadError = false;
        MediaAsyncTaskThreadPool.getInstance().setModelDownload(false);
        MediaAsyncTaskThreadPool.getInstance().initialize(new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
                com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2.logConcat("[startDownloadAiModel] video selection apk download progress: ",
                    progress, TAG);
                final Activity activity = mActivityWeakReference.get();
                if (!ActivityUtils.isValid(activity)) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    // Only the progress report equal to 1 triggers the warning, and only while
                    // connected on a network other than Wi-Fi, so it appears once per download.
                    if (progress == 1 && NetworkUtil.isNetworkConnected()) {
                        if (NetworkUtil.getNetworkType(activity) != NetworkUtil.NetworkType.NETWORK_WIFI) {
                            ToastUtils.getInstance().showToast(activity,
                                activity.getString(R.string.ai_not_wifi_attention));
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                SmartLog.i(TAG, "[startDownloadAiModel] video selection apk download success.");
                isDownloadError = false;
                // After a cancel, success still loads the models and notifies the listener, but
                // isModelDownload keeps its previous value and the preference is not written.
                if (!isCancelDownloadAiModel) {
                    isModelDownload = true;
                    SharedPreferenceUtil.get("AiModelSpName").put("HAS_DOWNLOAD_AI_MODEL", true);
                }
                long downloadCost = System.currentTimeMillis() - downloadStart;
                SmartLog.i(TAG, "[startDownloadAiModel] download auto-create model cost time:" + downloadCost + "ms");
                // The pool is marked downloaded even after a cancel, because this step sits
                // outside the cancel check.
                MediaAsyncTaskThreadPool.getInstance().setModelDownload(true);
                MediaAsyncTaskThreadPool.getInstance().loadModels();
                if (!isVideoClip) {
                    // The action type is changed only when the request is not for a video clip;
                    // for clips the pool keeps whatever type it had.
                    MediaAsyncTaskThreadPool.getInstance().setActionType(1018);
                }
                final Activity activity = mActivityWeakReference.get();
                // Only a null check here; the pool receives the application context rather than
                // the activity.
                if (activity != null) {
                    MediaAsyncTaskThreadPool.getInstance()
                        .submitMediaDataTaskListAfterDownload(activity.getApplicationContext());
                }
                // Called directly on the callback's thread, unlike onError, which posts to the UI
                // thread.
                if (iAiModelResultListener != null) {
                    iAiModelResultListener.onResult(isModelDownload, isDownloadError, isVideoClip);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogMessageBuilder2.logConcat("[startDownloadAiModel] video selection apk download failed: ",
                    errorMessage, TAG);
                // The flag, pool state and preference are updated before the activity check, so
                // they are recorded even when no activity remains; in that case the listener is
                // not called.
                isDownloadError = true;
                MediaAsyncTaskThreadPool.getInstance().setModelDownload(false);
                SharedPreferenceUtil.get("AiModelSpName").put("HAS_DOWNLOAD_AI_MODEL", false);
                final Activity activity = mActivityWeakReference.get();
                if (!ActivityUtils.isValid(activity)) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    // Checked again because the activity can finish between posting this task and
                    // running it.
                    if (!ActivityUtils.isValid(activity)) {
                        return;
                    }
                    LoadingDialogUtils.getInstance().dismiss();
                    ToastUtils.getInstance().showToast(activity, activity.getString(R.string.result_illegal),
                        Toast.LENGTH_SHORT);
                    LoadingDialogUtils.getInstance().dismiss();
                    isModelDownload = false;
                    if (iAiModelResultListener != null) {
                        iAiModelResultListener.onResult(false, true, isVideoClip);
                    }
                });
            }
        });
    }

    public void dismissLoadDialog() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    public boolean isCancelDownloadAiModel() {
        return isCancelDownloadAiModel;
    }

    /**
     * Same effect on the flag as the back key, but without notifying any listener.
     */
    public void setCancelDownloadAiModel(boolean cancelDownloadAiModel) {
        isCancelDownloadAiModel = cancelDownloadAiModel;
    }

    /**
     * Handles the back key on the loading dialog by writing the outer manager's cancel flag; the
     * download itself keeps running.
     */
    public class MyKeyDowncCallback implements LoadingDialogUtils.IKeyDownCallback {
        private IAiModelResultListener mIAiModelResultListener;

        public MyKeyDowncCallback(IAiModelResultListener iAiModelResultListener) {
            mIAiModelResultListener = iAiModelResultListener;
        }

        @Override
        public void onKeyDownListener() {
            SmartLog.i(TAG, "[mIKeyDownCallback] click nav back key");
            isCancelDownloadAiModel = true;
            if (mIAiModelResultListener != null) {
                mIAiModelResultListener.onClickCancelButton();
            }
        }
    }

    /**
     * onResult gets (false, false) when the device lacks support, (false, true) on a download
     * error, and the current flags after a success. onClickCancelButton fires from the hint
     * dialog's cancel or the loading dialog's back key.
     */
    public interface IAiModelResultListener {
        void onResult(boolean isModelDownload, boolean isDownloadError, boolean isVideoClip);

        void onClickCancelButton();
    }
}
