package com.huawei.hms.videoeditor.autotemplate;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.autotemplate.bean.AutoSynthesisBean;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;

/**
 * Listener for the template download. Its progress fills mTemplateDownloadProgress, the first half
 * of the blended value. The preview refreshes only when template and resource both reach 100.
 */
class AutoSynthesisActivity$7 implements TemplateDownloadListener {
    public AutoSynthesisActivity$7(final AutoSynthesisActivity activity) {
        this.autoSynthesisActivity = activity;
    }

    public final AutoSynthesisActivity autoSynthesisActivity;

    /**
     * Start downloading
     *
     */
    @Override
    public void onStartDownload() {
        SmartLog.i("AutoSynthesisActivity", "onStartDownload");
        if (null != autoSynthesisActivity.mHuaWeiVideoEditor) {
            // Playback is paused and the play button is marked only when an editor exists.
            autoSynthesisActivity.mHuaWeiVideoEditor.pauseTimeLine();
            autoSynthesisActivity.ivPlay.setSelected(true);
        }
        if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
            autoSynthesisActivity.mAutoSynthesisHandler.sendEmptyMessage(110);
        }
        // The flag is reset so callbacks of this new download are not dropped as if the user had
        // left.
        autoSynthesisActivity.mIsClickBackPressed = false;
    }

    /**
     * Downloading
     *
     * @param progress Download progress
     */
    @Override
    public void onDownloading(int progress) {
        autoSynthesisActivity.mTemplateDownloadProgress = progress;
    }

    /**
     * Download successful
     *
     * @param result Record the returned data
     */
    @Override
    public void onDownloadSuccess(Object result) {
        // Set to 100 before the back-pressed check, so the resource listener sees the template as
        // done even when this callback returns early.
        autoSynthesisActivity.mTemplateDownloadProgress = 100;
        SmartLog.i("AutoSynthesisActivity", "template asset onDownloadSuccess " + result.toString());
        if (autoSynthesisActivity.mIsClickBackPressed) {
            return;
        }
        autoSynthesisActivity.runOnUiThread(() -> markDownloadedAndRefresh(this));
        if (result instanceof MaterialsCutContent) {
            // The preview only changes if the result belongs to the template selected now. A
            // download that finishes after the user picked another item leaves the preview alone.
            MaterialsCutContent dataContent = autoSynthesisActivity.mAutoSynthesisViewModel.getMaterialCutContent(
                autoSynthesisActivity.mCloudTemplate, (autoSynthesisActivity.mAutoSynthesisBeanList.get(
                    autoSynthesisActivity.adapter.getSelectedPosition())).getId());
            if (dataContent == null) {
                return;
            }
            String id = ((MaterialsCutContent) result).getContentId();
            // Both must be 100. If the resource is still loading, the resource listener's
            // onDownloadSuccess refreshes the preview once it completes.
            if (TextUtils.equals(dataContent.getContentId(), id)
                    && autoSynthesisActivity.mResourceDownloadProgress == 100) {
                autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                        autoSynthesisActivity.mResourceDownloadProgress);
            }
        }
    }

    /**
     * The template has already been downloaded
     *
     * @param result downloaded content
     */
    @Override
    public void onDownloadExists(Object result) {
        SmartLog.i("AutoSynthesisActivity", "onDownloadExists");
        autoSynthesisActivity.mTemplateDownloadProgress = 100;
        if (result instanceof MaterialsCutContent) {
            MaterialsCutContent dataContent = autoSynthesisActivity.mAutoSynthesisViewModel.getMaterialCutContent(
                autoSynthesisActivity.mCloudTemplate, (autoSynthesisActivity.mAutoSynthesisBeanList.get(
                    autoSynthesisActivity.adapter.getSelectedPosition())).getId());
            if (dataContent == null) {
                return;
            }
            String id = ((MaterialsCutContent) result).getContentId();
            // Unlike onDownloadSuccess, resource progress is not checked here; refreshingPreview
            // receives whatever value it has.
            if (TextUtils.equals(dataContent.getContentId(), id)) {
                SmartLog.i("AutoSynthesisActivity", "[onDownloadExists] invoke refreshingPreview");
                autoSynthesisActivity.refreshingPreview(autoSynthesisActivity.mTemplateDownloadProgress,
                        autoSynthesisActivity.mResourceDownloadProgress);
            }
        }
    }

    /**
     * Download failed
     *
     * @param exception Abnormal information
     */
    @Override
    public void onDownloadFailed(MaterialsException exception) {
        SmartLog.i("AutoSynthesisActivity", "[Template] " + "onDownloadFailed" + " " + "value is : " + exception.getMaterialErrorMessage());
        if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
            autoSynthesisActivity.mAutoSynthesisHandler.sendEmptyMessage(120);
        }
        autoSynthesisActivity.restoreLastSelectedDownloadFailed();
        // While playing, the revert and toast below are skipped; the selection restore above has
        // already run.
        if (autoSynthesisActivity.isPlay) {
            return;
        }
        autoSynthesisActivity.runOnUiThread(() -> handleDownloadFailure(this));
    }

    /**
     * Unzip the successful callback
     *
     * @param folderPath folder path
     */
    @Override
    public void onDecompressionSuccess(String folderPath) {
        SmartLog.i("AutoSynthesisActivity", "onDecompressionSuccess");
    }

    public static void markDownloadedAndRefresh(AutoSynthesisActivity$7 listener) {
        listener.markSelectedDownloaded();
    }

    private void markSelectedDownloaded() {
        ((AutoSynthesisBean) autoSynthesisActivity.mAutoSynthesisBeanList.get(autoSynthesisActivity.adapter.getSelectedPosition()))
            .setDownLoaded(true);
        autoSynthesisActivity.adapter.notifyDataSetChanged();
    }

    public static void handleDownloadFailure(AutoSynthesisActivity$7 listener) {
        listener.processFailedDownload();
    }

    private void processFailedDownload() {
        // Switches back to the item selected before the last click, as recorded by the adapter.
        autoSynthesisActivity.processSwitchTemplate(autoSynthesisActivity.adapter.getOldSelectPosition(), false, false);
        // The toast is suppressed once the user has pressed back, but the revert above still runs.
        if (autoSynthesisActivity.mIsClickBackPressed) {
            SmartLog.i("AutoSynthesisActivity", "[Template][onDownloadFailed] mIsClickBackPressed : true");
            return;
        }
        ToastUtils.getInstance().showToast(autoSynthesisActivity, autoSynthesisActivity.getString(R.string.result_illegal), 0);
    }
}
