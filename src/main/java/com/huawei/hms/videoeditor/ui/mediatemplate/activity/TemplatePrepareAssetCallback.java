/*
 * Reacts to the outcome of preparing a template's assets for the recommendation screen by driving
 * the shared state of TemplateRecommendActivity. Cancel and error both stop the refresh through
 * the activity's handler. Error also posts the error code with the template id and shows a toast
 * on the UI thread. Finish stamps the analytics event if one exists, builds a resource download
 * event from the activity's project and starts the resource download with the activity's own
 * download listener. Progress is written into the activity and merged with the template download
 * progress into one value for the compose label.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10010;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

class TemplatePrepareAssetCallback extends TemplateManager.UpdateVideoEditorCallback {
    /**
     * Every callback reads and writes this activity's fields directly, so the callback must not
     * outlive the activity it was built with.
     */
    public final TemplateRecommendActivity outerActivity;
    /**
     * Only its type is read, on finish, to decide whether the project is altered before download.
     */
    public final HVEDataTemplateProperty templateProperty;

    public TemplatePrepareAssetCallback(TemplateRecommendActivity activity, HVEDataTemplateProperty hVEDataTemplateProperty) {
        this.outerActivity = activity;
        this.templateProperty = hVEDataTemplateProperty;
    }

    @Override
    public void onCancel(String errorCode, String errorMsg) {
        SmartLog.i("TemplateRecommendActivity", "prepareAsset onCancel");
        this.outerActivity.mHandler.sendEmptyMessage(TemplateRecommendActivity.STOP_REFRESH);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        SmartLog.i("TemplateRecommendActivity", "prepareAsset onError");
        // The error code is reported before the refresh stops so the event is posted even if the
        // handler message runs first.
        this.outerActivity.mTemplateViewModel.postEvent(errorCode, this.outerActivity.mTemplateId);
        this.outerActivity.mHandler.sendEmptyMessage(TemplateRecommendActivity.STOP_REFRESH);
        // Callbacks may arrive off the main thread, so the toast is posted to the UI thread.
        this.outerActivity.runOnUiThread(() -> {
            ToastWrapper.makeText(outerActivity, outerActivity.getString(R.string.template_resource_generate_error)).show();
        });
    }

    @Override
    public void onFinish(Object result) {
        EditorUtils.logInfoWithTimestamp(CommonUtils.newStringBuilder("[synthesis-prepareAsset] onFinish time ="), "TemplateRecommendActivity");
        HianalyticsEvent10010 hianalyticsEvent10010 = HianalyticsEvent10010.getInstance(this.outerActivity.mTemplateId);
        // No analytics event may exist for this template id; the timestamp is then skipped rather
        // than dereferencing null.
        if (hianalyticsEvent10010 != null) {
            hianalyticsEvent10010.setResourceDealedTime(System.currentTimeMillis());
        }
        DownloadTemplateResourcesEvent downloadTemplateResourcesEvent = new DownloadTemplateResourcesEvent();
        downloadTemplateResourcesEvent.setContext(this.outerActivity.getBaseContext());
        // Only a type of 3 replaces the activity's project with the result of
        // setEmptyCloudIdToAsset. The replacement is stored back on the activity, so it must
        // happen before the project is read into the event below.
        if (this.templateProperty.getType() == 3) {
            this.outerActivity.mTemplateResource.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(this.outerActivity.mTemplateResource.getProject()));
        }
        downloadTemplateResourcesEvent.setHveDataProject(this.outerActivity.mTemplateResource.getProject());
        this.outerActivity.isShowMobileConToast();
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[prepareAsset onFinish] start downloadResource ="), "TemplateRecommendActivity");
        // TextUtils.isEmpty is true for both null and "", so a missing template id is always
        // passed as "" and never as null.
        TemplateDownloadManager.downloadResource(TextUtils.isEmpty(this.outerActivity.mTemplateId) ? "" : this.outerActivity.mTemplateId, downloadTemplateResourcesEvent, this.outerActivity.templateResourceDownloadListener);
    }

    @Override
    public void onProgress(int resourceProgress) {
        // The new resource value is stored first so the sum below uses it and not the previous
        // one.
        this.outerActivity.mResourceDownloadProgress = resourceProgress;
        // Each stage counts for half, with integer division: template 100 and resource 50 give 50
        // + 25 = 75; both at 99 give 49 + 49 = 98.
        int progress = (this.outerActivity.mTemplateDownloadProgress / 2) + (this.outerActivity.mResourceDownloadProgress / 2);
        super.onProgress(resourceProgress);
        this.outerActivity.updateProgress(this.outerActivity.getString(R.string.module_compose), progress);
        SmartLog.d("TemplateRecommendActivity", "onDownloading asset progress value is : " + progress + ", mTemplateDownloadProgress: " + this.outerActivity.mTemplateDownloadProgress + ", mResourceDownloadProgress: " + this.outerActivity.mResourceDownloadProgress);
    }
}
