/*
 * Listens to the template download for TemplateRecommendActivity and keeps its progress, position
 * and refresh state in step. Success and an already existing download both set template progress
 * to 100. The editor opens only when the content matches the template at mPosition and resource
 * progress is also 100. Failure stops the refresh, restores the previous position and may show a
 * toast. Start pauses playback and may trigger a refresh.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;

class TemplateRecommendDownloadListener implements TemplateDownloadListener {
    public final TemplateRecommendActivity outerActivity;

    @Override
    public void onDecompressionSuccess(String unzippedPath) {
    }

    public TemplateRecommendDownloadListener(TemplateRecommendActivity activity) {
        outerActivity = activity;
    }

    @Override
    public void onDownloadSuccess(Object data) {
        // data is dereferenced here before any type check, so this callback expects a non-null
        // result.
        SmartLog.i("TemplateRecommendActivity", CommonUtils.newStringBuilder("template asset onDownloadSuccess ")
            .append(data.toString()).append(", mResourceDownloadProgress: ")
            .append(outerActivity.mResourceDownloadProgress).toString());
        outerActivity.mTemplateDownloadProgress = 100;
        if (data instanceof MaterialsCutContent) {
            // The entry at the current position is re-read because the user may have moved to
            // another template while this download ran.
            MaterialsCutContent cutContent = outerActivity.mHveCloudTemplateList.get(outerActivity.mPosition);
            // A null entry ends the callback early; the log line at the end is then skipped too.
            if (cutContent == null) {
                return;
            }
            // Comparing content ids keeps a download that finishes for a template other than the
            // selected one from opening the editor.
            if (TextUtils.equals(cutContent.getContentId(), ((MaterialsCutContent) data).getContentId())) {
                // Both stages must report 100. If resources are not done yet, the editor does not
                // open from here.
                if (outerActivity.mResourceDownloadProgress == 100) {
                    outerActivity.tabToEditActivity(outerActivity.mTemplateDownloadProgress, outerActivity.mResourceDownloadProgress);
                }
            }
        }
        EditorUtils.logInfoWithTimestamp(CommonUtils.newStringBuilder("[templateDownloadListener] onDownloadSuccess time ="), "TemplateRecommendActivity");
    }

    /**
     * Mirrors onDownloadSuccess for content already on the device, except that it logs first and
     * does not log the data.
     */
    @Override
    public void onDownloadExists(Object data) {
        EditorUtils.logInfoWithTimestamp(CommonUtils.newStringBuilder("[templateDownloadListener] onDownloadExists time ="), "TemplateRecommendActivity");
        outerActivity.mTemplateDownloadProgress = 100;
        if (data instanceof MaterialsCutContent) {
            MaterialsCutContent cutContent = outerActivity.mHveCloudTemplateList.get(outerActivity.mPosition);
            if (cutContent == null) {
                return;
            }

            if (TextUtils.equals(cutContent.getContentId(), ((MaterialsCutContent) data).getContentId())) {
                if (outerActivity.mResourceDownloadProgress == 100) {
                    outerActivity.tabToEditActivity(outerActivity.mTemplateDownloadProgress, outerActivity.mResourceDownloadProgress);
                }
            }
        }
    }

    @Override
    public void onDownloading(int progress) {
        // Only stores the value; the combined figure shown to the user is computed when resource
        // progress is reported.
        outerActivity.mTemplateDownloadProgress = progress;
    }

    @Override
    public void onDownloadFailed(MaterialsException materialsException) {
        SmartLog.i("TemplateRecommendActivity", CommonUtils.newStringBuilder("[TemplateDownload] onDownloadFailed value is : ")
            .append(materialsException.getMaterialErrorMessage()).toString());
        outerActivity.mHandler.sendEmptyMessage(TemplateRecommendActivity.STOP_REFRESH);
        // Rolls the selection back to the template that was active before this failed attempt.
        outerActivity.mPosition = outerActivity.mOldPosition;
        // No toast is shown while the timeline is playing.
        if (outerActivity.isTimelinePlaying) {
            return;
        } else {
            outerActivity.runOnUiThread(() -> {
                // The flag is read inside the posted task, so its value at run time decides
                // whether the toast is shown.
                if (!outerActivity.isBottomNavBackAction) {
                    SmartLog.i("TemplateRecommendActivity", "[TemplateDownload] show toast");
                    String errorMsg;
                    // Network error codes get the result_illegal message; any other code gets
                    // service_illegal.
                    if (ErrorCode.isNetworkErrorCode(materialsException.getMaterialErrorCode())) {
                        errorMsg = outerActivity.getString(R.string.result_illegal);
                    } else {
                        errorMsg = outerActivity.getString(R.string.service_illegal);
                    }
                    ToastWrapper.makeText(outerActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStartDownload() {
        EditorUtils.logInfoWithTimestamp(CommonUtils.newStringBuilder("[templateDownloadListener] onStartDownload time ="), "TemplateRecommendActivity");
        // Clears the back-navigation flag at every new start, so an earlier back action cannot
        // hide the failure toast of this download.
        outerActivity.isBottomNavBackAction = false;
        outerActivity.runOnUiThread(() -> {
            // The editor may not exist yet; pausing and marking the play button selected are then
            // both skipped.
            if (outerActivity.mModuleEditViewModel.getEditor() != null) {
                outerActivity.mModuleEditViewModel.getEditor().pauseTimeLine();
                outerActivity.mImagePlay.setSelected(true);
            }
        });
        // REFRESH is sent only when mIsClickBack is false.
        if (!outerActivity.mIsClickBack) {
            outerActivity.mHandler.sendEmptyMessage(TemplateRecommendActivity.REFRESH);
        }
    }
}
