/*
 * Downloads and prepares video templates and their extra resources, and reports status, progress
 * and support checks to observers through LiveData. initTemplateResourceData is the entry point.
 * It reuses a local copy when one is present and current; otherwise startDownloadCloudData gets a
 * download URL and getMaterialsByResp starts the archive download. After unpacking, templateJSON
 * reads template.json and the project JSON, handleResourceResp wraps them into a
 * TemplateResourceResp, and handleTemplateDownload checks support, posts results and stores the
 * content record. Two static maps are shared by every instance: one tracks URLs in flight so the
 * same URL is not started twice, the other holds per-template progress.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.MaterialsUploadNumUtils;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.bean.TemplateDownStatus;
import com.huawei.hms.videoeditor.ui.bean.TemplateDownStatusBean;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateDownloadViewModel extends AndroidViewModel {
    private static final String TAG = "TemplateBySViewModel";
    /**
     * Progress per template content id, from 0 to 100, shared by all instances. The same map
     * object is posted every time, so observers receive one live map rather than a snapshot of it.
     */
    private static final Map<Object, Object> PROGRESS_MAP = new ConcurrentHashMap<>();
    /**
     * Download URLs in flight, keyed by the response's download URL with 0 as a placeholder value.
     * An entry is put in onStartDownload and removed on success, on an existing file or on
     * failure, and getMaterialsByResp skips a URL found here. It is shared by all instances.
     */
    private static final Map<Object, Object> TEMPLATE_DOWNLOAD_MAP = new HashMap<>();
    private final MutableLiveData<String> liveErrorString = new MutableLiveData<>();
    private final MutableLiveData<String> liveEmptyString = new MutableLiveData<>();
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();
    /**
     * Parsed template data, posted for non-detail requests and when a download finds the template
     * already present.
     */
    private final MutableLiveData<TemplateResourceData> templateResources = new MutableLiveData<>();
    /**
     * Set to false when the first template resource fails TemplateManager.isTemplateSupport, and
     * to true once a supported local or downloaded template is ready.
     */
    private final MutableLiveData<Boolean> templateSupport = new MutableLiveData<>();
    private final MutableLiveData<Map<Object, Object>> templateResourcesProgress = new MutableLiveData<>();

    /**
     * Status of the main template download: start, success with the content, or failure with an
     * error code. The field is not final because setTemplateDetailLive can swap it, and callbacks
     * read the field at post time, so later posts go to the replacement.
     */
    private MutableLiveData<TemplateDownStatusBean> templateDetailLive= new MutableLiveData<>();
    /**
     * Status of downloadResource, fed only by templateResourceDownloadListener. It can be replaced
     * through setTemplateResourceLive.
     */
    private MutableLiveData<TemplateDownStatusBean> templateResourceLive= new MutableLiveData<>();

    public TemplateDownloadViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Stores a downloaded cover on its content record. The file's canonical path replaces the
     * preview image URL, and the record is written back through MaterialsLocalDataManager.
     */
    public static class MyDownloadCoverCallback implements TemplateDownloadListener {

        private MaterialsCutContent mMaterialsCutContent;

        public MyDownloadCoverCallback(MaterialsCutContent materialsCutContent) {
            mMaterialsCutContent = materialsCutContent;
        }

        @Override
        public void onDownloadSuccess(Object result) throws IOException {
            // Only a DownloadInfo result carries a file. Any other result is logged, and the
            // record keeps its remote preview URL.
            if (!(result instanceof DownloadInfo)) {
                SmartLog.e(TAG, "download error, not cover");
                return;
            }
            DownloadInfo downloadInfo = (DownloadInfo) result;
            File coverFile = downloadInfo.getFile();
            // getCanonicalPath may throw IOException, which leaves onDownloadSuccess as declared,
            // before the record is updated.
            mMaterialsCutContent.setPreviewImageUrl(coverFile.getCanonicalPath());
            MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();
            dataManager.updateMaterialsCutContent(mMaterialsCutContent);
        }

        @Override
        public void onDownloadFailed(MaterialsException exception) {
            SmartLog.e(TAG, "coverurl download failed " + exception.getMaterialErrorMessage());
        }

        @Override
        public void onDownloading(int progress) {
            LogMessageBuilder2.logNumber("coverurl download progress ", progress, TAG);
        }

        @Override
        public void onStartDownload() {

        }

        @Override
        public void onDecompressionSuccess(String path) {

        }

        @Override
        public void onDownloadExists(Object object) {

        }
    }

    /**
     * Downloads the preview image into the template's local directory as "cover.<ext>", and the
     * callback then stores the local path. It needs a non-null content with a non-empty local
     * path, content id and preview URL; otherwise it only logs.
     */
    private void downloadCover(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null) {
            SmartLog.e(TAG, "coverurl is null, can not download");
            return;
        }
        String localPath = materialsCutContent.getLocalPath();
        String contentId = materialsCutContent.getContentId();
        String url = materialsCutContent.getPreviewImageUrl();
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(contentId) || TextUtils.isEmpty(url)) {
            SmartLog.e(TAG, "coverurl is null, can not download");
            return;
        }
        String coverUrlType = "";
        // The extension is taken only when the last dot comes after the last slash, so a dot in a
        // directory name is ignored. For "a.b/pic" the dot comes before the slash, and the
        // extension stays empty.
        if (url.lastIndexOf(".") > url.lastIndexOf("/")) {
            coverUrlType = url.substring(url.lastIndexOf("."));
        }
        // Drops the leading dot. For "a/b/pic.png" this gives ".png", then "png", then
        // "cover.png". A trailing "." has length 1 and becomes empty, which gives "cover.".
        coverUrlType = (coverUrlType.length() > 1) ? coverUrlType.substring(1) : "";
        TemplateDownloadManager.downloadCover(url, localPath, "cover." + coverUrlType, new MyDownloadCoverCallback(materialsCutContent));
    }

    /**
     * Starts the archive download for one template from a URL response. A non-detail request with
     * a project file URL downloads only that file, using its checksum. Otherwise the full download
     * URL is used, and the stored checksum is kept unless the response brings a new one, which is
     * also saved onto the content. The listener chains decompression, parsing and result posting,
     * and retries failed downloads.
     */
    private void getMaterialsByResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp,
                                    MaterialsCutContent templateCutContent,
                                    MaterialsLocalDataManager localDataManager,
                                    TemplateDownStatusBean templateDownStatusBean,
                                    boolean isDownloadDetail,
                                    boolean isUpdate) {
        // Failure counter held in an array so the anonymous listener can increment it. Trace:
        // failures one to three read 0, 1 and 2, none above 2, so each retries. The fourth failure
        // reads 3 and reports failure, so there are at most four attempts.
        int[] intNum = {0};
        DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();
        if (!isDownloadDetail && materialsDownLoadUrlResp.getProjectFileInfo() != null && !TextUtils.isEmpty(
                materialsDownLoadUrlResp.getProjectFileInfo().getUrl())) {
            downloadTemplateEvent.setDownloadUrl(materialsDownLoadUrlResp.getProjectFileInfo().getUrl());
            downloadTemplateEvent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
            templateCutContent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
        } else {
            downloadTemplateEvent.setDownloadUrl(materialsDownLoadUrlResp.getDownloadUrl());
            if (!TextUtils.isEmpty(materialsDownLoadUrlResp.getChecksum())) {
                templateCutContent.setChecksum(materialsDownLoadUrlResp.getChecksum());
            }
            downloadTemplateEvent.setChecksum(templateCutContent.getChecksum());
        }
        downloadTemplateEvent.setContext(getApplication());
        // false makes handleResourceResp report success right after parsing, with no polling for
        // project resources.
        downloadTemplateEvent.setDownloadResources(false);
        downloadTemplateEvent.setTemplateId(templateCutContent.getContentId());
        downloadTemplateEvent.setEncryptionKey(materialsDownLoadUrlResp.getEncryptionKey());
        // The key is the response's download URL, the same key onStartDownload puts. A second call
        // for the same response while the first is running, for example when onFinish and onUpdate
        // both arrive, returns here.
        if (TEMPLATE_DOWNLOAD_MAP.containsKey(materialsDownLoadUrlResp.getDownloadUrl())) {
            SmartLog.i(TAG, "url is already downloading");
            return;
        }
        // The analytics fields are filled only when HianalyticsEvent10006.create returns an event.
        // If it does not, the empty event is still handed to TemplateBySegmentsManager.postEvent
        // later.
        MaterialsDownloadResourceEvent mcaterialsevent = new MaterialsDownloadResourceEvent();
        HianalyticsEvent10006 event = HianalyticsEvent10006.create(templateCutContent.getContentId());
        if (event != null) {
            event.setStartDownloadTime(System.currentTimeMillis());
            mcaterialsevent.setContentId(templateCutContent.getContentId());
            mcaterialsevent.setCategoryId(templateCutContent.getCategoryId());
            mcaterialsevent.setCategoryName(templateCutContent.getCategoryName());
            mcaterialsevent.setContentName(templateCutContent.getContentName());
            mcaterialsevent.setContentType(templateCutContent.getType());
        }
        SmartLog.d(TAG, "url is downloading, isDownloadDetail: " + isDownloadDetail + "，template" +
            ":" + templateCutContent.getContentName() + ", url: " + downloadTemplateEvent.getDownloadUrl());
        // Start time used for the cost-time log in handleTemplateDownload.
        long startDownloadMaterialTime = System.currentTimeMillis();
        TemplateDownloadManager.downloadTemplate(downloadTemplateEvent, new TemplateDownloadListener() {
            @Override
            public void onStartDownload() {
                // Marks the URL as in flight; the duplicate check above depends on this entry.
                TEMPLATE_DOWNLOAD_MAP.put(materialsDownLoadUrlResp.getDownloadUrl(), 0);
            }

            @Override
            public void onDownloadSuccess(Object result) {
                handleTemplateDownload((TemplateResourceResp) result, startDownloadMaterialTime, isDownloadDetail,
                    isUpdate, templateCutContent, downloadTemplateEvent, templateDownStatusBean, materialsDownLoadUrlResp, localDataManager,
                    mcaterialsevent);
            }
            @Override
            public void onDecompressionSuccess(String path) {
                SmartLog.i(TAG, "onDecompressionSuccess path value is : " + path);
                // Parses the unpacked folder and reports back through this same listener. Success
                // reaches onDownloadSuccess and then handleTemplateDownload. A parse failure
                // reaches onDownloadFailed, which counts toward the retries and starts another
                // download. A download count for the content is sent afterwards in either case.
                templateJSON(path, templateCutContent, downloadTemplateEvent, this);
                MaterialsHianalyticsEvent materialsHianalyticsEvent =
                        new MaterialsHianalyticsEvent(templateCutContent.getContentId(), 0,
                                HVEApplication.getInstance().getLicenseId(), templateCutContent.getCategoryId(),
                                templateCutContent.getCategoryName(), templateCutContent.getContentName());
                MaterialsUploadNumUtils.uploadDownloadNum(materialsHianalyticsEvent, false);
            }

            @Override
            public void onDownloadExists(Object result) {
                SmartLog.i(TAG, "onDownloadExists start.");
                // Here the result is the already parsed response, so decompression and
                // templateJSON are skipped. The first resource decides support, and an unsupported
                // template returns before its URL is removed from the in-flight map.
                TemplateResourceResp templateResourceResp = (TemplateResourceResp) result;
                TemplateResourceData templateResourceData = new TemplateResourceData(templateCutContent.getContentId(),
                        templateResourceResp.getTemplateResourceList());
                List<TemplateResource> templateResourceList = templateResourceData.getTemplateResourceList();
                if (!TemplateManager.getInstance().isTemplateSupport(templateResourceList.get(0))) {
                    templateSupport.postValue(false);
                    return;
                }
                // Posted for detail and non-detail requests alike; detail requests also get
                // progress 100 below.
                templateResources.postValue(templateResourceData);
                TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                if(isDownloadDetail){
                    PROGRESS_MAP.put(templateCutContent.getContentId(), 100);
                    SmartLog.i(TAG, "onDownloadExists templateResourcesProgress value is " + PROGRESS_MAP);
                    templateResourcesProgress.postValue(PROGRESS_MAP);
                }
                // Same rule as in handleTemplateDownload: the record is written unless this is an
                // update of a non-detail request. Trace: isUpdate true with isDownloadDetail false
                // skips the write; isUpdate false or isDownloadDetail true writes it.
                if(!isUpdate || isDownloadDetail) {
                    localDataManager.updateMaterialsCutContent(templateCutContent);
                }
                TemplateBySegmentsManager.postEvent(mcaterialsevent,
                    new File(templateCutContent.getLocalPath()), templateCutContent.getSegments(), true, 0);
            }

            @Override
            public void onDownloadFailed(MaterialsException exception) {
                SmartLog.i(TAG, "[templateDownListener-onDownloadFailed] onDownloadFailed value is : " + exception);
                // give up after three retries
                TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                // The URL leaves the in-flight map before the retry, so the retry's
                // onStartDownload can add it again.
                if (intNum[0]++ > 2) {
                    templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_FAILED);
                    templateDownStatusBean.setException(new MaterialsException("download resource fail", 2L));
                    templateDetailLive.postValue(templateDownStatusBean);
                    // The segment event reports failure with the error code of the last exception
                    // seen.
                    TemplateBySegmentsManager.postEvent(mcaterialsevent, null, 0, false, exception.getMaterialErrorCode());
                    return;
                }
                // The retry reuses the same event and listener, so intNum keeps counting across
                // attempts.
                TemplateDownloadManager.downloadTemplate(downloadTemplateEvent, this, true);
            }

            @Override
            public void onDownloading(int progress) {
                SmartLog.d(TAG, "module onProgressUpdate progress value is : " + progress
                        + "; id:" + downloadTemplateEvent.getTemplateId() + ", isDownloadDetail: "
                        + isDownloadDetail);
                // Only detail requests publish progress, and each update overwrites the entry for
                // this content id.
                if(isDownloadDetail){
                    PROGRESS_MAP.put(templateCutContent.getContentId(), progress);
                    templateResourcesProgress.postValue(PROGRESS_MAP);
                }
            }
        },true);
    }

    /**
     * Posts the outcome of a parsed template. The first resource decides support: if it is
     * unsupported, false and a failed status with code 2 are posted. Otherwise the URL leaves the
     * in-flight map, and a success status carrying the content is posted. The record is stored
     * under the isUpdate rule, and a segment success event is sent with the local folder and
     * segment count.
     */
    private void handleTemplateDownload(TemplateResourceResp templateResourceResp, long startDownloadMaterialTime,
                                        boolean isDownloadDetail, boolean isUpdate,
                                        MaterialsCutContent templateCutContent, DownloadTemplateEvent downloadTemplateEvent,
                                        TemplateDownStatusBean templateDownStatusBean,
                                        MaterialsDownLoadUrlResp materialsDownLoadUrlResp,
                                        MaterialsLocalDataManager materialsLocalDataManager,
                                        MaterialsDownloadResourceEvent materialsDownloadResourceEvent) {
        SmartLog.d(TAG, "download material cost time:" + (System.currentTimeMillis() - startDownloadMaterialTime)
                + "ms, isDownloadDetail: " + isDownloadDetail + ", contentName: " + templateCutContent.getContentName()
                + "url: " + downloadTemplateEvent.getDownloadUrl());
        TemplateResourceData templateResourceData = new TemplateResourceData(templateCutContent.getContentId(),
                templateResourceResp.getTemplateResourceList());
        List<TemplateResource> templateResourceList = templateResourceData.getTemplateResourceList();
        // get(0) needs a non-empty list; handleResourceResp always builds a list with exactly one
        // resource.
        if (!TemplateManager.getInstance().isTemplateSupport(templateResourceList.get(0))) {
            templateSupport.postValue(false);
            templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_FAILED);
            templateDownStatusBean.setException(
                    new MaterialsException("download template not support", 2L));
            templateDetailLive.postValue(templateDownStatusBean);
            return;
        }
        templateResourceData.setTemplateResourceList(templateResourceList);
        templateSupport.postValue(true);
        TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
        // Detail requests only see progress reach 100. Non-detail requests receive the parsed data
        // instead.
        if(isDownloadDetail){
            PROGRESS_MAP.put(templateCutContent.getContentId(), 100);
            SmartLog.i(TAG, "onDownloadSuccess templateResourcesProgress value is " + PROGRESS_MAP);
            templateResourcesProgress.postValue(PROGRESS_MAP);
        }else{
            templateResources.postValue(templateResourceData);
        }
        // Posted for detail and non-detail requests.
        templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS);
        templateDownStatusBean.setData(templateCutContent);
        templateDetailLive.postValue(templateDownStatusBean);
        if(!isDownloadDetail){
            // Non-detail requests never publish download progress, so their entry is set to 0
            // after success.
            PROGRESS_MAP.put(templateCutContent.getContentId(), 0);
            templateResourcesProgress.postValue(PROGRESS_MAP);
        }
        if(!isUpdate || isDownloadDetail) {
            materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
        }
        TemplateBySegmentsManager.postEvent(materialsDownloadResourceEvent,
            new File(templateCutContent.getLocalPath()), templateCutContent.getSegments(), true, 0);
    }

    /**
     * Entry point for a cloud download. Without a network it posts a failure with code 20 and
     * stops. Non-detail requests post START first. If no download URL is stored, one is requested
     * through getDowLoadUrlByCouldSign; otherwise a response is built from the stored URL and
     * encryption key. Both paths continue in getMaterialsByResp.
     */
    private void startDownloadCloudData(MaterialsCutContent templateCutContent, MaterialsLocalDataManager localDataManager,
            boolean isDownloadDetail, boolean isUpdate, TemplateDownStatusBean templateDownStatusBean) {
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "has no network");
            templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_FAILED);
            templateDownStatusBean.setException(new MaterialsException("DownloadResource is Fail, network not connect",
                20L));
            templateDetailLive.postValue(templateDownStatusBean);
            return;
        }
        if (!isDownloadDetail) {
            templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_START);
            templateDetailLive.postValue(templateDownStatusBean);
        }
        String downloadUrl = templateCutContent.getDownloadUrl();
        // An empty code falls back to the content id, but only when that id is present.
        if (TextUtils.isEmpty(templateCutContent.getCode()) && !TextUtils.isEmpty(templateCutContent.getContentId())) {
            templateCutContent.setCode(templateCutContent.getContentId());
        }
        if (TextUtils.isEmpty(templateCutContent.getDownloadUrl())) {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl get.");
            MaterialsCloudDataManager.getDowLoadUrlByCouldSign(templateCutContent, false,
                new IMaterialsAuthCallBackListener() {
                    @Override
                    public void onFinish(Object result) {
                        SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onFinish.");
                        // A result of any other type is dropped, and no status is posted.
                        if (result instanceof MaterialsDownLoadUrlResp) {
                            MaterialsDownLoadUrlResp materialsDownLoadUrlResp = (MaterialsDownLoadUrlResp) result;
                            getMaterialsByResp(materialsDownLoadUrlResp, templateCutContent, localDataManager,
                                templateDownStatusBean, isDownloadDetail, isUpdate);
                        }
                    }
                    @Override
                    public void onError(Exception exception) {
                        // A failed URL lookup is posted as a failure with code 2.
                        SmartLog.e(TAG, exception.getMessage());
                        templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_FAILED);
                        templateDownStatusBean.setException(
                            new MaterialsException("get url Fail", 2L));
                        templateDetailLive.postValue(templateDownStatusBean);
                    }
                    @Override
                    public void onAuthFinish(Object o) {
                    }

                    @Override
                    public void onAuthError(Exception e) {
                    }

                    @Override
                    public void onUpdate(Object result) {
                        if (result instanceof MaterialsDownLoadUrlResp) {
                            MaterialsDownLoadUrlResp materialsDownLoadUrlResp = (MaterialsDownLoadUrlResp) result;
                            getMaterialsByResp(materialsDownLoadUrlResp, templateCutContent, localDataManager,
                                templateDownStatusBean, isDownloadDetail, isUpdate);
                        }
                    }
                });
        } else {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl value is : " + downloadUrl);
            // This response has no project file info, so getMaterialsByResp takes the full
            // download URL and the stored checksum.
            MaterialsDownLoadUrlResp materialsDownLoadUrlResp = new MaterialsDownLoadUrlResp();
            materialsDownLoadUrlResp.setDownloadUrl(downloadUrl);
            materialsDownLoadUrlResp.setEncryptionKey(templateCutContent.getEncryptionKey());
            getMaterialsByResp(materialsDownLoadUrlResp, templateCutContent, localDataManager,
                templateDownStatusBean, isDownloadDetail, isUpdate);
        }
    }

    /**
     * Turns an unpacked template folder into a TemplateResource. It reads template.json, parses
     * the property, then loads the project JSON at the property's jsonUrl relative to the folder.
     * Types 0 and 3 are accepted, and type 3 also passes the project through
     * setEmptyCloudIdToAsset. A missing or empty file or any other type is reported as failure
     * with code 14 through the given listener, and parsing stops there.
     */
    private void templateJSON(String path, MaterialsCutContent templateCutContent,
        DownloadTemplateEvent downloadTemplateEvent, TemplateDownloadListener templateDownListener) {
        // The local path is set before any check, so even a failed parse leaves the content
        // pointing at this folder.
        templateCutContent.setLocalPath(path);
        String propertyMapPath = path + File.separator + "template.json";
        String stringResult = null;
        // The path must pass both LogUtils.isFile2 and CommonUtils.fileExists; otherwise
        // stringResult stays null and fails below.
        if (LogUtils.isFile2(propertyMapPath) && CommonUtils.fileExists(propertyMapPath)) {
            stringResult = FileUtil.readJsonFile(propertyMapPath);
        }
        TemplateResource templateResource = new TemplateResource();
        if (TextUtils.isEmpty(stringResult)) {
            SmartLog.i(TAG, "data error, templateProperty json is null");
            templateDownListener.onDownloadFailed(new MaterialsException("data error, templateProperty json is null",
                14L));
            return;
        }
        HVEDataTemplateProperty templateProperty = LogUtils.fromJson(stringResult, HVEDataTemplateProperty.class);
        templateResource.setTemplateProperty(templateProperty);
        String jsonPath = path + File.separator + templateProperty.getJsonUrl();
        // jsonUrl comes from template.json and is joined to the folder path as given.
        if (!CommonUtils.fileExists(jsonPath) || !LogUtils.isFile2(jsonPath)) {
            SmartLog.i(TAG, "project path is not exit.");
            templateDownListener.onDownloadFailed(new MaterialsException("data error, project path is not exit.",
                14L));
            return;
        }
        String json = FileUtil.readJsonFile(jsonPath);
        HVEDataProject project = LogUtils.fromJson(json, HVEDataProject.class);
        templateResource.setProject(project);
        switch (templateProperty.getType()) {
            case 0:
                // Params are keyed by the type as text, so type 0 looks up "0" and type 3 looks up
                // "3". Whether that extra file exists is only logged and never fails the parse.
                if (templateProperty.getParams() != null) {
                    String extraPath = path + File.separator + templateProperty.getParams()
                        .get(String.valueOf(templateProperty.getType()));
                    if (!CommonUtils.fileExists(extraPath) || !LogUtils.isFile2(extraPath)) {
                        SmartLog.i(TAG, "template property path is not exit,  ", ". type is: " + templateProperty.getType());
                    } else {
                        SmartLog.i(TAG, "template extra property path exit,  ", ". type is: " + templateProperty.getType());
                    }
                }
                break;
            case 3:
                // The project is replaced with the result of setEmptyCloudIdToAsset.
                templateResource.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(templateResource.getProject()));
                if (templateProperty.getParams() != null) {
                    String extraPathForType = path + File.separator + templateProperty.getParams()
                        .get(String.valueOf(templateProperty.getType()));
                    if (!CommonUtils.fileExists(extraPathForType) || !LogUtils.isFile2(extraPathForType)) {
                        SmartLog.i(TAG, "template property path is not exit,  ", ". type is: " + templateProperty.getType());
                    } else {
                        SmartLog.i(TAG, "template extra property path exit,  ", ". type is: " + templateProperty.getType());
                    }
                }
                break;
            default:
                SmartLog.i(TAG, "template type is:" + templateProperty.getType(), " it is not support.");
                templateDownListener.onDownloadFailed(new MaterialsException("data error, template type is not support.",
                    14L));
                return;
        }
        // Reached only for types 0 and 3, after both JSON files were read.
        handleResourceResp(path, downloadTemplateEvent, templateDownListener, templateResource);
    }

    /**
     * Wraps the resource into a one-element TemplateResourceResp after updateDataProject has been
     * applied with the folder path. Without resource download it reports success at once, and an
     * IOException from the listener is only logged. With resource download, the resource ids found
     * in the project are downloaded and CheckTimeTask polls the database until they appear.
     */
    private void handleResourceResp(String path, DownloadTemplateEvent downloadTemplateEvent, TemplateDownloadListener templateDownListener, TemplateResource templateResource) {
        TemplateResourceResp templateResourceResp = new TemplateResourceResp();
        if (downloadTemplateEvent.isDownloadResources()) {
            TemplateCloudDataUtils.updateDataProject(templateResource.getProject(), path);
            List<TemplateResource> templateResourceList = new ArrayList<>();
            templateResourceList.add(templateResource);
            templateResourceResp.setTemplateResourceList(templateResourceList);
            List<String> idList = HVEUtil.getDataProjectResourceId(templateResource.getProject());
            // The resource request and its polling start only when the project names at least one
            // resource id.
            if (idList.size() > 0) {
                // Taken before the request, so the ten-second timeout also counts the time the
                // request takes to start.
                long startTime = System.currentTimeMillis();
                TemplateCloudDataUtils.downloadDataProjectResource(idList, downloadTemplateEvent.getContext(),
                    new TemplateCloudDataUtils.DownloadDataResourceListener() {
                        @Override
                        public void onStartDownload() {
                            CheckTimeTask task = new CheckTimeTask(startTime, idList, templateDownListener);
                            task.setDownloadTemplateEvent(downloadTemplateEvent);
                            task.setTemplateResourceList(templateResourceList);
                            task.setTemplateResourceResp(templateResourceResp);
                            Timer timer = new Timer();
                            task.setTimer(timer);
                            // The first poll runs after 100 ms and then every 100 ms. Each
                            // download gets its own Timer thread, and the task cancels that Timer
                            // on success or timeout.
                            timer.schedule(task, 100, 100);
                        }

                        @Override
                        public void onFailDownload(String errorMessage) {
                            templateDownListener.onDownloadFailed(
                                new MaterialsException("DownloadResource is Fail, errorMessage is: " + errorMessage,
                                    -1L));
                        }
                    });
            }
        } else {
            TemplateCloudDataUtils.updateDataProject(templateResource.getProject(), path);
            List<TemplateResource> templateResourceList = new ArrayList<>();
            templateResourceList.add(templateResource);
            templateResourceResp.setTemplateResourceList(templateResourceList);
            try {
                templateDownListener.onDownloadSuccess(templateResourceResp);
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Public entry point. A non-detail request uses the local copy when its path exists. A detail
     * request uses it when TemplateManager.isExitAsset accepts the path. In every other case it
     * downloads from the cloud with isUpdate false. A local copy that cannot be parsed, or whose
     * update time differs from the cloud's, is downloaded again with isUpdate true.
     */
    public void initTemplateResourceData(MaterialsCutContent templateCutContent, boolean isDownloadDetail) {
        TemplateManager templateManager = TemplateManager.getInstance();
        MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
        TemplateDownStatusBean templateDownStatusBean = new TemplateDownStatusBean();
        // The stored record is looked up by content id, and its local path and update time drive
        // the checks below.
        MaterialsCutContent localMaterialsCutContent = localDataManager.queryMaterialsCutContentById(
                templateCutContent.getContentId());
        String localPath = localMaterialsCutContent.getLocalPath();
        if (isDownloadDetail) {
            // Detail requests also fetch the cover, independently of the template download.
            downloadCover(templateCutContent);
        }
        // The two flags exclude each other by isDownloadDetail, so each request is judged by one
        // test only.
        boolean isLocalPathExit = !isDownloadDetail && !TextUtils.isEmpty(localPath) && CommonUtils.fileExists(localPath);
        boolean isAsset = isDownloadDetail && TemplateManager.getInstance().isExitAsset(localPath);
        if (!isLocalPathExit && !isAsset) {
            SmartLog.i(TAG, "localPath is empty then cloudDownloadData start.");
            startDownloadCloudData(templateCutContent, localDataManager, isDownloadDetail, false, templateDownStatusBean);
        } else {
            if (!isDownloadDetail) {
                templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_START);
                templateDetailLive.postValue(templateDownStatusBean);
                SmartLog.i(TAG, "localPath is exist.");
            }
            TemplateResourceData templateResourceData = templateManager.localPathJson(templateCutContent, localPath);
            // A null result or an empty list counts as a broken local copy and leads to a fresh
            // download.
            if (templateResourceData == null || templateResourceData.getTemplateResourceList() == null
                    || templateResourceData.getTemplateResourceList().size() <= 0) {
                SmartLog.i(TAG, "something is wrong when get local template.");
                startDownloadCloudData(templateCutContent, localDataManager, isDownloadDetail, true, templateDownStatusBean);
                return;
            }
            String updateTime = localMaterialsCutContent.getUpdateTime();
            // A download happens only when both times are non-empty and differ, for example a
            // local "A" against a cloud "B". If either time is empty, the local copy is kept.
            if (!StringUtil.isEmpty(updateTime) && !StringUtil.isEmpty(templateCutContent.getUpdateTime())
                    && !updateTime.equals(templateCutContent.getUpdateTime())) {
                SmartLog.i(TAG, "[initTemplateResourceData] The local template needs to be updated because the cloud "
                        + "template has been updated.");
                startDownloadCloudData(templateCutContent, localDataManager, isDownloadDetail, true, templateDownStatusBean);
                return;
            }
            // An unsupported template returns before any success status is posted and before the
            // record is written.
            if (!templateManager.isTemplateSupport(templateResourceData.getTemplateResourceList().get(0))) {
                SmartLog.i(TAG, "current version is not support the template.");
                templateSupport.postValue(false);
                return;
            }
            templateResourceData.setTemplateResourceList(templateResourceData.getTemplateResourceList());
            templateSupport.postValue(true);
            // Non-detail requests receive the data; their START status was posted above. Detail
            // requests get progress 100 and a success status instead.
            if(!isDownloadDetail){
                templateResources.postValue(templateResourceData);
            }else{
                PROGRESS_MAP.put(templateCutContent.getContentId(), 100);
                SmartLog.i(TAG, "templateResourcesProgress value is " + PROGRESS_MAP);
                templateResourcesProgress.postValue(PROGRESS_MAP);
                templateDownStatusBean.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS);
                templateDownStatusBean.setData(templateCutContent);
                templateDetailLive.postValue(templateDownStatusBean);
            }
            // On this local path the record is written whatever the request type.
            localDataManager.updateMaterialsCutContent(templateCutContent);
        }
    }

    /**
     * Polls until the project resources are in the database, then reports success; fails after ten seconds.
     */
    public static class CheckTimeTask extends TimerTask {
        /**
         * Start time taken before the resource request; the timeout is measured from it.
         */
        public long mStartTime;
        /**
         * Resource ids checked in the database on each poll and later written into the first
         * resource.
         */
        public List<String> mIdList;
        public DownloadTemplateEvent downloadTemplateEvent;
        public TemplateDownloadListener mTemplateDownListener;
        public List<TemplateResource> templateResourceList;
        public TemplateResourceResp templateResourceResp;
        /**
         * The timer running this task. It is cancelled on success or on timeout, which stops all
         * later polls.
         */
        public Timer timer;

        /**
         * The other fields come from the setters and must all be set before the timer starts,
         * because run reads them.
         */
        public CheckTimeTask(long startTime, List<String> idList, TemplateDownloadListener templateDownListener) {
            this.mIdList = idList;
            this.mStartTime = startTime;
            this.mTemplateDownListener = templateDownListener;
        }

        public void setDownloadTemplateEvent(DownloadTemplateEvent downloadTemplateEvent) {
            this.downloadTemplateEvent = downloadTemplateEvent;
        }

        public void setTemplateResourceList(List<TemplateResource> templateResourceList) {
            this.templateResourceList = templateResourceList;
        }

        public void setTemplateResourceResp(TemplateResourceResp templateResourceResp) {
            this.templateResourceResp = templateResourceResp;
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            // Once the ids are in the database, their element paths are written into the first
            // resource and success is reported. The timer is cancelled even when an IOException
            // was logged.
            if (MaterialsLocalDataManager.isMaterialsExitInDB(mIdList)) {
                try {
                    TemplateCloudDataUtils.writeElementPathToProject(mIdList,
                            templateResourceList.get(0), downloadTemplateEvent.getContext());
                    mTemplateDownListener.onDownloadSuccess(templateResourceResp);
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
                timer.cancel();
            } else {
                SmartLog.i(TAG, "resource is loading.");
                // With a 100 ms period, this allows about 100 polls. The timer is cancelled before
                // the failure is reported, so no poll follows it.
                if (System.currentTimeMillis() - mStartTime > 10 * 1000) {
                    timer.cancel();
                    mTemplateDownListener.onDownloadFailed(
                            new MaterialsException("timeout error", 2L));
                }
            }
        }
    }

    /**
     * One listener shared by every downloadResource call on this instance. All of its callbacks
     * post to templateResourceLive through a single status bean.
     */
    private final TemplateDownloadListener templateResourceDownloadListener = new TemplateDownloadListener() {
        // Created anew in onStartDownload. Every other callback dereferences it, so
        // onStartDownload must come first.
        public TemplateDownStatusBean mResourceDownloadProgress;

        @Override
        public void onStartDownload() {
            // A new bean for each start, so beans posted earlier are not changed by later
            // callbacks.
            mResourceDownloadProgress = new TemplateDownStatusBean();
            mResourceDownloadProgress.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_START);
            templateResourceLive.postValue(mResourceDownloadProgress);
        }

        @Override
        public void onDownloadSuccess(Object result) {
            SmartLog.i(TAG, "[TemplateResource] onDownloadSuccess");
            mResourceDownloadProgress.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS);
            mResourceDownloadProgress.setProgress(100);
            // The record is stored only when the result is a MaterialsCutContent; the success
            // status is posted in every case.
            if (result instanceof MaterialsCutContent) {
                MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
                materialsLocalDataManager.updateMaterialsCutContent((MaterialsCutContent) result);
            }
            templateResourceLive.postValue(mResourceDownloadProgress);
        }
        @Override
        public void onDecompressionSuccess(String path) {
            SmartLog.i(TAG, "[TemplateResource] onDecompressionSuccess");
        }

        @Override
        public void onDownloadFailed(MaterialsException exception) {
            SmartLog.i(TAG, "[TemplateResource] onDownloadFailed value is : " + exception.getMaterialErrorMessage());
            // The exception is kept on the bean so observers can read its code and message.
            mResourceDownloadProgress.setException(exception);
            mResourceDownloadProgress.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_FAILED);
            templateResourceLive.postValue(mResourceDownloadProgress);
        }

        @Override
        public void onDownloading(int progress) {
            LogMessageBuilder2.logNumber("[TemplateResource] onDownloading = ", progress, TAG);
            // Each progress update changes the same bean object and posts it again.
            mResourceDownloadProgress.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_PROGRESS);
            mResourceDownloadProgress.setProgress(progress);
            templateResourceLive.postValue(mResourceDownloadProgress);
        }
        
        @Override
        public void onDownloadExists(Object result) {
            SmartLog.i(TAG, "[TemplateResource] onDownloadExists");
            // An existing resource counts as success at 100.
            mResourceDownloadProgress.setProgress(100);
            mResourceDownloadProgress.setDownStatus(TemplateDownStatus.DOWNLOAD_STATUS_SUCCESS);
            templateResourceLive.postValue(mResourceDownloadProgress);
        }

    };

    /**
     * Delegates to TemplateDownloadManager.downloadResource; its status arrives on
     * templateResourceLive.
     */
    public void downloadResource(String path,
        DownloadTemplateResourcesEvent downloadTemplateResourcesEvent) {
        TemplateDownloadManager.downloadResource(path, downloadTemplateResourcesEvent, templateResourceDownloadListener);
    }

    public LiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MutableLiveData<String> getLiveEmptyString() {
        return liveEmptyString;
    }

    public MutableLiveData<String> getLiveErrorString() {
        return liveErrorString;
    }

    public MutableLiveData<TemplateDownStatusBean> getTemplateDetailLive() {
        return templateDetailLive;
    }
    public MutableLiveData<TemplateDownStatusBean> getTemplateResourceLive() {
        return templateResourceLive;
    }

    public MutableLiveData<TemplateResourceData> getTemplateResources() {
        return templateResources;
    }

    public MutableLiveData<Map<Object, Object>> getTemplateResourcesProgress() {
        return templateResourcesProgress;
    }

    public MutableLiveData<Boolean> getTemplateSupport() {
        return templateSupport;
    }

    /**
     * Observers attached to the old LiveData receive nothing further, because later posts go to
     * the new object.
     */
    public void setTemplateDetailLive(MutableLiveData<TemplateDownStatusBean> templateDetailLive) {
        this.templateDetailLive = templateDetailLive;
    }

    /**
     * Works the same as setTemplateDetailLive, but for the resource download status.
     */
    public void setTemplateResourceLive(MutableLiveData<TemplateDownStatusBean> templateResourceLive) {
        this.templateResourceLive = templateResourceLive;
    }
}
