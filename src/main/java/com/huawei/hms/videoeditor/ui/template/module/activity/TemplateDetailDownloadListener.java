/*
 * Receives the progress and result callbacks of a template video download started from the detail
 * activity, and mirrors them in the activity's progress UI. On success it clears the activity's
 * downloading flag, forces progress to 100, and passes the downloaded file, duration and aspect
 * ratio to FileUtil.saveVideo. On failure it chooses a toast according to whether the user
 * cancelled or the error message marks a network error. Toasts are posted through runOnUiThread,
 * and the progress dialog is dismissed at the end of both outcomes.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.utils.FileUtil;

import java.io.File;

class TemplateDetailDownloadListener implements TemplateDownloadListener {
    private final TemplateDetailActivity owner;
    /**
     * Passed unchanged to FileUtil.saveVideo together with aspectRatio; the detail activity
     * chooses both values when it creates this listener.
     */
    private final long time;
    private final String aspectRatio;

    public TemplateDetailDownloadListener(TemplateDetailActivity owner, long time, String aspectRatio) {
        this.owner = owner;
        this.time = time;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void onStartDownload() {
    }

    @Override
    public void onDownloading(int progress) {
        owner.updateProgress(progress);
    }

    @Override
    public void onDownloadSuccess(Object response) {
        // The toast is only queued here, so the flag reset, progress update and save that follow
        // do not wait for it.
        owner.runOnUiThread(() -> showExportToast());
        owner.isDownLoadStatue = false;
        owner.updateProgress(100);
        // The success payload must be a DownloadInfo; its file is the downloaded video that gets
        // saved.
        File file = ((DownloadInfo) response).getFile();
        FileUtil.saveVideo(owner, file, time, aspectRatio);
        // Dismissal comes after saveVideo returns, so the dialog stays up while the save runs.
        owner.isProgressDismiss();
    }

    @Override
    public void onDownloadFailed(MaterialsException e) {
        owner.runOnUiThread(() -> showDownloadFailedToast(e));
        owner.isProgressDismiss();
    }

    @Override
    public void onDecompressionSuccess(String packagePath) {
    }

    @Override
    public void onDownloadExists(Object response) {
    }

    private void showExportToast() {
        ToastWrapper.makeText(owner.getApplicationContext(),
                LogMessageBuilder2.create(" ").append(owner.getString(R.string.export_toast_tips)).append(" ").toString()).show();
    }

    private void showDownloadFailedToast(MaterialsException e) {
        // Without a context no toast can be built, so the failure is shown only by the progress
        // dismissal in onDownloadFailed.
        if (owner.mContext == null) {
            return;
        }
        // A cancellation by the user also arrives as a failure. The cancel flag is reset after the
        // toast, so a later failure is not treated as a cancel.
        if(TemplateDownloadManager.isCancel()){
            ToastUtils.getInstance().showToast(owner.mContext, owner.mContext.getString(R.string.template_cancel_save), Toast.LENGTH_SHORT);
            TemplateDownloadManager.setCancel(false);
        }else {
            SmartLog.d("TemplateDetailActivity", LogMessageBuilder2.create("e value is : ").append(e.getMessage()).toString());
            // Only messages starting with "network error" get the network toast.
            if (e.getMessage() != null && e.getMessage().startsWith("network error")) {
                ToastUtils.getInstance().showToast(owner, owner.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                owner.isProgressDismiss();
            } else {
                // Any other error, including one with a null message, gets the generic not-saved
                // toast.
                ToastUtils.getInstance().showToast(owner.mContext, owner.mContext.getString(R.string.template_shelf_un_save), Toast.LENGTH_SHORT);
            }

        }

    }
}
