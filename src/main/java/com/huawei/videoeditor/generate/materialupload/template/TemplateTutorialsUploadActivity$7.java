package com.huawei.videoeditor.generate.materialupload.template;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.videoeditor.generate.network.MaterialUploadListener;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;

/**
 * upload Callback
 */
class TemplateTutorialsUploadActivity$7 implements MaterialUploadListener {
    /**
     * Upload callback bound to the activity. It reads and writes the activity's fields directly.
     */
    public final TemplateTutorialsUploadActivity activity;

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object respsne) {
        // The response must be a MaterialUploadResp, or the cast throws.
        activity.uploadSuccessCallback((MaterialUploadResp) respsne);
    }

    public TemplateTutorialsUploadActivity$7(TemplateTutorialsUploadActivity activity) {
        this.activity = activity;
    }

    /**
     * Static entry point so DispatchRunnable can reach the private toast method.
     */
    public static void showUploadFailed(TemplateTutorialsUploadActivity$7 callback) {
        callback.showFailedToast();
    }

    private void showFailedToast() {
        ToastWrapper.makeText(activity, activity.getString(R.string.uploadfailed), Toast.LENGTH_LONG).show();
        // Skip dismissing once the activity is finishing.
        if (activity.materialUploadDialog != null && !activity.isFinishing()) {
            activity.materialUploadDialog.dismiss();
        }
    }

    @Override
    public void onFailed(MaterialsException e) {
        // A null exception skips logging and the code check, and is handled as a plain failure.
        if (e != null) {
            SmartLog.e("TemplateTutorialsUploadActivity",
                "onUpload module file Failed " + e.getMessage());
            // A message containing either code ends here: no feedback, no toast, and the dialog
            // stays open.
            if (e.getMaterialErrorMessage().contains("10000804") || e.getMaterialErrorMessage()
                .contains("10044001")) {
                return;
            }
        }

        // A cancelled upload reports nothing.
        if (activity.isCancelUpload) {
            return;
        }
        // Result 1 is the failure outcome passed to feedbackUploadResult.
        activity.mResultUpload = 1;
        activity.materialUploadViewModel.feedbackUploadResult(activity.mStrategyInfo, activity.mCategoryId,
            activity.mUploadInfo.getFileId(), activity.mResultUpload,
            activity.isCourseSelected || (TextUtils.equals(activity.mFrom, "StudyCenter")));
        // This error code gets the limit toast instead of the generic failure toast.
        if (e != null && e.getMaterialErrorCode() == 10000401L) {
            activity.runOnUiThread(() -> {
                ToastWrapper.makeText(activity, activity.getString(R.string.upload_limit_failed), Toast.LENGTH_LONG).show();
                if (activity.materialUploadDialog != null && !activity.isFinishing()) {
                    activity.materialUploadDialog.dismiss();
                }
            });
            return;
        }
        // The generic failure toast and dialog dismissal run on the UI thread through
        // DispatchRunnable kind 0.
        activity.runOnUiThread(new DispatchRunnable(this, 0));
    }

    @Override
    public void onProgress(ProgressResp progressResp) {
        // Progress is dropped when there is no dialog or it is hidden.
        if (activity.materialUploadDialog == null) {
            return;
        }
        if (!activity.materialUploadDialog.isShowing()) {
            return;
        }
        // For HDR, progress values up to 16 are not shown. Only later values update the dialog.
        if (activity.mHdr2SdrViewModel.isHdr()) {
            if (progressResp.getProgress() > 16) {
                activity.materialUploadDialog.setProgress(progressResp.getProgress());
            }
        } else {
            activity.materialUploadDialog.setProgress(progressResp.getProgress());
        }
        SmartLog.i("TemplateTutorialsUploadActivity", "onProgress: " + progressResp.getProgress());
    }
}
