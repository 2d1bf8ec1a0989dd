package com.huawei.hms.videoeditor.autotemplate;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;

/**
 * Listener for the template resource download. Its progress fills mResourceDownloadProgress, the
 * second half of the blended value.
 */
class AutoSynthesisActivity$8 implements TemplateDownloadListener {
    @Override
    public void onStartDownload() {
        SmartLog.i("AutoSynthesisActivity", "templateResDownloadListener onStartDownload");
        autoSynthesisActivity.mIsClickBackPressed = false;
    }

    @Override
    public void onDownloading(int progress) {
        autoSynthesisActivity.mResourceDownloadProgress = progress;
        // Same floored halves as the preparing callback: template 100 with resource 30 gives 50 +
        // 15 = 65.
        int downloadValue = autoSynthesisActivity.mTemplateDownloadProgress / 2 + autoSynthesisActivity.mResourceDownloadProgress / 2;

       if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
            // The progress UI is posted through the handler. With no handler, the field is still
            // updated but nothing is shown.
            autoSynthesisActivity.mAutoSynthesisHandler.post(() -> showDownloadProgress(downloadValue));
        }
    }

    @Override
    public void onDownloadSuccess(Object result) {
        // Set before the back-pressed check so the stored progress stays complete even when the
        // callback returns early.
        autoSynthesisActivity.mResourceDownloadProgress = 100;
        if (autoSynthesisActivity.mIsClickBackPressed) {
            return;
        }
        if (result instanceof MaterialsCutContent) {
            // Only MaterialsCutContent results are written to local storage.
            new MaterialsLocalDataManager().updateMaterialsCutContent((MaterialsCutContent) result);
        }
        // The refresh waits for the template download. If the template finishes later, the
        // template listener's onDownloadSuccess refreshes the preview instead.
        if (autoSynthesisActivity.mTemplateDownloadProgress == 100) {
            autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                    autoSynthesisActivity.mResourceDownloadProgress);
        }
    }

    @Override
    public void onDownloadExists(Object result) {
        SmartLog.i("AutoSynthesisActivity", "onDownloadExists");
        autoSynthesisActivity.mResourceDownloadProgress = 100;
        SmartLog.i("AutoSynthesisActivity", "[onDownloadExists222] invoke refreshingPreview");
        // Refreshes without checking template progress.
        autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                autoSynthesisActivity.mResourceDownloadProgress);
    }

    @Override
    public void onDownloadFailed(MaterialsException exception) {
        SmartLog.i("AutoSynthesisActivity", "[TemplateResource] " + "onDownloadFailed" + " " + "value is : " + exception.getMaterialErrorMessage());
        autoSynthesisActivity.restoreLastSelectedDownloadFailed();
        // While playing, only the selection is restored and no toast is shown.
        if (autoSynthesisActivity.isPlay) {
            return;
        }
        autoSynthesisActivity.runOnUiThread(() -> showDownloadFailedToast(this));
    }

    @Override
    public void onDecompressionSuccess(String folderPath) {
        SmartLog.i("AutoSynthesisActivity", "onDecompressionSuccess");
    }

    private void showDownloadProgress(int progress) {
        autoSynthesisActivity.updateProgress(autoSynthesisActivity.getString(R.string.module_compose), progress);
        SmartLog.i("AutoSynthesisActivity",
                "onDownloading progress value is : " + progress + ", mTemplateDownloadProgress: "
                        + autoSynthesisActivity.mTemplateDownloadProgress + ", mResourceDownloadProgress: "
                        + autoSynthesisActivity.mResourceDownloadProgress);
    }

    public static void showDownloadFailedToast(AutoSynthesisActivity$8 listener) {
        listener.showDownloadFailedMessage();
    }

    private void showDownloadFailedMessage() {
        if (autoSynthesisActivity.mIsClickBackPressed) {
            SmartLog.i("AutoSynthesisActivity", "[TemplateResource][onDownloadFailed] mIsClickBackPressed : true");
            return;
        }
        ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.result_illegal), 0);
    }

    public AutoSynthesisActivity$8(final AutoSynthesisActivity activity) {
        this.autoSynthesisActivity = activity;
    }

    public final AutoSynthesisActivity autoSynthesisActivity;
}
