package com.huawei.hms.videoeditor.autotemplate;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

/**
 * Callback for preparing the selected template project. On finish it starts the resource download,
 * and its progress is blended with the template download progress.
 */
class AutoSynthesisActivity$5 extends TemplateManager.UpdateVideoEditorCallback {
    /**
     *  Property of the template being prepared
     */
    public final HVEDataTemplateProperty templateProperty;

    public AutoSynthesisActivity$5(final AutoSynthesisActivity activity,
        final HVEDataTemplateProperty hveDataTemplateProperty) {
        this.autoSynthesisActivity = activity;
        this.templateProperty = hveDataTemplateProperty;
    }

    public final AutoSynthesisActivity autoSynthesisActivity;

    /**
     * The download template project file descriptor operation is cancelled.
     *
     * @param filePath    The local path corresponding to the template.
     * @param packageUrl  template address
     */
    @Override
    public void onCancel(String filePath, String packageUrl) {
        SmartLog.i("AutoSynthesisActivity", "prepareAsset onCancel");
        // A cancel only restores the previous selection; no toast is shown.
        autoSynthesisActivity.restoreLastSelectedDownloadFailed();
    }

    /**
     * Fail to download the template project file descriptor
     *
     * @param filePath   The local path corresponding to the template.
     * @param packageUrl template address
     */
    @Override
    public void onError(String filePath, String packageUrl) {
        SmartLog.i("AutoSynthesisActivity", "prepareAsset onError");
        autoSynthesisActivity.restoreLastSelectedDownloadFailed();
        // The error path also restores the selection first; only the toast is posted to the UI
        // thread.
        autoSynthesisActivity.runOnUiThread(() -> showErrorToast(this));
    }

    /**
     * The template project is prepared; starts downloading its resources
     *
     * @param object result of the preparation
     */
    @Override
    public void onFinish(Object object) {
        DownloadTemplateResourcesEvent event = new DownloadTemplateResourcesEvent();
        event.setContext(autoSynthesisActivity.getBaseContext());
        // Type 3 projects get their asset cloud ids emptied through setEmptyCloudIdToAsset before
        // the project is put on the event. Other types pass unchanged.
        if (templateProperty.getType() == 3) {
            autoSynthesisActivity.mTemplateResource.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(
                autoSynthesisActivity.mTemplateResource.getProject()));
        }
        event.setHveDataProject(autoSynthesisActivity.mTemplateResource.getProject());
        SmartLog.i("AutoSynthesisActivity", "prepareAsset onFinish");
        // A null or empty template id becomes "", so downloadResource always receives a non-null
        // id.
        String downloadId = TextUtils.isEmpty(autoSynthesisActivity.mTemplateId) ? "" : autoSynthesisActivity.mTemplateId;
        TemplateDownloadManager.downloadResource(downloadId, event, autoSynthesisActivity.templateResDownloadListener);
    }

    /**
     * Download progress
     *
     * @param progress Download progress
     */
    @Override
    public void onProgress(int progress) {
        autoSynthesisActivity.mResourceDownloadProgress = progress;
        // Then take the average and show it
        int downloadValue = autoSynthesisActivity.mTemplateDownloadProgress / 2 + autoSynthesisActivity.mResourceDownloadProgress / 2;
        // The UI update below shows the blended value, not the raw progress passed to super.
        super.onProgress(progress);
        autoSynthesisActivity.updateProgress(autoSynthesisActivity.getString(R.string.module_compose), downloadValue);
        SmartLog.d("AutoSynthesisActivity",
                "onDownloading asset progress value is : " + downloadValue + ", mTemplateDownloadProgress: "
                        + autoSynthesisActivity.mTemplateDownloadProgress + ", mResourceDownloadProgress: "
                        + autoSynthesisActivity.mResourceDownloadProgress);
    }

    public static void showErrorToast(AutoSynthesisActivity$5 listener) {
        listener.showErrorToastMessage();
    }

    private void showErrorToastMessage() {
        ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.template_resource_generate_error));
    }
}
