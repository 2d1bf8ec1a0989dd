package com.huawei.videoeditor.generate.materialupload;

import android.text.TextUtils;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.videoeditor.generate.network.MaterialUploadListener;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;

/**
 * Upload listener for a single file; shares progress, counters and the finish flag with the
 * activity.
 */
class MaterialUploadActivity$13 implements MaterialUploadListener {
    public final FileUploadInfo val$fileUploadInfo;
    public final MaterialUploadActivity this$0;

    public MaterialUploadActivity$13(MaterialUploadActivity this$0, FileUploadInfo fileUploadInfo) {
        this.this$0 = this$0;
        this.val$fileUploadInfo = fileUploadInfo;
    }

    @Override
    public void onSuccess(Object o) {
        // Both counters advance on every success callback, including replies whose code is not
        // 200.
        ++this.this$0.mUploadSuccessIndex;
        ++this.this$0.mUploadIndex;
        this.this$0.isUploadMaterial = true;
        SmartLog.i("uploadmaterial", "mUploadIndex>>" + this.this$0.mUploadSuccessIndex);
        this.this$0.materialUploadDialog.setProgress(100);
        // A non-200 reply or a missing view model only releases the thread lock, with no feedback
        // and no toast.
        if (((MaterialUploadResp)o).getRetCode() != 200) {
            this.this$0.mVideoAndPicUploadViewModel.releaseThreadLock("upload is success getRetCode !=200");
        } else if (this.this$0.materialUploadViewModel == null) {
            this.this$0.mVideoAndPicUploadViewModel.releaseThreadLock("upload is success materialUploadViewModel ==200");
        } else {
            // Sends an empty column id when materialsType or its column id is missing.
            String columnId = this.this$0.materialsType != null && !TextUtils.isEmpty(this.this$0.materialsType.getColumnId()) ? this.this$0.materialsType.getColumnId() : "";
            this.this$0.materialUploadViewModel.feedbackUploadResult(this.this$0.strategyInfo, columnId, this.val$fileUploadInfo.getFileId(), 0, false);
            // The success toast appears only once the upload count equals the number of selected
            // items.
            this.this$0.couldFinish = this.this$0.mVideoAndPicUploadViewModel.getUploadCount() == this.this$0.selectList.size();
            if (!this.this$0.couldFinish) {
                return;
            }

            this.this$0.runOnUiThread(new SuccessDispatchRunnable(this, 0));
        }

    }

    public static void showUploadSuccessToast(MaterialUploadActivity$13 listener) {
        ToastWrapper.makeText(listener.this$0, listener.this$0.getString(R.string.template_upload_success));
    }

    @Override
    public void onProgress(ProgressResp progress) {
        // Progress is posted only while the dialog exists and is showing.
        if (this.this$0.materialUploadDialog != null) {
            if (this.this$0.materialUploadDialog.isShowing()) {
                this.this$0.runOnUiThread(new MaterialUploadActivity$13$1(this, progress));
            }
        }

    }

    public static void showUploadFailedToast(MaterialUploadActivity$13 listener) {
        ToastWrapper.makeText(listener.this$0, listener.this$0.getString(R.string.uploadfailed), 1).show();
    }

    @Override
    public void onStart() {
        SmartLog.i("uploadmaterial", "onstart");
        this.this$0.materialUploadDialog.setProgress(0);
    }

    @Override
    public void onFailed(MaterialsException e) {
        // Releasing the lock first lets the caller move on whatever the error code is.
        this.this$0.couldFinish = true;
        StringBuilder message = CommonUtils.newBuilderWith("upload Failed");
        message.append(e.getMessage());
        this.this$0.mVideoAndPicUploadViewModel.releaseThreadLock(message.toString());
        // Messages containing this code skip the dialog reset and both toasts.
        if (!e.getMessage().contains(String.valueOf(10042003))) {
            if (this.this$0.materialUploadDialog.isShowing()) {
                this.this$0.materialUploadDialog.setProgress(0);
                this.this$0.materialUploadDialog.dismiss();
                // This code adds the limit toast, and the generic failure toast can follow it.
                if (e.getMaterialErrorCode() == 10000401L) {
                    this.this$0.runOnUiThread(() -> {
                        ToastWrapper.makeText(this.this$0, this.this$0.getString(R.string.upload_limit_failed), 1).show();
                    });
                }

                // The generic failure toast is skipped when the error message contains this code.
                if (!e.getMaterialErrorMessage().contains("10044001")) {
                    this.this$0.runOnUiThread(new FailureDispatchRunnable(this, 0));
                }
            }
        }

        if (this.this$0.materialUploadViewModel == null) {
            SmartLog.d("uploadmaterial", "materialUploadViewModel == null");
        } else {
            // Reports the failure with result 1, where success reports 0.
            this.this$0.materialUploadViewModel.feedbackUploadResult(this.this$0.strategyInfo, this.this$0.materialsType.getColumnId(), this.val$fileUploadInfo.getFileId(), 1, false);
            if (this.this$0.couldFinish) {
            }
        }

    }
}
