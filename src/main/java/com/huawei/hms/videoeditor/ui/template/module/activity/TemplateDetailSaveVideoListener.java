/*
 * Receives the download callbacks for the template video that the more menu's save starts, and
 * drives the activity's progress UI. Progress, success and failure each post their UI work with
 * runOnUiThread, and only while isValidActivity holds. On success the file goes to
 * FileUtil.saveVideo with the duration and aspect ratio captured at construction. After that come
 * a toast, progress 100 and dismissal. Failure handling tells a user cancel, a network error and
 * any other error apart.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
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

class TemplateDetailSaveVideoListener implements TemplateDownloadListener {
    public final TemplateDetailActivity outer;
    /**
     * Duration as the caller scaled it, passed unchanged to FileUtil.saveVideo.
     */
    public final long time;
    public final String aspectRatio;

    public TemplateDetailSaveVideoListener(TemplateDetailActivity templateDetailActivity, long time, String aspectRatio) {
        this.outer = templateDetailActivity;
        this.time = time;
        this.aspectRatio = aspectRatio;
    }

    /**
     * No work is needed here; the caller opens the progress dialog before the download begins.
     */
    @Override
    public void onStartDownload() {

    }

    @Override
    public void onDownloading(final int progress) {
        // A progress update that arrives after the activity is no longer valid is dropped.
        if (outer.isValidActivity()) {
            outer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outer.updateProgress(progress);
                }
            });
        }
    }

    @Override
    public void onDownloadSuccess(Object data) {
        // Cleared on the callback's thread before saving, so the flag resets even when the
        // activity is no longer valid.
        outer.isDownLoadStatue = false;
        DownloadInfo download = (DownloadInfo) data;
        File file = download.getFile();

        // Saving happens on the callback's thread, before any UI work is posted.
        FileUtil.saveVideo(outer, file, time, aspectRatio);

        if (outer.isValidActivity()) {
            outer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishDownloadUi(TemplateDetailSaveVideoListener.this);
                }
            });
        }
    }

    /**
     * No action is taken for an already existing download in this listener.
     */
    @Override
    public void onDownloadExists(Object data) {

    }

    /**
     * Runs on the UI thread after a successful save; the toast text is the export tip with a
     * single space on each side.
     */
    public static void finishDownloadUi(TemplateDetailSaveVideoListener listener) {
        ToastWrapper.makeText(listener.outer.getApplicationContext(),
                         CommonUtils.newBuilderWith(" ")
                        .append(listener.outer.getString(R.string.export_toast_tips))
                        .append(" ")
                            .toString())
                .show();
        // Forcing 100 shows a full bar before the dialog is dismissed.
        listener.outer.updateProgress(100);
        listener.outer.isProgressDismiss();
    }

    @Override
    public void onDownloadFailed(final MaterialsException e) {
        if (outer.isValidActivity()) {
            outer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (outer.mContext == null) {
                        return;
                    }
                    // The cancel flag is reset here so the next failed download is not reported as
                    // a cancel.
                    if (TemplateDownloadManager.isCancel()) {
                        ToastUtils.getInstance().showToast(outer.mContext,
                            outer.mContext.getString(R.string.template_cancel_save), 0);
                        TemplateDownloadManager.setCancel(false);
                    } else {
                        SmartLog.d("TemplateDetailActivity",
                                CommonUtils.newBuilderWith("e value is : ")
                                        .append(e.getMessage())
                                        .toString());
                        // Matched by message prefix; a null message falls through to the generic
                        // not-saved toast.
                        if (e.getMessage() != null && e.getMessage().startsWith("network error")) {
                            ToastUtils.getInstance()
                                    .showToast(outer, outer.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                            outer.isProgressDismiss();
                        } else {
                            ToastUtils.getInstance()
                                    .showToast(
                                            outer.mContext, outer.mContext.getString(R.string.template_shelf_un_save), 0);
                        }
                    }
                    // Reached on every path past the mContext check, so the progress dialog closes
                    // after any failure.
                    outer.isProgressDismiss();
                }
            });
        }
    }

    /**
     * Decompression results are not used by this listener.
     */
    @Override
    public void onDecompressionSuccess(String targetPath) {

    }
}
