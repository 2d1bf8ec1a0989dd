/*
 * Loads pages of templates that match segment and duration criteria, and prepares a chosen
 * template for editing, either from a local copy recorded in the materials database or by
 * downloading it from the cloud. initTemplateResourceLiveData chooses the source. It falls back to
 * cloudDownloadData when no usable local copy exists, when the copy cannot be parsed, or when the
 * update time differs. cloudDownloadData resolves a download URL, and initMaterialsDownLoadUrlResp
 * runs the download with retries, parses the unpacked template, and reports through LiveData and
 * the caller's listener. Progress per content id and URLs in flight live in static maps shared by
 * all instances, and cover images are downloaded separately through a weakly referenced listener.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.MaterialsUploadNumUtils;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediatemplate.exception.TemplateBySegmentException;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsCallBackListener;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsManager;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsResp;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsEvent;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.request.TemplateCutContent;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Every LiveData field is updated with postValue, so results can come from download, network or
 * timer callbacks on any thread.
 */
public class TemplateBySViewModel extends AndroidViewModel {
    private static final String TAG = "TemplateBySViewModel";

    /**
     * Shared by every instance of this ViewModel and keyed by content id, holding progress values.
     * A snapshot copy is posted on each update, so observers never read the shared map itself.
     */
    private static final Map<Object, Object> PROGRESS_MAP = new HashMap<>();

    /**
     * Download URLs currently in progress, also shared across instances. Entries are added when a
     * download starts. They are removed on success, on an existing download, on final failure,
     * and before each retry.
     */
    private static final Map<Object, Object> TEMPLATE_DOWNLOAD_MAP = new HashMap<>();

    /**
     * Receives a localized message from dealErrorMsg when a page query in loadMaterials fails.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Posted with an empty text when the page query returns no content; observers react to the
     * post itself.
     */
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Holds one page of converted results per successful loadMaterials call; each post replaces
     * the previous page instead of appending to it.
     */
    private final MutableLiveData<List<MaterialsCutContent>> materialsList =
        new MutableLiveData<>();

    private final MutableLiveData<Boolean> boundaryPageData =
        new MutableLiveData<>();

    /**
     * Parsed template data, posted for non-detail loads by onDownloadSuccess and
     * initTemplateResourceLiveData, and in both modes by onDownloadExists.
     */
    private final MutableLiveData<TemplateResourceData> templateResources =
        new MutableLiveData<>();

    /**
     * False when TemplateManager rejects the first template resource; true once a supported
     * template has been loaded or downloaded.
     */
    private final MutableLiveData<Boolean> templateSupport = new MutableLiveData<>();

    /**
     * Receives the map snapshots built by postProgress, so observers see the progress of every
     * content id at once.
     */
    private final MutableLiveData<Map<Object, Object>> templateResourcesProgress =
        new MutableLiveData<>();

    private Application application;

    /**
     * The content whose cover is being downloaded; downloadCover sets it and
     * MaterialsTemplateDownloadListener reads it back on success. Only the most recent value is
     * held, so the listener updates whichever content was set last.
     */
    private MaterialsCutContent mDownloadContent;

    public TemplateBySViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Records the value under the map lock, copies the whole map, posts the copy and returns it
     * for logging. For example, with A=40 and B=100 stored, posting A=60 posts and returns {A=60,
     * B=100}. Entries are only overwritten here, never removed, so an id keeps its last value.
     */
    private Map<Object, Object> postProgress(Object contentId, int progress) {
        synchronized (PROGRESS_MAP) {
            PROGRESS_MAP.put(contentId, progress);
            Map<Object, Object> snapshot = new HashMap<>(PROGRESS_MAP);
            templateResourcesProgress.postValue(snapshot);
            return snapshot;
        }
    }

