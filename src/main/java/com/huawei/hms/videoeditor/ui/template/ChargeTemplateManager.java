/*
 * Prepares a charge template for download by swapping in the full project JSON stored next to the
 * cut content's local files. dealChargeTemplate checks its inputs and looks up the content's local
 * path. It checks that the complete-project file exists, parses it through getChargeProject,
 * places the result in the template resource and hands it to TemplateDownloadManager. Each failure
 * reports through the listener and returns, and progress is reported as 5 and then 10 before the
 * resource download starts. One shared instance is reached through getInstance.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;

public class ChargeTemplateManager {
    private static final String TAG = "ChargeTemplateManageer";

    /**
     * True only for a non-empty path that names an existing file.
     */
    private boolean fileCheck(String path) {
        return !TextUtils.isEmpty(path) && CommonUtils.fileExists(path);
    }

    /**
     * Reads and parses the project JSON at projectUrl. When parsing yields a project, it rewrites
     * the project's paths against localPath and copies the cut content's strategy tag onto it. It
     * returns null if the file is missing, in which case the listener already got a failure, or if
     * Gson yields null.
     */
    private HVEDataProject getChargeProject(MaterialsCutContent cutContent, String localPath, String projectUrl, TemplateDownloadListener<TemplateResourceResp> listener) {
        if (!fileCheck(projectUrl)) {
            SmartLog.e(TAG, "charge url is not exit");
            listener.onDownloadFailed(new MaterialsException("charge url is not exit", 14L));
            return null;
        }
        String chargeProjectJson = FileUtil.readJsonFile(projectUrl);
        HVEDataProject chargeProject = GsonUtils.fromJson(chargeProjectJson, HVEDataProject.class);
        if (chargeProject != null) {
            TemplateCloudDataUtils.updateDataProject(chargeProject, localPath);
            chargeProject.setStrategyTag(cutContent.getStrategyTag(true));
        }
        return chargeProject;
    }

    /**
     * The four null checks come first because each value is dereferenced below. A failure there
     * reaches the listener without throwing.
     */
    public void dealChargeTemplate(MaterialsCutContent cutContent, TemplateResource templateResource,
                                   TemplateDownloadListener<TemplateResourceResp> listener) {
        if (templateResource == null || templateResource.getProject() == null ||
                templateResource.getTemplateProperty() == null || cutContent == null) {
            SmartLog.e(TAG, "input is null");
            listener.onDownloadFailed(new MaterialsException("input is nul", 5L));
            return;
        }
        // Uses the locally stored copy of the content to get its local path. The cutContent passed
        // in is used only for its ID and strategy tag.
        MaterialsCutContent queryMaterialsCutContentById = new MaterialsLocalDataManager()
                .queryMaterialsCutContentById(cutContent.getContentId());
        String localPath = queryMaterialsCutContentById.getLocalPath();
        HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
        // The complete-project path is the local folder joined with the relative file name taken
        // from the template property.
        String projectUrl = localPath + File.separator + templateProperty.getCompleteJsonUrl();
        if (!fileCheck(projectUrl)) {
            SmartLog.e(TAG, "charge url is not exit");
            listener.onDownloadFailed(new MaterialsException("charge url is not exit", 14L));
            return;
        }
        listener.onDownloading(5);
        HVEDataProject chargeProject = getChargeProject(cutContent, localPath, projectUrl, listener);
        // Replaces the resource's project with the parsed charge project, and the download event
        // below reads it back from the resource.
        templateResource.setProject(chargeProject);
        listener.onDownloading(10);
        DownloadTemplateResourcesEvent event = new DownloadTemplateResourcesEvent();
        event.setContext(HVEEditorLibraryApplication.getContext());
        event.setHveDataProject(templateResource.getProject());
        TemplateDownloadManager.downloadResource("", event, listener);
    }

    /**
     * Holder's static field is created when Holder is first initialised, which happens on the
     * first getInstance call. Class loading makes that creation happen once.
     */
    public static ChargeTemplateManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final ChargeTemplateManager INSTANCE = new ChargeTemplateManager();
    }
}