    /**
     * Checks the network, tells non-detail callers the download has started, fills an empty code
     * from the content id, then either requests a signed URL or wraps the URL the content already
     * has. Both paths continue in initMaterialsDownLoadUrlResp with the same listener and flags.
     */
    private void cloudDownloadData(MaterialsCutContent templateCutContent,
                                   MaterialsLocalDataManager materialsLocalDataManager,
                                   TemplateDownloadListener listener, boolean isDownloadDetail,
                                   boolean isUpdate) {
        // Fails at once with code 20, before onStartDownload, so the listener sees a failure with
        // no matching start.
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "has no network");
            listener.onDownloadFailed(new MaterialsException(
                "DownloadResource is Fail, network not connect",
                20L));
            return;
        }

        // Detail downloads skip the start callback; their progress goes to
        // templateResourcesProgress instead.
        if (!isDownloadDetail) {
            listener.onStartDownload();
        }

        String downloadUrl = templateCutContent.getDownloadUrl();
        // Uses the content id as the code when the code is empty, e.g. code "" and id "123" give
        // code "123".
        if (TextUtils.isEmpty(templateCutContent.getCode()) && !TextUtils.isEmpty(templateCutContent.getContentId())) {
            templateCutContent.setCode(templateCutContent.getContentId());
        }
        // Without a URL on the content, a signed URL is fetched first. Both onFinish and onUpdate
        // pass the response on, and the map check in initMaterialsDownLoadUrlResp skips a URL
        // already listed.
        if (TextUtils.isEmpty(templateCutContent.getDownloadUrl())) {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl get.");
            // Only onFinish, onUpdate and onError act; the two auth callbacks are empty, so auth
            // events alone produce no listener callback.
            MaterialsCloudDataManager.getDowLoadUrlByCouldSign(templateCutContent, false, new IMaterialsAuthCallBackListener() {
                @Override
                public void onAuthError(Exception exception) {

                }

                @Override
                public void onAuthFinish(Object data) {

                }

                @Override
                public void onFinish(Object response) {
                    SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onFinish.");
                    // A response of any other type is dropped here, and the listener then receives
                    // no callback for this request.
                    if (response instanceof MaterialsDownLoadUrlResp) {
                        MaterialsDownLoadUrlResp materialsDownLoadUrlResp = (MaterialsDownLoadUrlResp) response;
                        initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp,
                                templateCutContent, materialsLocalDataManager, listener,
                                isDownloadDetail, isUpdate);
                    }
                }

                @Override
                public void onUpdate(Object data) {
                    if (data instanceof MaterialsDownLoadUrlResp) {
                        MaterialsDownLoadUrlResp materialsDownLoadUrlResp = (MaterialsDownLoadUrlResp) data;
                        initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp,
                                templateCutContent, materialsLocalDataManager, listener,
                                isDownloadDetail, isUpdate);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // The original exception is only logged; the listener receives a generic
                    // failure with code 2.
                    SmartLog.e(TAG, exception.getMessage());
                    listener.onDownloadFailed(
                            new MaterialsException("get url Fail",
                                    2L));
                }
            });
        } else {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl value is : " + downloadUrl);
            // Sets only the existing URL and encryption key, so the known-URL path can share
            // initMaterialsDownLoadUrlResp with the signed-URL path.
            MaterialsDownLoadUrlResp materialsDownLoadUrlResp = new MaterialsDownLoadUrlResp();
            materialsDownLoadUrlResp.setDownloadUrl(downloadUrl);
            materialsDownLoadUrlResp.setEncryptionKey(templateCutContent.getEncryptionKey());
            initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp, templateCutContent,
                    materialsLocalDataManager, listener, isDownloadDetail, isUpdate);
        }
    }

    /**
     * Maps a TemplateBySegmentException with a network error code to result_illegal and any other
     * code to service_illegal; every other exception type becomes result_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> liveData, Exception e) {
        if (e instanceof TemplateBySegmentException) {
            TemplateBySegmentException te = (TemplateBySegmentException) e;
            liveData.postValue(ErrorCode.isNetworkErrorCode(te.getErrorCode())
                    ? getApplication().getString(R.string.result_illegal)
                    : getApplication().getString(R.string.service_illegal));
        } else {
            liveData.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    // Download the cover of the template.
    private void downloadCover(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null) {
            SmartLog.e(TAG, "coverurl is null, can not download");
            return;
        }
        String path = materialsCutContent.getLocalPath();
        String id = materialsCutContent.getContentId();
        String url = materialsCutContent.getPreviewImageUrl();
        // The cover needs a target folder, an id and a source URL; missing any of them ends the
        // call with only a log line.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
            SmartLog.e(TAG, "coverurl is null, can not download");
            return;
        }
        // Takes the URL text from the last dot of the final path segment onward. For example,
        // ".../img/preview.jpg" gives ".jpg", then suffix "jpg", so the file is saved as
        // "cover.jpg". A URL ending in "." leaves the suffix empty.
        int dotIndex = url.lastIndexOf(".");
        String index = dotIndex > url.lastIndexOf("/")
            ? url.substring(dotIndex)
            : "";

        String suffix;
        suffix = index.length() > 1 ? index.substring(1) : "";
        // Must be set before the download starts, because the success callback reads the content
        // back through getDownloadContent.
        setDownloadContent(materialsCutContent);
        // The listener holds the ViewModel only weakly, so a pending cover download does not keep
        // it alive.
        TemplateDownloadManager.downloadCover(url, path, "cover." + suffix,
            new MaterialsTemplateDownloadListener(this));
    }

    /**
     * Runs the template download for one resolved URL. It skips URLs already in flight, retries
     * failures, and on success or an existing download checks support, posts results, updates the
     * database and reports analytics. After decompression it parses template.json and the project
     * json, which either calls back into onDownloadSuccess or fails with code 14.
     */
    private void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp,
                                              MaterialsCutContent templateCutContent,
                                              MaterialsLocalDataManager materialsLocalDataManager,
                                              TemplateDownloadListener listener,
                                              boolean isDownloadDetail, boolean isUpdate) {
        // A one-element array lets the anonymous listener increment the count; the same listener
        // is passed to each retry, so the count carries across all attempts.
        final int[] retryTime = {0};
        DownloadTemplateEvent downloadTemplateEvent = wrapDownloadTemplateEvent(
            materialsDownLoadUrlResp, templateCutContent, isDownloadDetail);
        // The map is keyed by the response URL, which can differ from the URL the event downloads
        // when wrapDownloadTemplateEvent picks the project file URL.
        if (TEMPLATE_DOWNLOAD_MAP.containsKey(materialsDownLoadUrlResp.getDownloadUrl())) {
            SmartLog.i(TAG, "url is already downloading");
            return;
        } else {
            // Built before the download so its start time is recorded; its fields are filled only
            // when HianalyticsEvent10006.create returns an object.
            MaterialsDownloadResourceEvent event = wrapMaterialsDownloadEvent(templateCutContent);
            SmartLog.d(TAG, "url is downloading, isDownloadDetail: " + isDownloadDetail
                + "，template:" + templateCutContent.getContentName() +", url: " + downloadTemplateEvent.getDownloadUrl());
            // Read again in onDownloadSuccess to log how long the download took.
            long startDownloadMaterialTime = System.currentTimeMillis();
            TemplateDownloadManager.downloadTemplate(downloadTemplateEvent, new TemplateDownloadListener() {
                @Override
                public void onDownloading(int progress) {
                    SmartLog.d(TAG, "module onProgressUpdate progress value is : " + progress
                        + "; id:" + downloadTemplateEvent.getTemplateId()
                        + ", isDownloadDetail: " + isDownloadDetail);
                    // Non-detail progress is only logged; the caller's listener does not receive
                    // it.
                    if (isDownloadDetail) {
                        postProgress(templateCutContent.getContentId(), progress);
                    }
                }

                @Override
                public void onDownloadFailed(MaterialsException materialsException) {
                    SmartLog.i(TAG, "onDownloadFailed value is : " + materialsException);
                    // The post-increment compares the old count: failures one to three see 0, 1
                    // and 2 and retry, and the fourth sees 3, so there are at most four attempts.
                    // The final failure reaches the listener with code 2, and analytics receive
                    // the original error code.
                    if (retryTime[0]++ > 2) {
                        TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                        listener.onDownloadFailed(new MaterialsException("download resource fail",
                            2L));
                        TemplateBySegmentsManager.postEvent(event, null, 0,false,
                            materialsException.getMaterialErrorCode());
                    } else {
                        // The URL is cleared before retrying so the entry does not linger;
                        // onStartDownload puts it back if the retry starts.
                        TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                        TemplateDownloadManager.downloadTemplate(downloadTemplateEvent, this, true);
                    }
                }

                @Override
                public void onDownloadExists(Object data) {
                    SmartLog.i(TAG, "onDownloadExists start.");
                    // The data must be a TemplateResourceResp with a non-empty list, since the
                    // first resource is read without checks.
                    TemplateResourceResp templateResourceResp = (TemplateResourceResp) data;
                    TemplateResourceData templateResourceData = new TemplateResourceData(
                        templateCutContent.getContentId(),
                        templateResourceResp.getTemplateResourceList());
                    List<TemplateResource> resourceList = templateResourceData.getTemplateResourceList();

                    // Returns straight after posting false, so none of the later steps in this
                    // callback run.
                    if (!TemplateManager.getInstance().isTemplateSupport(resourceList.get(0))) {
                        templateSupport.postValue(false);
                        return;
                    }
                    // Unlike onDownloadSuccess, resources are posted in both modes here, no
                    // support value of true is posted and the caller's listener is not called.
                    templateResources.postValue(templateResourceData);

                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    if (isDownloadDetail) {
                        Map<Object, Object> progressMap = postProgress(templateCutContent.getContentId(), 100);
                        SmartLog.i(TAG, "onDownloadExists templateResourcesProgress value is "
                            + progressMap);
                    }
                    // New downloads (isUpdate false) always write the record; updates write it
                    // only in detail mode, so a non-detail update leaves the stored record as it
                    // was.
                    if (!isUpdate || isDownloadDetail) {
                        materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
                    }
                    // Reports success to analytics with the local template folder and the
                    // content's segments.
                    TemplateBySegmentsManager.postEvent(event,
                        new File(templateCutContent.getLocalPath()),
                        templateCutContent.getSegments(), true, 0);
                }

                @Override
                public void onDownloadSuccess(Object data) throws IOException {
                    SmartLog.d(TAG, "download material cost time:" + (System.currentTimeMillis() - startDownloadMaterialTime) + "ms, "
                            + "isDownloadDetail: " + isDownloadDetail + ", contentName: " + templateCutContent.getContentName()
                            + "url: " + downloadTemplateEvent.getDownloadUrl());
                    TemplateResourceResp templateResourceResp = (TemplateResourceResp) data;
                    TemplateResourceData templateResourceData = new TemplateResourceData(
                        templateCutContent.getContentId(),
                        templateResourceResp.getTemplateResourceList());
                    List<TemplateResource> resourceList = templateResourceData.getTemplateResourceList();
                    // An unsupported template posts false and fails the listener with code 2,
                    // leaving database and analytics untouched.
                    if (!TemplateManager.getInstance().isTemplateSupport(resourceList.get(0))) {
                        templateSupport.postValue(false);
                        listener.onDownloadFailed(new
                            MaterialsException("download template not support",
                            2L));
                        return;
                    }
                    templateResourceData.setTemplateResourceList(resourceList);
                    templateSupport.postValue(true);
                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    // Detail mode reports completion as progress 100; non-detail mode posts the
                    // parsed resources instead.
                    if (isDownloadDetail) {
                        Map<Object, Object> progressMap = postProgress(templateCutContent.getContentId(), 100);
                        SmartLog.i(TAG, "onDownloadSuccess templateResourcesProgress value is "
                            + progressMap);
                    } else {
                        templateResources.postValue(templateResourceData);
                    }
                    // The listener is told before the progress reset and the database update that
                    // follow.
                    listener.onDownloadSuccess(templateCutContent);
                    // Non-detail downloads reset the id's progress to 0 once finished.
                    if (!isDownloadDetail) {
                        postProgress(templateCutContent.getContentId(), 0);
                    }
                    if (!isUpdate || isDownloadDetail) {
                        materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
                    }

                    TemplateBySegmentsManager.postEvent(event,
                        new File(templateCutContent.getLocalPath()),
                        templateCutContent.getSegments(), true, 0);
                }

                @Override
                public void onDecompressionSuccess(String filePath) {
                    SmartLog.i(TAG, "onDecompressionSuccess path value is : " + filePath);
                    templateJSON(filePath);
                    MaterialsHianalyticsEvent materialsHianalyticsEvent =
                            new MaterialsHianalyticsEvent(templateCutContent.getContentId(), 0,
                                    HVEApplication.getInstance().getLicenseId(), templateCutContent.getCategoryId(), templateCutContent.getCategoryName(),
                                    templateCutContent.getContentName());
                    MaterialsUploadNumUtils.uploadDownloadNum(materialsHianalyticsEvent, false);
                }

                @Override
                public void onStartDownload() {
                    // Only the key matters, since the map is only checked with containsKey.
                    TEMPLATE_DOWNLOAD_MAP.put(materialsDownLoadUrlResp.getDownloadUrl(), 0);
                }

                // Expects template.json in the unpacked folder; its jsonUrl names the project file
                // relative to that folder. The parsed property and project go into one
                // TemplateResource, and a missing or empty template.json or a missing project file
                // fails with code 14.
                private void templateJSON(String path) {
                    // The folder is stored first, so the later database update and the File passed
                    // to postEvent use the unpacked location.
                    templateCutContent.setLocalPath(path);
                    String templatePropertyJson = null;

                    String templateJson = path + File.separator + "template.json";
                    if (LogUtils.isFile2(templateJson) && CommonUtils.fileExists(templateJson)) {
                        templatePropertyJson = FileUtil.readJsonFile(templateJson);
                    }
                    TemplateResource templateResource = new TemplateResource();

                    if (!TextUtils.isEmpty(templatePropertyJson)) {
                        HVEDataTemplateProperty hveDataTemplateProperty =
                            LogUtils.fromJson(templatePropertyJson, HVEDataTemplateProperty.class);
                        templateResource.setTemplateProperty(hveDataTemplateProperty);

                        // The project path is relative to the folder, e.g. folder "/x/t1" and
                        // jsonUrl "project.json" give "/x/t1/project.json".
                        String projectJsonPath = path + File.separator +
                            hveDataTemplateProperty.getJsonUrl();
                        if (CommonUtils.fileExists(projectJsonPath)
                            && LogUtils.isFile2(projectJsonPath)) {
                            String projectContent = FileUtil.readJsonFile(projectJsonPath);

                            templateResource.setProject(LogUtils.fromJson(projectContent, HVEDataProject.class));
                            // Type 0 is used as read. Type 3 first has its asset cloud ids cleared
                            // by setEmptyCloudIdToAsset. Any other type is reported as a failure.
                            int type = hveDataTemplateProperty.getType();
                            if (type != 0) {
                                if (type != 3) {
                                    SmartLog.i(TAG, "template type is:"
                                        + hveDataTemplateProperty.getType(), " it is not support.");
                                    onDownloadFailed(new MaterialsException(
                                        "data error, template type is not support", 14L));
                                    return;
                                }
                                templateResource.setProject(
                                    TemplateCloudDataUtils.setEmptyCloudIdToAsset(
                                        templateResource.getProject()));
                            }

                            // Params map a type, as text, to an extra file name, e.g. type 3 looks
                            // up key "3"; the file's presence is only logged and it is not read.
                            if (hveDataTemplateProperty.getParams() != null) {
                                String value = hveDataTemplateProperty.getParams().get(
                                    String.valueOf(hveDataTemplateProperty.getType()));
                                String propertyJson = path + File.separator + value;
                                if (CommonUtils.fileExists(propertyJson)
                                    && LogUtils.isFile2(propertyJson)) {
                                    SmartLog.i(TAG, "template extra property path exit,  ",
                                        ". type is: " + hveDataTemplateProperty.getType());
                                } else {
                                    SmartLog.i(TAG, "template property path is not exit,  ",
                                        ". type is: " + hveDataTemplateProperty.getType());
                                }
                            }

                            TemplateResourceResp templateResourceResp = new TemplateResourceResp();
                            // When resources are wanted, the assets the project refers to are
                            // fetched before success is reported; otherwise success follows right
                            // after the paths are updated.
                            if (downloadTemplateEvent.isDownloadResources()) {
                                TemplateCloudDataUtils.updateDataProject(
                                    templateResource.getProject(), path);
                                List<TemplateResource> templateResourceList = new ArrayList<>();
                                templateResourceList.add(templateResource);
                                templateResourceResp.setTemplateResourceList(templateResourceList);
                                List<String> idList =
                                    HVEUtil.getDataProjectResourceId(templateResource.getProject());
                                // A project that refers to no resource ids needs no fetch and
                                // succeeds at once.
                                if (idList.isEmpty()) {
                                    try {
                                        onDownloadSuccess(templateResourceResp);
                                    } catch (IOException e) {
                                        SmartLog.e(TAG, e.getMessage());
                                    }
                                    return;
                                }

                                TemplateCloudDataUtils.downloadDataProjectResource(idList, downloadTemplateEvent.getContext(),
                                        new TemplateCloudDataUtils.DownloadDataResourceListener() {
                                            @Override
                                            public void onStartDownload() {
                                                // Polling of the database starts only once the
                                                // resource download reports a start.
                                                startTimerTask(templateResourceResp, templateResourceList, idList);
                                            }

                                            @Override
                                            public void onFailDownload(String errorMessage) {
                                                onDownloadFailed(new MaterialsException(
                                                        "DownloadResource is Fail, errorMessage is: " + errorMessage,
                                                        -1L));
                                            }

                                            // Polls every 100 ms after a 100 ms delay until the
                                            // database holds all ids, then writes their paths into
                                            // the first resource and reports success. The
                                            // callbacks therefore run on the Timer thread.
                                            private void startTimerTask(TemplateResourceResp templateResourceResp, List<TemplateResource> templateResourceList, List<String> idList) {
                                                final long startTime = System.currentTimeMillis();
                                                Timer timer = new Timer();
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (MaterialsLocalDataManager.isMaterialsExitInDB(idList)) {
                                                            try {
                                                                TemplateCloudDataUtils.writeElementPathToProject(idList,
                                                                        templateResourceList.get(0), downloadTemplateEvent.getContext());
                                                                onDownloadSuccess(templateResourceResp);
                                                            } catch (IOException e) {
                                                                SmartLog.e(TAG, e.getMessage());
                                                            }
                                                            // The timer is cancelled after the first complete
                                                            // check even if writing the paths threw.
                                                            timer.cancel();
                                                        } else {
                                                            SmartLog.i(TAG, "resource is loading.");
                                                            // If the loading time exceeds 10 seconds, the loading fails.
                                                            if ((System.currentTimeMillis() - startTime) > 10 * 1000) {
                                                                timer.cancel();
                                                                MaterialsException materialsException = new MaterialsException(
                                                                        "timeout error", 2L);
                                                                onDownloadFailed(materialsException);
                                                            }
                                                        }
                                                    }
                                                }, 100, 100);
                                            }
                                        });
                            } else {
                                // Same preparation as the resource branch, but success is reported
                                // without waiting for any assets.
                                TemplateCloudDataUtils.updateDataProject(
                                    templateResource.getProject(), path);
                                List<TemplateResource> templateResourceList = new ArrayList<>();
                                templateResourceList.add(templateResource);
                                templateResourceResp.setTemplateResourceList(templateResourceList);
                                try {
                                    onDownloadSuccess(templateResourceResp);
                                } catch (IOException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                }
                            }
                            // Returns so a parsed project does not fall through to the failure
                            // calls below.
                            return;
                        } else {
                            SmartLog.i(TAG, "project path is not exit.");
                        }

                        // Reached only when the project file named by jsonUrl is missing.
                        onDownloadFailed(new MaterialsException(
                            "data error, project path is not exit.",
                            14L));
                        return;
                    } else {
                        SmartLog.i(TAG, "data error, templateProperty json is null");
                    }

                    // Reached when template.json is missing or empty.
                    onDownloadFailed(new MaterialsException(
                        "data error, templateProperty json is null",
                        14L));

                }
            }, true);
        }
    }

    /**
     * Detail downloads, or responses without a project file URL, use the main download URL; a
     * non-empty checksum from the response then overwrites the content's checksum. Otherwise the
     * project file URL and its checksum are used, and that checksum is also stored on the content.
     * Every event gets the application context, the content id and the encryption key, with
     * resource fetching turned off.
     */
    private DownloadTemplateEvent wrapDownloadTemplateEvent(MaterialsDownLoadUrlResp
                                                                    materialsDownLoadUrlResp,
                                                            MaterialsCutContent templateCutContent,
                                                            boolean isDownloadDetail) {
        DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();

        if(isDownloadDetail || materialsDownLoadUrlResp.getProjectFileInfo() == null || TextUtils.isEmpty(materialsDownLoadUrlResp.getProjectFileInfo().getUrl())) {
            downloadTemplateEvent.setDownloadUrl(materialsDownLoadUrlResp.getDownloadUrl());
            if(!TextUtils.isEmpty(materialsDownLoadUrlResp.getChecksum())) {
                templateCutContent.setChecksum(materialsDownLoadUrlResp.getChecksum());
            }
            downloadTemplateEvent.setChecksum(templateCutContent.getChecksum());
        } else {
            downloadTemplateEvent.setDownloadUrl(materialsDownLoadUrlResp.getProjectFileInfo().getUrl());
            downloadTemplateEvent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
            templateCutContent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
        }
        downloadTemplateEvent.setContext(getApplication());
        downloadTemplateEvent.setDownloadResources(false);
        downloadTemplateEvent.setTemplateId(templateCutContent.getContentId());
        downloadTemplateEvent.setEncryptionKey(materialsDownLoadUrlResp.getEncryptionKey());
        return downloadTemplateEvent;
    }

    /**
     * When HianalyticsEvent10006.create returns null, the event is returned with no content fields
     * set.
     */
    private MaterialsDownloadResourceEvent wrapMaterialsDownloadEvent(
        MaterialsCutContent templateCutContent) {
        MaterialsDownloadResourceEvent materialsDownloadResourceEvent =
            new MaterialsDownloadResourceEvent();
        HianalyticsEvent10006 event10006 = HianalyticsEvent10006.create(
            templateCutContent.getContentId());
        if (event10006 != null) {
            event10006.setStartDownloadTime(System.currentTimeMillis());
            materialsDownloadResourceEvent.setContentId(templateCutContent.getContentId());
            materialsDownloadResourceEvent.setCategoryId(templateCutContent.getCategoryId());
            materialsDownloadResourceEvent.setCategoryName(templateCutContent.getCategoryName());
            materialsDownloadResourceEvent.setContentName(templateCutContent.getContentName());
            materialsDownloadResourceEvent.setContentType(templateCutContent.getType());
        }
        return materialsDownloadResourceEvent;
    }

    /**
     * Entry point for preparing a template. It reads the stored record, downloads the cover in
     * detail mode, and uses the local copy when it is present, parses and has an unchanged update
     * time; otherwise it downloads from the cloud. Detail mode reports through progress and the
     * listener, and non-detail mode through templateResources.
     */
    public void initTemplateResourceLiveData(MaterialsCutContent templateCutContent,
                                             TemplateDownloadListener listener,
                                             boolean isDownloadDetail) {
        if (templateCutContent == null) {
            SmartLog.w(TAG, "initTemplateResourceLiveData,templateCutContent is null");
            return;
        }

        TemplateManager templateManager = TemplateManager.getInstance();
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        MaterialsCutContent cutContent =
            materialsLocalDataManager.queryMaterialsCutContentById(
                templateCutContent.getContentId());
        // The stored record is dereferenced without a null check, so the lookup must return a
        // record for this id.
        String path = cutContent.getLocalPath();

        // Download the cover of the template.
        if (isDownloadDetail) {
            // The check only logs; downloadCover applies its own checks to the preview image URL,
            // path and id.
            if (TextUtils.isEmpty(templateCutContent.getCoverUrl())) {
                SmartLog.e(TAG, "coverurl is null, can not download");
            }
            downloadCover(templateCutContent);
        }

        // Non-detail mode needs only the path to exist; detail mode instead asks
        // TemplateManager.isExitAsset about the path.
        boolean localFilePath =
            !isDownloadDetail && !TextUtils.isEmpty(path) && CommonUtils.fileExists(path);
        boolean exitAsset =
            isDownloadDetail && TemplateManager.getInstance().isExitAsset(path);

        if (localFilePath || exitAsset) {
            if (!isDownloadDetail) {
                // Non-detail mode needs a listener; detail mode calls listener.onDownloadSuccess
                // below without checking, so a listener is required there too.
                if (listener == null) {
                    return;
                }
                listener.onStartDownload();
                SmartLog.i(TAG, "localPath is exist.");
            }

            TemplateResourceData templateResourceData =
                templateManager.localPathJson(templateCutContent, path);
            // An unreadable local copy is downloaded again with isUpdate true.
            if (templateResourceData == null
                || templateResourceData.getTemplateResourceList() == null
                || templateResourceData.getTemplateResourceList().size() <= 0) {
                SmartLog.i(TAG, "something is wrong when get local template.");
                cloudDownloadData(templateCutContent, materialsLocalDataManager,
                    listener, isDownloadDetail, true);
                return;
            }

            // Downloads again only when both times are non-empty and differ, e.g. stored "100" and
            // incoming "200"; an empty incoming time keeps the local copy.
            String oldUptime = cutContent.getUpdateTime();
            if (!StringUtil.isEmpty(oldUptime)) {
                String newUptime = templateCutContent.getUpdateTime();
                if (!StringUtil.isEmpty(newUptime) && !oldUptime.equals(newUptime)) {
                    SmartLog.i(TAG, "[initTemplateResourceLiveData] The local template needs to be"
                        + " updated because the cloud template has been updated.");
                    cloudDownloadData(templateCutContent, materialsLocalDataManager,
                        listener, isDownloadDetail, true);
                    return;
                }
            }

            List<TemplateResource> templateResourceList = templateResourceData.getTemplateResourceList();
            // An unsupported template posts false and returns before the database is updated.
            if (!templateManager.isTemplateSupport(templateResourceList.get(0))) {
                SmartLog.i(TAG, "current version is not support the template.");
                templateSupport.postValue(false);
                return;
            }
            templateResourceData.setTemplateResourceList(templateResourceList);
            templateSupport.postValue(true);
            // Non-detail mode posts the resources; detail mode posts progress 100 and then
            // notifies the listener.
            if (!isDownloadDetail) {
                templateResources.postValue(templateResourceData);
            } else {
                Map<Object, Object> progressMap = postProgress(templateCutContent.getContentId(), 100);
                SmartLog.i(TAG, "templateResourcesProgress value is " + progressMap);
                try {
                    listener.onDownloadSuccess(templateCutContent);
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
            // Refreshes the stored record with the incoming content after a local load.
            materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
        } else {
            SmartLog.i(TAG, "localPath is empty then cloudDownloadData start.");
            // isUpdate is false here, so the record is written after the download in both modes.
            cloudDownloadData(templateCutContent, materialsLocalDataManager,
                listener, isDownloadDetail, false);
        }
    }

    /**
     * Requests ten results per page at offset pageIndex times 10, e.g. pageIndex 2 gives offset
     * 20. pageIndex is unboxed, so it must not be null.
     */
    public void loadMaterials(TemplateCutContent materialsCutContent, Integer pageIndex) {
        TemplateBySegmentsEvent materialsCutContentEvent =
            new TemplateBySegmentsEvent();

        materialsCutContentEvent.setSegments(materialsCutContent.getSegments());
        materialsCutContentEvent.setDuration(materialsCutContent.getDurations());
        materialsCutContentEvent.setOffset(pageIndex * 10);
        materialsCutContentEvent.setTopNum(10);

        TemplateBySegmentsManager.getTemplateBySegmentList(materialsCutContentEvent,
            new TemplateBySegmentsCallBackListener<TemplateBySegmentsResp>() {

                @Override
                public void onFinish(TemplateBySegmentsResp materialsCutContentResp) {
                    SmartLog.i(TAG, "loadMaterials onFinish.");
                    List<MaterialsCutContent> contents = new ArrayList<>();
                    // Each item is converted to the MaterialsCutContent form before the whole page
                    // is posted at once.
                    for (CutContent cutContent : materialsCutContentResp.getContentList()) {
                        contents.add(DataConvert.content2MTSContent(cutContent));
                    }
                    materialsList.postValue(contents);
                }

                @Override
                public void onError(Exception e) {
                    // The message is localized by dealErrorMsg before it is posted.
                    dealErrorMsg(errorString, e);
                    SmartLog.e(TAG, e.getMessage());
                }

                @Override
                public void onEmpty() {
                    SmartLog.i(TAG, "loadMaterials onEmpty.");
                    emptyString.postValue("");
                }
            });
    }

    /**
     * The TreeSet keeps the first item for each path and sorts by path, e.g. paths [b, a, b] give
     * [a, b]; the input order is not kept.
     */
    public List<MaterialData> removeDuplicate(List<MaterialData> materials) {
        TreeSet<MaterialData> set = new TreeSet<>(new MaterialComparator());
        set.addAll(materials);
        return new ArrayList<>(set);
    }

    public LiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MaterialsCutContent getDownloadContent() {
        return mDownloadContent;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return materialsList;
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

    public void setDownloadContent(MaterialsCutContent materialsCutContent) {
        mDownloadContent = materialsCutContent;
    }

    /**
     * The private constructor still lets the outer class create instances, while other classes
     * cannot.
     */
    public static class MaterialComparator implements Comparator<MaterialData> {

        @Override
        public int compare(MaterialData s1, MaterialData s2) {
            // Uses natural string order of paths; two items with equal paths count as duplicates
            // in removeDuplicate.
            return s1.getPath().compareTo(s2.getPath());
        }

        private MaterialComparator() {
        }
    }

    /**
     * Cover download listener that holds its ViewModel weakly; only success and failure do any
     * work.
     */
    public static class MaterialsTemplateDownloadListener implements TemplateDownloadListener {

        /**
         * Replaced in the constructor; the initial empty reference is only a default.
         */
        public WeakReference<TemplateBySViewModel> mWeakReference =
            new WeakReference<>(null);

        public MaterialsTemplateDownloadListener(TemplateBySViewModel templateBySViewModel) {
            mWeakReference = new WeakReference<>(templateBySViewModel);
        }

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onDownloading(int progress) {
            SmartLog.i(TAG, "coverurl download progress " + progress);
        }

        @Override
        public void onDownloadSuccess(Object data) throws IOException {
            // The ViewModel may already be collected, in which case the finished cover is not
            // recorded.
            TemplateBySViewModel templateBySViewModel = mWeakReference.get();
            if (templateBySViewModel == null) {
                SmartLog.w(TAG, "onDownloadSuccess : templateBySViewModel is null");
                return;
            }

            // Only a DownloadInfo carries the saved cover file.
            if (!(data instanceof DownloadInfo)) {
                SmartLog.w(TAG, "download error, not cover");
                return;
            }

            DownloadInfo downloadInfo = (DownloadInfo) data;
            File coverFile = downloadInfo.getFile();
            MaterialsCutContent materialsCutContent =
                templateBySViewModel.getDownloadContent();
            if (materialsCutContent == null) {
                SmartLog.w(TAG, "onDownloadSuccess : materialsCutContent is null");
                return;
            }
            // Points the preview image at the canonical local path of the saved file and stores
            // that in the database; getCanonicalPath can throw IOException, which propagates to
            // the caller.
            materialsCutContent.setPreviewImageUrl(coverFile.getCanonicalPath());

            MaterialsLocalDataManager materialsLocalDataManager =
                new MaterialsLocalDataManager();
            materialsLocalDataManager.updateMaterialsCutContent(materialsCutContent);
        }

        @Override
        public void onDownloadFailed(MaterialsException materialsException) {
            SmartLog.e(TAG, "coverurl download failed " + materialsException.getMaterialErrorMessage());
        }

        @Override
        public void onDownloadExists(Object data) {

        }

        @Override
        public void onDecompressionSuccess(String filePath) {

        }
    }
}
