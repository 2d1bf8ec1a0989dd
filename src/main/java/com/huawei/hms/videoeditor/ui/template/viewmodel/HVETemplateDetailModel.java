/*
 * Fetches a template's download URL from the materials cloud, downloads and unpacks the package,
 * parses its template.json and project json into a TemplateResource, and publishes results,
 * progress and errors through LiveData that the UI observes. initTemplateModelLiveData is the main
 * entry: it serves a usable local copy when one exists and otherwise calls cloudDownloadData,
 * which hands the URL response to initMaterialsDownLoadResp and its download listener. Two static
 * concurrent maps are shared by every instance: PROGRESS_MAP holds per-content progress and
 * TEMPLATE_DOWNLOAD_MAP holds URLs in flight, so a second request for the same URL is dropped. The
 * class also builds an editor from a charged template, loads H5 detail content, and passes
 * favorite and comment-count requests to CommentCloudDataManager through inner listeners that post
 * results or error strings. Every update uses postValue, so callbacks may run on network or timer
 * threads.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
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
import com.huawei.hms.videoeditor.ui.template.ChargeTemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.SignData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesCount;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Template detail view model.
 *
 */
public class HVETemplateDetailModel extends AndroidViewModel {

    private static final String TAG = "HVETemplateDetailModel";

    // It is used to define the map of progress container.
    private static final Map<String, Integer> PROGRESS_MAP = new ConcurrentHashMap<>();

    // It caches the download url while the template is downloading, and it is cleared when the download finishes.
    private static final Map<String, Integer> TEMPLATE_DOWNLOAD_MAP = new ConcurrentHashMap<>();

    /**
     * Set in initMaterialsDownLoadResp: true when the generic download URL from the response is
     * used (detail download, or no project-file URL), false when the project-file URL is used.
     */
    private final MutableLiveData<Boolean> templateDetailDownload = new MutableLiveData<>();

    /**
     * Parsed template data, posted from the local-copy path in initTemplateModelLiveData or from
     * the download listener once the first resource passes the engine-support check.
     */
    private final MutableLiveData<TemplateResourceData> templateResources = new MutableLiveData<>();

    /**
     * False when TemplateManager.isTemplateSupport rejects the first resource; the success paths
     * post true before templateResources.
     */
    private final MutableLiveData<Boolean> templateSupport = new MutableLiveData<>();

    /**
     * Editor restored from a charged template in initVideoEditor; posted once the package succeeds
     * or already exists.
     */
    private final MutableLiveData<HuaweiVideoEditor> videoEditor = new MutableLiveData<>();

    /**
     * Progress of the initVideoEditor download, held between 10 and 90 while downloading and set
     * to 100 just before the editor is built.
     */
    private final MutableLiveData<Integer> getVideoEditorProgress = new MutableLiveData<>();

    /**
     * Holds the material error code, not a text message, for a failed initVideoEditor download.
     */
    private final MutableLiveData<Long> errorMsg = new MutableLiveData<>();

    /**
     * Failure of the URL request, as SignData that carries the shelf value or one of the error
     * codes chosen in cloudDownloadData's onError.
     */
    private final MutableLiveData<SignData> dowLoadUrlByCouldSignErrorMsg = new MutableLiveData<>();

    /**
     * Posted for every URL result, for shelf probes, and also when there is no network and no
     * request is made.
     */
    private final MutableLiveData<SignData> dowLoadUrlByCouldSignMsg = new MutableLiveData<>();

    /**
     * Each post sends the same shared PROGRESS_MAP instance, so observers must read the entry for
     * their own content id.
     */
    private final MutableLiveData<Map<String, Integer>> templateResourcesProgress = new MutableLiveData<>();

    /**
     * Shared by collect and unCollect: both success paths post their ActionResp here.
     */
    private final MutableLiveData<ActionResp> mCollectActionResp = new MutableLiveData<>();

    /**
     * Receives the CollectBatchEvent, with its error code set, when an unCollect call fails.
     */
    private final MutableLiveData<ActionEvent> mCollectActionError = new MutableLiveData<>();

    /**
     * Localized error text for a failed collect call, set by ActionCallBackListener.
     */
    private final MutableLiveData<String> mCollectActionErrorString = new MutableLiveData<>();

    /**
     * Favorite count taken from the first FavoritesCount entry of the total-count response.
     */
    private final MutableLiveData<Integer> mCollectCountResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCollectCountErrorString = new MutableLiveData<>();

    /**
     * Total from SearchCommentListResp, posted by CommentTotalHttpListener.
     */
    private final MutableLiveData<Integer> mCommentCountResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCommentCountErrorString = new MutableLiveData<>();

    /**
     * Posted only when the status response has a non-empty resource list; otherwise an error
     * string goes to mCollectStatusErrorString.
     */
    private final MutableLiveData<CollectStatusListResp> mCollectStatusResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCollectStatusErrorString = new MutableLiveData<>();

    /**
     * Detail list for the H5 page, posted only when the cloud returns at least one item.
     */
    private final MutableLiveData<List<MaterialsCutContent>> mH5DetailsMaterialsCutContentList
            = new MutableLiveData<>();

    /**
     * Public field: receives either the localized empty-result string or the raw exception
     * message, which may be null.
     */
    public MutableLiveData<String> mH5ErrorString = new MutableLiveData<>();

    public HVETemplateDetailModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Requests the package URL by one of two endpoints and routes the answer to
     * initMaterialsDownLoadResp. shelf controls how far it goes: with shelf 0 a URL result starts
     * the download; with shelf greater than 0 only SignData is posted. For example,
     * initTemplateModelLiveData passes 1 after serving a local copy, so the URL is refreshed but
     * nothing is downloaded again. isUpdate and isDownloadDetail are passed on unchanged and later
     * decide the URL choice and whether the local record is rewritten.
     */
    private void cloudDownloadData(MaterialsCutContent templateCutContent, MaterialsLocalDataManager
        materialsLocalDataManager, boolean isUseSign, final boolean isUpdate, final boolean isDownloadDetail,
        final int shelf) {
        SmartLog.i(TAG, "cloudDownloadData():" + "  isDownloadDetail:" + isDownloadDetail);
        // Analytics event reused for the final success or failure report; its content fields are
        // filled only when HianalyticsEvent10006.create returns an instance.
        final MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        HianalyticsEvent10006 instance = HianalyticsEvent10006.create(templateCutContent.getContentId());
        if (instance != null) {
            // Records when the download started, so the analytics event can measure the time
            // taken.
            instance.setStartDownloadTime(System.currentTimeMillis());
            event.setContentId(templateCutContent.getContentId());
            event.setCategoryId(templateCutContent.getCategoryId());
            event.setCategoryName(templateCutContent.getCategoryName());
            event.setContentName(templateCutContent.getContentName());
            event.setContentType(templateCutContent.getType());
        }
        SmartLog.i(TAG, "cloudDownloadData DownloadUrl get.");
        // Used only on the unsigned path, getDownLoadDesignerById.
        final MaterialsDownLoadEvent downLoadEvent = new MaterialsDownLoadEvent();
        downLoadEvent.setMaterialsId(templateCutContent.getContentId());
        // Listener for the signed path; onAuthFinish and onAuthError do nothing, so only onFinish,
        // onUpdate and onError change state.
        final IMaterialsAuthCallBackListener iMaterialsAuthCallBackListener =
            new IMaterialsAuthCallBackListener() {
                @Override
                public void onAuthFinish(Object response) {
                }

                @Override
                public void onAuthError(Exception e) {
                }

                @Override
                public void onFinish(Object response) {
                    SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onFinish.");
                    // Posted before the shelf check so that shelf probes are also told the URL
                    // request finished.
                    dowLoadUrlByCouldSignMsg.postValue(new SignData(shelf, templateCutContent));
                    if (shelf > 0) {
                        return;
                    }
                    // The response is untyped here; anything other than MaterialsDownLoadUrlResp
                    // stops after the SignData post and starts no download.
                    if (response instanceof MaterialsDownLoadUrlResp) {
                        initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) response);
                    }
                }

                @Override
                public void onUpdate(Object response) {
                    SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onUpdate.");
                    // Same handling as onFinish: a refreshed URL result is treated as a new
                    // result.
                    dowLoadUrlByCouldSignMsg.postValue(new SignData(shelf, templateCutContent));
                    if (shelf > 0) {
                        return;
                    }
                    if (response instanceof MaterialsDownLoadUrlResp) {
                        initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) response);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Maps the error by exact message text: the gateway message gives code 7008
                    // with shelf kept, the digit string 104106 gives that code without shelf, and
                    // any other message gives SignData(shelf, content).
                    String messageErr = e.getMessage();
                    if ("ApiGateway Service Unavailable".equals(messageErr)) {
                        // 7008 type that presents the AG service is unavailable.
                        dowLoadUrlByCouldSignErrorMsg.postValue(
                                new SignData(7008, templateCutContent, shelf));
                    } else {
                        SmartLog.e(TAG, "creator template detail download failed" + messageErr);
                        // parseInt cannot fail here, because the message has just been compared
                        // equal to the digit string.
                        if (String.valueOf(104106).equals(messageErr)) {
                            dowLoadUrlByCouldSignErrorMsg.postValue(
                                    new SignData(Integer.parseInt(messageErr), templateCutContent));
                        } else {
                            dowLoadUrlByCouldSignErrorMsg.postValue(new SignData(shelf, templateCutContent));
                        }
                    }
                }

                // The signed path passes isNeedCheckToken true to the download manager.
                private void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp) {
                    SmartLog.d(TAG, "iMaterialsAuthCallBackListener --> initMaterialsDownLoadUrlResp()" + " ");
                    initMaterialsDownLoadResp(materialsDownLoadUrlResp, isUpdate, isDownloadDetail, templateCutContent,
                        materialsLocalDataManager, event, true);
                }
            };
        // Listener for the unsigned path; it has the same shelf handling, but every error maps to
        // SignData(shelf, content) without reading the message.
        final MaterialsCallBackListener<MaterialsDownLoadUrlResp> materialsCallBackListener =
            new MaterialsCallBackListener<MaterialsDownLoadUrlResp>() {
                @Override
                public void onFinish(MaterialsDownLoadUrlResp materialsDownLoadUrlResp) {
                    SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onFinish.");
                    dowLoadUrlByCouldSignMsg.postValue(new SignData(shelf, templateCutContent));
                    if (shelf > 0) {
                        return;
                    }
                    initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp);
                }

                @Override
                public void onUpdate(MaterialsDownLoadUrlResp materialsDownLoadUrlResp) {
                    SmartLog.i(TAG, "cloudDownloadData DownloadUrl get onUpdate.");
                    dowLoadUrlByCouldSignMsg.postValue(new SignData(shelf, templateCutContent));
                    if (shelf > 0) {
                        return;
                    }
                    initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp);
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.e(TAG, e.getMessage());
                    dowLoadUrlByCouldSignErrorMsg.postValue(new SignData(shelf, templateCutContent));
                }

                // The unsigned path passes isNeedCheckToken false to the download manager.
                private void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp) {
                    SmartLog.d(TAG, "materialsCallBackListener --> initMaterialsDownLoadUrlResp()");
                    initMaterialsDownLoadResp(materialsDownLoadUrlResp, isUpdate, isDownloadDetail, templateCutContent,
                        materialsLocalDataManager, event, false);
                }
            };
        // Offline check runs after both listeners are built; it posts to the success LiveData, not
        // the error one, and makes no request.
        if (!NetworkUtil.isNetworkConnected()) {
            dowLoadUrlByCouldSignMsg.postValue(new SignData(shelf, templateCutContent));
            return;
        }
        // isUseSign chooses the endpoint, and with it which listener and which token-check flag
        // apply.
        if (isUseSign) {
            SmartLog.i(TAG, "Start MaterialsCloudDataManager.getDowLoadUrlByCouldSign().");
            MaterialsCloudDataManager.getDowLoadUrlByCouldSign(templateCutContent, false, iMaterialsAuthCallBackListener);
        } else {
            SmartLog.i(TAG, "Start MaterialsCloudDataManager.getDownLoadDesignerById().");
            MaterialsCloudDataManager.getDownLoadDesignerById(downLoadEvent, materialsCallBackListener);
        }
    }

    /**
     * Turns an exception into one of two localized strings. A MaterialsException whose code
     * ErrorCode counts as a network error, and any other exception type, give result_illegal;
     * other material codes give service_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> errorMsg, Exception e) {
        if (e instanceof MaterialsException) {
            MaterialsException materialsException = (MaterialsException) e;
            long errorCode = materialsException.getMaterialErrorCode();
            boolean isNetworkError = ErrorCode.isNetworkErrorCode(errorCode);
            if (isNetworkError) {
                errorMsg.postValue(getApplication().getString(R.string.result_illegal));
            } else {
                errorMsg.postValue(getApplication().getString(R.string.service_illegal));
            }
        } else {
            errorMsg.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    /**
     * Builds a DownloadTemplateEvent from the URL response, chooses the URL and checksum, drops
     * the call if the same URL is already downloading, and starts TemplateDownloadManager with a
     * listener. That listener clamps progress, retries failures, parses the unpacked package in
     * templateJSON, and on success posts templateResources, marks progress 100, may update the
     * local record and sends the analytics event.
     */
    private void initMaterialsDownLoadResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp, boolean isUpdate,
        boolean isDownloadDetail, MaterialsCutContent templateCutContent, MaterialsLocalDataManager
        materialsLocalDataManager, MaterialsDownloadResourceEvent event, boolean isNeedCheckToken) {
        // One-element array so the anonymous listener can change the count; the listener passes
        // itself to each retry, so the count covers all attempts.
        final int[] retryTime = {0};
        final DownloadTemplateEvent downloadTemplateEvent = new DownloadTemplateEvent();
        downloadTemplateEvent.setContext(getApplication());
        // The project-file URL is preferred unless isDownloadDetail is set; its checksum is copied
        // to both the event and the content so they stay the same.
        if (!isDownloadDetail && materialsDownLoadUrlResp.getProjectFileInfo() != null
                && !TextUtils.isEmpty(materialsDownLoadUrlResp.getProjectFileInfo().getUrl())) {
            downloadTemplateEvent.setDownloadUrl(materialsDownLoadUrlResp.getProjectFileInfo().getUrl());
            downloadTemplateEvent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
            templateCutContent.setChecksum(materialsDownLoadUrlResp.getProjectFileInfo().getChecksum());
        }
        // Fallback when no project-file URL was chosen: the response URL, or "" when that is
        // empty. The response checksum replaces the content's checksum only when it is non-empty;
        // otherwise the content keeps its existing one.
        if (TextUtils.isEmpty(downloadTemplateEvent.getDownloadUrl())) {
            downloadTemplateEvent.setDownloadUrl((TextUtils.isEmpty(materialsDownLoadUrlResp.getDownloadUrl())
                    ? ""
                    : materialsDownLoadUrlResp.getDownloadUrl()));
            if (!TextUtils.isEmpty(materialsDownLoadUrlResp.getChecksum())) {
                templateCutContent.setChecksum(materialsDownLoadUrlResp.getChecksum());
            }
            downloadTemplateEvent.setChecksum(templateCutContent.getChecksum());
            templateDetailDownload.postValue(true);
        } else {
            templateDetailDownload.postValue(false);
        }

        // templateJSON reads this flag: while false it reports success right after rewriting
        // project paths and skips the resource poll.
        downloadTemplateEvent.setDownloadResources(false);
        downloadTemplateEvent.setTemplateId(
                TextUtils.isEmpty(templateCutContent.getContentId()) ? "" : templateCutContent.getContentId());
        // Missing keys become "" so the event always has a non-null key string.
        downloadTemplateEvent.setEncryptionKey(TextUtils.isEmpty(materialsDownLoadUrlResp.getEncryptionKey())
                ? ""
                : materialsDownLoadUrlResp.getEncryptionKey());
        // The in-flight check uses the response's getDownloadUrl(), even when the project-file URL
        // was chosen above; a duplicate returns without posting to any LiveData.
        if (TEMPLATE_DOWNLOAD_MAP.containsKey(materialsDownLoadUrlResp.getDownloadUrl())) {
            SmartLog.i(TAG, "url is already downloading");
            return;
        }
        SmartLog.i(TAG, "url is downloading");
        // Only the key's presence matters; every terminal callback below removes it so a later
        // request can start again.
        TEMPLATE_DOWNLOAD_MAP.put(materialsDownLoadUrlResp.getDownloadUrl(), 0);
        // Callback interface for downloading template
        TemplateDownloadListener<TemplateResourceResp> downloadListener =
            new TemplateDownloadListener<TemplateResourceResp>() {
                @Override
                public void onStartDownload() {
                }

                @Override
                public void onDownloading(int value) {
                    SmartLog.i(TAG, "module onProgressUpdate progress value is : " + value
                            + "; id:" + downloadTemplateEvent.getTemplateId());
                    // Raw progress is held to 30–90, for example 5 becomes 30 and 95 becomes 90;
                    // only a completed, supported template moves the entry to 100.
                    if (value >= 90) {
                        value = 90;
                    } else if (value < 30) {
                        value = 30;
                    }
                    PROGRESS_MAP.put(templateCutContent.getContentId(), value);
                    templateResourcesProgress.postValue(PROGRESS_MAP);
                }

                @Override
                public void onDownloadSuccess(TemplateResourceResp templateResourceResp) throws IOException {
                    // The URL entry is removed first, so a later request can restart even if the
                    // support check below rejects the template.
                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    TemplateResourceData templateResourceData = new TemplateResourceData(
                            templateCutContent.getContentId(), templateResourceResp.getTemplateResourceList());
                    List<TemplateResource> temp = templateResourceData.getTemplateResourceList();
                    // Only the first resource is checked. When it is rejected, nothing else
                    // happens: no progress 100, no local record update and no analytics event.
                    if (!TemplateManager.getInstance().isTemplateSupport(temp.get(0))) {
                        templateSupport.postValue(false);
                        return;
                    }
                    templateResourceData.setTemplateResourceList(temp);
                    templateSupport.postValue(true);
                    templateResources.postValue(templateResourceData);
                    PROGRESS_MAP.put(templateCutContent.getContentId(), 100);
                    templateResourcesProgress.postValue(PROGRESS_MAP);
                    // The local record is rewritten for a fresh download or a detail download; an
                    // update with isDownloadDetail false, as in initTemplateModelLiveData's
                    // refresh of a free template, leaves it as is.
                    if (!isUpdate || isDownloadDetail) {
                        materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
                    }
                    // Reports success to analytics with the unpacked directory; templateJSON set
                    // localPath before calling here.
                    MaterialsCloudDataManager.postEvent(event, new File(templateCutContent.getLocalPath()),
                            true, 0);
                }

                @Override
                public void onDownloadFailed(MaterialsException e) {
                    // Post-increment check: failures one to three see 0, 1 and 2 and retry, and
                    // the fourth sees 3 and sends the failure event. So at most three retries
                    // happen, and no LiveData is posted on the final failure.
                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    SmartLog.i(TAG, "onDownloadFailed value is : " + e);
                    if (retryTime[0]++ > 2) {
                        MaterialsCloudDataManager.postEvent(
                                event, null,false,e.getMaterialErrorCode());
                    } else {
                        // The URL entry removed above is not added back, so retries do not appear
                        // in TEMPLATE_DOWNLOAD_MAP.
                        TemplateDownloadManager.downloadTemplate(downloadTemplateEvent,
                                this, isNeedCheckToken);
                    }
                }

                @Override
                public void onDownloadExists(TemplateResourceResp templateResourceResp) {
                    SmartLog.i(TAG, "onDownloadExists start.");
                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    TemplateResourceData templateResourceData = new TemplateResourceData(
                            templateCutContent.getContentId(), templateResourceResp.getTemplateResourceList());
                    List<TemplateResource> temp = templateResourceData.getTemplateResourceList();
                    if (!TemplateManager.getInstance().isTemplateSupport(temp.get(0))) {
                        templateSupport.postValue(false);
                        return;
                    }
                    templateResources.postValue(templateResourceData);
                    PROGRESS_MAP.put(templateCutContent.getContentId(), 100);
                    templateResourcesProgress.postValue(PROGRESS_MAP);
                    if (!isUpdate || isDownloadDetail) {
                        materialsLocalDataManager.updateMaterialsCutContent(templateCutContent);
                    }
                    MaterialsCloudDataManager.postEvent(event, new File(templateCutContent.getLocalPath()),
                            true, 0);
                }

                @Override
                public void onDecompressionSuccess(String path) {
                    SmartLog.i(TAG, "onDecompressionSuccess path value is : " + path);
                    // Clears the in-flight entry and parses the package. templateJSON may call
                    // onDownloadSuccess or onDownloadFailed synchronously, or start the timer
                    // poll, before the download count is uploaded below.
                    TEMPLATE_DOWNLOAD_MAP.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    templateJSON(path);
                    MaterialsUploadNumUtils.uploadDownloadNum(new MaterialsHianalyticsEvent(
                            templateCutContent.getContentId(), 0, HVEApplication.getInstance().getLicenseId(),
                            templateCutContent.getCategoryId(), templateCutContent.getCategoryName(),
                            templateCutContent.getContentName()), false);
                }

                // Reads path/template.json into HVEDataTemplateProperty, then reads the project
                // json it names into HVEDataProject, and builds a TemplateResource from both. It
                // checks the template type, rewrites project paths to the package directory, and
                // then reports success at once or after polling for the project's resources. Any
                // missing file or unsupported type ends in onDownloadFailed with code 14, which
                // counts toward the retry limit.
                private void templateJSON(String path) {
                    // Set first, because both the success handler and the analytics event read the
                    // content's local path.
                    templateCutContent.setLocalPath(path);
                    // template data json
                    String templatePropertyContent = null;
                    String templateJsonPath = path + File.separator + "template.json";
                    // Both file checks must pass; otherwise the content stays null and the
                    // template is reported as failed with code 14.
                    if (LogUtils.isFile2(templateJsonPath)
                        && CommonUtils.fileExists(templateJsonPath)) {
                        templatePropertyContent = FileUtil.readJsonFile(templateJsonPath);
                        SmartLog.d(TAG, "Read template json done.");
                    }
                    TemplateResource templateResource = new TemplateResource();
                    if (!TextUtils.isEmpty(templatePropertyContent)) {
                        HVEDataTemplateProperty templateProperty = LogUtils.fromJson(
                            templatePropertyContent, HVEDataTemplateProperty.class);
                        templateResource.setTemplateProperty(templateProperty);
                        SmartLog.d(TAG, "Set HVEDataTemplateProperty into templateResource.");
                        // Get json file information
                        String jsonPath = path + File.separator
                            + templateProperty.getJsonUrl();
                        // The project json path comes from template.json and is taken as relative
                        // to the package directory.
                        if (CommonUtils.fileExists(jsonPath) && LogUtils.isFile2(jsonPath)) {
                            String jsonProperty = FileUtil.readJsonFile(jsonPath);
                            HVEDataProject dataProject = LogUtils.fromJson(jsonProperty,
                                HVEDataProject.class);
                            templateResource.setProject(dataProject);

                            SmartLog.d(TAG, "Read project json done. Set HVEDataProject into templateResource.");
                            // Type 0 is used as read. Type 3 has its asset cloud ids cleared. Any
                            // other type fails with code 14.
                            switch (templateProperty.getType()) {
                                case 0:
                                    break;
                                case 3:
                                    templateResource.setProject(
                                        TemplateCloudDataUtils.setEmptyCloudIdToAsset(
                                            templateResource.getProject()));
                                    break;
                                default:
                                    SmartLog.i(TAG, "template type is:" + templateProperty.getType(),
                                        " it is not support.");
                                    onDownloadFailed(new MaterialsException(
                                        "data error, template type is not support.", 14L));
                                    return;
                            }
                            // Check the extra property file of the template type
                            if (templateProperty.getParams() != null) {
                                // The params map is keyed by the type as a string, for example
                                // type 3 looks up key "3"; whether the file exists is only logged
                                // and does not change the outcome.
                                String propertyPath = path + File.separator
                                    + templateProperty.getParams().get(
                                    String.valueOf(templateProperty.getType()));
                                if (CommonUtils.fileExists(propertyPath) && LogUtils.isFile2(propertyPath)) {
                                    SmartLog.i(TAG, "template extra property path exit,  ",
                                        ". type is: " + templateProperty.getType());
                                } else {
                                    SmartLog.i(TAG, "template property path is not exit,  ",
                                        ". type is: " + templateProperty.getType());
                                }
                            }
                            TemplateResourceResp templateResourceResp = new TemplateResourceResp();
                            // Second name for the same response object; both branches below fill
                            // it with the single resource.
                            TemplateResourceResp temp = templateResourceResp;
                            // Fast path: paths are rewritten and success is reported without
                            // checking that the project's resources are in the local database.
                            if (!downloadTemplateEvent.isDownloadResources()) {
                                TemplateCloudDataUtils.updateDataProject(templateResource.getProject(), path);
                                List<TemplateResource> templateResourceList = new ArrayList<>();
                                templateResourceList.add(templateResource);
                                temp.setTemplateResourceList(templateResourceList);
                                // An IOException from onDownloadSuccess is only logged; no failure
                                // is reported and no retry happens.
                                try {
                                    onDownloadSuccess(temp);
                                } catch (IOException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                }
                                return;
                            }
                            TemplateCloudDataUtils.updateDataProject(templateResource.getProject(), path);
                            List<TemplateResource> templateResourceList = new ArrayList<>();
                            templateResourceList.add(templateResource);
                            temp.setTemplateResourceList(templateResourceList);
                            // Resource ids that the project refers to; when there are none,
                            // success is reported at once.
                            final List<String> idList =
                                    HVEUtil.getDataProjectResourceId(templateResource.getProject());
                            if (idList.isEmpty()) {
                                try {
                                    SmartLog.i(TAG, "has no download materials");
                                    onDownloadSuccess(temp);
                                } catch (IOException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                }
                            } else {
                                final List<TemplateResource> finalTemplateResourceList = templateResourceList;
                                final long startTime = System.currentTimeMillis();
                                // Poll until the resources of the project are in the database, or give up after 10s.
                                Timer timer = new Timer();
                                // Runs first after 100 ms and then every 100 ms on the Timer's own
                                // thread, so about 100 checks happen before the 10 s limit;
                                // success or timeout cancels the timer.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (MaterialsLocalDataManager.isMaterialsExitInDB(idList)) {
                                            try {
                                                // Once all ids are in the database, their paths are
                                                // written into the first resource's project before
                                                // success is reported.
                                                TemplateCloudDataUtils.writeElementPathToProject(idList,
                                                        finalTemplateResourceList.get(0),
                                                        downloadTemplateEvent.getContext());
                                                onDownloadSuccess(temp);
                                            } catch (IOException e) {
                                                SmartLog.e(TAG, e.getMessage());
                                            }
                                            // The timer is cancelled after the first success, so
                                            // onDownloadSuccess runs only once per poll.
                                            timer.cancel();
                                        } else {
                                            SmartLog.i(TAG, "resource is loading.");
                                            // After more than 10000 ms without all resources, it
                                            // fails with code 2, which goes through the same retry
                                            // counter as download errors.
                                            if ((System.currentTimeMillis() - startTime) > 10 * 1000) {
                                                timer.cancel();
                                                MaterialsException exception = new MaterialsException(
                                                        "timeout error", 2L);
                                                onDownloadFailed(exception);
                                            }
                                        }
                                    }
                                }, 100, 100);
                            }
                        } else {
                            // template.json was read, but the project json it names is missing or
                            // not a file.
                            SmartLog.i(TAG, "project path is not exit.");
                            MaterialsException materialsException = new MaterialsException(
                                "data error, project path is not exit.",
                                14L);
                            onDownloadFailed(materialsException);
                        }
                    } else {
                        // template.json was missing, not a file, or empty.
                        SmartLog.i(TAG, "data error, templateProperty json is null");
                        MaterialsException materialsException = new MaterialsException(
                            "data error, templateProperty json is null", 14L);
                        onDownloadFailed(materialsException);
                    }
                }
            };
        // Starts the first attempt; retries reuse the same event, listener and token-check flag.
        TemplateDownloadManager.downloadTemplate(downloadTemplateEvent, downloadListener, isNeedCheckToken);
    }

    /**
     * Obtaining Video Production Content
     *
     * @param mediaTemplate
     * @param templateResource
     */
    public void initVideoEditor(MaterialsCutContent mediaTemplate, TemplateResource templateResource) {
        // Callback interface for downloading editor template
        TemplateDownloadListener<TemplateResourceResp> downloadListener =
            new TemplateDownloadListener<TemplateResourceResp>() {
                @Override
                public void onStartDownload() {
                }

                @Override
                public void onDownloading(int value) {
                    // Progress for the charged-template editor download, reported to
                    // getVideoEditorProgress rather than the shared progress map.
                    LogMessageBuilder2.logWithValue("onDownloading..", value, TAG);

                    // Held to 10–90, for example 3 becomes 10 and 95 becomes 90; 100 is posted
                    // only when the package is ready.
                    if (value > 90) {
                        value = 90;
                    } else if (value < 10) {
                        value = 10;
                    }
                    getVideoEditorProgress.postValue(value);
                }

                @Override
                public void onDownloadSuccess(TemplateResourceResp templateResourceResp) throws IOException {
                    SmartLog.i(TAG, "onDownloadSuccess");
                    // Progress 100 is posted before the editor is built on this callback thread;
                    // the editor follows in a separate post.
                    getVideoEditorProgress.postValue(100);
                    videoEditor.postValue(getVideoEditor(templateResourceResp));
                }

                @Override
                public void onDownloadFailed(MaterialsException e) {
                    SmartLog.e(TAG, "onDownloadFailed." + e.getMaterialErrorMessage());
                    // Only the numeric code reaches observers; the message is logged.
                    errorMsg.postValue(e.getMaterialErrorCode());
                }

                @Override
                public void onDownloadExists(TemplateResourceResp templateResourceResp) {
                    SmartLog.i(TAG, "onDownloadExists");
                    getVideoEditorProgress.postValue(100);
                    videoEditor.postValue(getVideoEditor(templateResourceResp));
                }

                @Override
                public void onDecompressionSuccess(String path) {
                    // Only logs: the editor is built from onDownloadSuccess or onDownloadExists,
                    // not from the unpacked path.
                    SmartLog.i(TAG, "onDecompressionSuccess");
                }
            };
        // ChargeTemplateManager runs the download for the charged template; this listener only
        // turns its callbacks into progress, editor and error posts.
        ChargeTemplateManager.getInstance().dealChargeTemplate(mediaTemplate, templateResource, downloadListener);
    }

    /**
     * Creates an editor from the first resource's project, sets up its environment, then restores
     * the same project into it, in that order; the call throws if the response has no resources.
     */
    private HuaweiVideoEditor getVideoEditor(TemplateResourceResp templateResourceResp) {
        HuaweiVideoEditor editor = HuaweiVideoEditor
            .create(getApplication(), templateResourceResp.getTemplateResourceList().get(0).getProject());
        editor.initEnvironment();
        editor.restoreProject(templateResourceResp.getTemplateResourceList().get(0).getProject());
        SmartLog.i(TAG, "create editor");
        return editor;
    }

    /**
     * get collect status
     *
     * @param contentId template or sub container id
     * @param fromType source type of the content
     */
    public void getCollectStatusCount(String contentId, int fromType) {
        // Overload that asks for the non-private collect status.
        getCollectStatusCount(contentId, fromType, false);
    }

    /**
     * Get collect total count
     *
     * @param contentId
     * @param type source type of the content
     */
    public void getTotalCollectCount(String contentId, int type) {
        // The result arrives in CollectTotalHttpListener, which posts the first entry's count or
        // an error string.
        CommentCloudDataManager.getInstance().getCollectTotalCount(contentId, type, new CollectTotalHttpListener());
    }

    /**
     * Uses the application context, so the request is not tied to an Activity; the result goes to
     * CommentTotalHttpListener.
     */
    public void getTotalCommentCount(String contentId, int type) {
        CommentCloudDataManager.getInstance()
            .getCommentCount(getApplication(), contentId, type, new CommentTotalHttpListener());
    }

    /**
     * Public LiveData getter; the private getVideoEditor(TemplateResourceResp) overload builds the
     * editor itself.
     */
    public MutableLiveData<HuaweiVideoEditor> getVideoEditor() {
        return videoEditor;
    }

    /**
     * Gets the details of a template for H5.
     *
     * @param contentId
     */
    public void initH5MaterialDetailData(String contentId) {
        // Create an ID array entity list
        final List<String> list = LogMessageBuilder2.newArrayList(contentId);

        // Create template details event entities
        MaterialsCutContentDetailsEvent event = new MaterialsCutContentDetailsEvent();
        // The details request takes a list, here holding only the single content id.
        event.setMaterialsId(list);

        // Query the template details
        MaterialsCloudDataManager.getMaterialsById(event, new MaterialsCallBackListener() {
            @Override
            public void onFinish(Object object) {
                // The raw listener gets an Object, which is cast to MaterialsCutContentResp
                // without a type check.
                MaterialsCutContentResp materialsCutContentResp = (MaterialsCutContentResp) object;
                List<MaterialsCutContent> contentList = materialsCutContentResp.getContentList();
                // A null or empty list is reported as the localized empty-result string, not as an
                // error.
                if (contentList != null && !contentList.isEmpty()) {
                    SmartLog.i(TAG, "post MaterialsCutContent ---- " + contentList);
                    mH5DetailsMaterialsCutContentList.postValue(contentList);
                } else {
                    mH5ErrorString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(Exception e) {
                // The raw exception message is posted as it is, not through dealErrorMsg.
                String errorMsg = e.getMessage();
                SmartLog.e(TAG, errorMsg);
                mH5ErrorString.postValue(errorMsg);
            }

            @Override
            public void onUpdate(Object object) {
            }
        });
    }

    /**
     * template initialization operation
     *
     * @param data
     * @param isNeedPay
     */
    public void initTemplateModelLiveData(MaterialsCutContent data, boolean isNeedPay, boolean useSign) {
        // A null template is logged and ignored; no LiveData is posted.
        if (data == null) {
            SmartLog.w(TAG, "initTemplateModelLiveData,templateCutContent is null");
            return;
        }
        final TemplateManager templateManager = TemplateManager.getInstance();
        // A new local data manager is made for each call and is passed on to cloudDownloadData for
        // the later record update.
        MaterialsLocalDataManager templateDetailLiveDataModel = new MaterialsLocalDataManager();
        MaterialsCutContent localMaterialsCutContent =
            templateDetailLiveDataModel.queryMaterialsCutContentById(data.getContentId());

        String localPath = localMaterialsCutContent.getLocalPath();
        // A free template needs a non-empty local path that exists; a paid one instead needs
        // TemplateManager.isExitAsset to accept the path. For example, a free template with
        // localPath "" skips to a fresh cloud download.
        final boolean isExistLocalPath = (!isNeedPay && !TextUtils.isEmpty(localPath) && CommonUtils.fileExists(
            localPath));
        if (isExistLocalPath || (isNeedPay && templateManager.isExitAsset(localPath))) {
            SmartLog.i(TAG, "localPath is exist.");
            // If the local copy cannot be parsed or has no resources, it is downloaded again with
            // isUpdate true and shelf 0.
            TemplateResourceData templateResourceData = templateManager.localPathJson(data, localPath);
            if (templateResourceData == null || templateResourceData.getTemplateResourceList() == null
                    || templateResourceData.getTemplateResourceList().size() <= 0) {
                SmartLog.i(TAG, "something is wrong when get local template.");
                cloudDownloadData(data, templateDetailLiveDataModel, useSign, true, isNeedPay, 0);
            } else {
                // check update
                String localUpdateTime = localMaterialsCutContent.getUpdateTime();
                // The update check runs only when both times are non-empty; for example, local "a"
                // against cloud "b" triggers a re-download, while an empty local time skips the
                // check.
                if (!StringUtil.isEmpty(localUpdateTime) && !StringUtil.isEmpty(data.getUpdateTime())
                        && !localUpdateTime.equals(data.getUpdateTime())) {
                    SmartLog.i(TAG, "[initTemplateModelLiveData] The local template needs to be updated "
                            + "because the cloud template has been updated.");
                    cloudDownloadData(data, templateDetailLiveDataModel, useSign, true, isNeedPay, 0);
                    return;
                }
                // check engine version
                boolean templateSupport = templateManager.isTemplateSupport(templateResourceData.
                    getTemplateResourceList().get(0));
                // An unsupported local template posts false and stops, with no progress update and
                // no cloud call.
                if (!templateSupport) {
                    SmartLog.i(TAG, "current version is not support the template.");
                    this.templateSupport.postValue(false);
                    return;
                }
                templateResourceData.setTemplateResourceList(templateResourceData.getTemplateResourceList());
                this.templateSupport.postValue(true);
                templateResources.postValue(templateResourceData);
                // The local copy is complete, so its progress goes straight to 100 in the shared
                // map.
                PROGRESS_MAP.put(data.getContentId(), 100);
                templateResourcesProgress.postValue(PROGRESS_MAP);
                // Saves the cloud copy of the content's data to the local record.
                templateDetailLiveDataModel.updateMaterialsCutContent(data);
                // shelf 1 only refreshes the URL and posts SignData; the local copy already served
                // stays in use.
                cloudDownloadData(data, templateDetailLiveDataModel, useSign, true, isNeedPay, 1);
            }
        } else {
            SmartLog.i(TAG, "localPath is empty then cloudDownloadData start.");
            // No usable local copy: full download with isUpdate false, so the local record is
            // written on success.
            cloudDownloadData(data, templateDetailLiveDataModel, useSign, false, isNeedPay, 0);
        }
    }

    /**
     * Returns the map of download urls that are currently downloading.
     *
     * @return the HVETemplateDetailModel#TEMPLATE_DOWNLOAD_MAP
     */
    public Map<String, Integer> getTemplateDownloadMap() {
        // Returns the shared static map itself, so callers see live in-flight entries from every
        // instance.
        return TEMPLATE_DOWNLOAD_MAP;
    }

    /**
     * It is used to request the download url of a template.
     *
     * @param data data is the template is needed to download.
     * @param useSign whether to request the url by cloud sign.
     * @param shelf when greater than 0, only the url result is posted and no download starts.
     */
    public void checkDownLoadUrlLiveData(MaterialsCutContent data, boolean useSign, int shelf) {
        // Probe with a fresh local manager; with shelf 0 it downloads, prefers the project-file
        // URL, and writes the local record on success.
        cloudDownloadData(data, new MaterialsLocalDataManager(), useSign, false, false, shelf);
    }

    public MutableLiveData<TemplateResourceData> getTemplateResources() {
        return templateResources;
    }

    public MutableLiveData<Boolean> getTemplateSupport() {
        return templateSupport;
    }

    public MutableLiveData<Long> getErrorMsg() {
        return errorMsg;
    }

    public MutableLiveData<Integer> getGetVideoEditorProgress() {
        return getVideoEditorProgress;
    }

    public MutableLiveData<SignData> getDowLoadUrlByCouldSignErrorMsg() {
        return dowLoadUrlByCouldSignErrorMsg;
    }

    public MutableLiveData<SignData> getDowLoadUrlByCouldSignMsg() {
        return dowLoadUrlByCouldSignMsg;
    }

    public MutableLiveData<Map<String, Integer>> getTemplateResourcesProgress() {
        return templateResourcesProgress;
    }

    public MutableLiveData<String> getCommentCountErrorString() {
        return mCommentCountErrorString;
    }

    public MutableLiveData<Integer> getCommentCountResp() {
        return mCommentCountResp;
    }

    public MutableLiveData<List<MaterialsCutContent>> getH5DetailsMaterialsCutContentList() {
        return mH5DetailsMaterialsCutContentList;
    }

    public MutableLiveData<String> getH5ErrorString() {
        return mH5ErrorString;
    }

    public MutableLiveData<Boolean> getTemplateDetailDownload() {
        return templateDetailDownload;
    }

    /**
     * Posts the first entry's favorite count; its private constructor means only this model
     * creates it.
     */
    public class CollectTotalHttpListener implements CommentCallBackListener<CollectTotalCountListResp> {
        private CollectTotalHttpListener() {
        }

        @Override
        public void onFinish(CollectTotalCountListResp collectTotalCountListResp) {
            // A null response or an empty count list is reported as an error string, not as zero.
            if (collectTotalCountListResp == null || collectTotalCountListResp.getFavoritesCountList().isEmpty()) {
                mCollectCountErrorString.postValue("getTotalCollectCount resp is null");
                return;
            }
            FavoritesCount collectStatusResource = collectTotalCountListResp.getFavoritesCountList().get(0);
            mCollectCountResp.postValue(collectStatusResource.getCount());
        }

        @Override
        public void onError(MaterialsException materialsException) {
            mCollectCountErrorString.postValue("getTotalCollectCount error " + materialsException.getMessage());
        }
    }

    /**
     * Posts the comment total from SearchCommentListResp; only a null response counts as an error.
     */
    public class CommentTotalHttpListener implements CommentCallBackListener<SearchCommentListResp> {
        private CommentTotalHttpListener() {
        }

        @Override
        public void onFinish(SearchCommentListResp searchCommentListResp) {
            if (searchCommentListResp == null) {
                mCommentCountErrorString.postValue("getTotalCollectCount resp is null");
                return;
            }
            mCommentCountResp.postValue(searchCommentListResp.getTotal());
        }

        @Override
        public void onError(MaterialsException materialsException) {
            mCommentCountErrorString.postValue("getTotalCollectCount error " + materialsException.getMessage());
        }
    }

    /**
     * Posts the whole status response; an empty resource list is reported as an error, as a null
     * response is.
     */
    public class CollectStatusHttpListener implements CommentCallBackListener<CollectStatusListResp> {
        private CollectStatusHttpListener() {
        }

        @Override
        public void onFinish(CollectStatusListResp collectStatusListResp) {
            if (collectStatusListResp == null || collectStatusListResp.getResourceList().isEmpty()) {
                mCollectStatusErrorString.postValue("getTotalCollectCount resp is null");
                return;
            }
            mCollectStatusResp.postValue(collectStatusListResp);
        }

        @Override
        public void onError(MaterialsException materialsException) {
            mCollectStatusErrorString.postValue("getTotalCollectCount error " + materialsException.getMessage());
        }
    }

    public MutableLiveData<CollectStatusListResp> getCollectStatusResp() {
        return mCollectStatusResp;
    }

    public MutableLiveData<String> getCollectStatusErrorString() {
        return mCollectStatusErrorString;
    }

    public MutableLiveData<Integer> getCollectCountResp() {
        return mCollectCountResp;
    }

    public MutableLiveData<String> getCollectCountErrorString() {
        return mCollectCountErrorString;
    }

    /**
     * collect operation
     *
     * @param collectEvent
     */
    public void collect(CollectEvent collectEvent) {
        // Each call gets its own listener holding the event it was made for.
        CommentCloudDataManager.getInstance().collect(collectEvent, new ActionCallBackListener(collectEvent));
    }

    public MutableLiveData<ActionResp> getCollectActionResp() {
        return mCollectActionResp;
    }

    public MutableLiveData<ActionEvent> getCollectActionError() {
        return mCollectActionError;
    }

    public MutableLiveData<String> getCollectActionErrorString() {
        return mCollectActionErrorString;
    }

    /**
     * Result handler for a single collect: success posts the response, and failure posts a
     * localized string.
     */
    public class ActionCallBackListener implements CommentCallBackListener<ActionResp> {
        private final CollectEvent collectEvent;

        public ActionCallBackListener(CollectEvent collectEvent) {
            this.collectEvent = collectEvent;
        }

        @Override
        public void onFinish(ActionResp actionResp) {
            // Logs via toString, so a null response would throw here before anything is posted.
            SmartLog.d(TAG, "response:" + actionResp.toString());
            mCollectActionResp.postValue(actionResp);
        }

        @Override
        public void onError(MaterialsException materialsException) {
            SmartLog.e(TAG, "onError:" + materialsException.getMessage());
            // Exact message match for the favorite limit gives the collect_max string; every other
            // failure goes through dealErrorMsg.
            if (materialsException.getMessage().equals("The total number of favorite is greater than the maximum")) {
                mCollectActionErrorString.postValue(getApplication().getString(R.string.collect_max));
            } else {
                dealErrorMsg(mCollectActionErrorString, materialsException);
            }
        }
    }

    /**
     * isPrivate is passed to the cloud query; results go to CollectStatusHttpListener.
     */
    public void getCollectStatusCount(String contentId, int fromType, boolean isPrivate) {
        CommentCloudDataManager.getInstance()
            .getCollectStatus(contentId, fromType, isPrivate, new CollectStatusHttpListener());
    }

    /**
     * unCollect operation
     *
     * @param collectEvent
     */
    public void unCollect(CollectBatchEvent collectEvent) {
        // Defaults: not from the study center, and not a multiple removal, so no tracking event is
        // logged.
        unCollect(collectEvent, false, false);
    }

    /**
     * isAll becomes the listener's isMultiple flag, which chooses the tracking event.
     */
    public void unCollect(CollectBatchEvent collectEvent, boolean isStudy, boolean isAll) {
        CommentCloudDataManager.getInstance()
            .unCollect(collectEvent, new ActionBatchCallBackListener(collectEvent, isStudy, isAll));
    }

    /**
     * Result handler for unCollect: success shares mCollectActionResp with collect, and failure
     * posts the batch event itself with its error code attached.
     */
    public class ActionBatchCallBackListener implements CommentCallBackListener<ActionResp> {
        private final CollectBatchEvent collectBatchEvent;

        private final boolean isStudy;

        private final boolean isMultiple;

        public ActionBatchCallBackListener(CollectBatchEvent collectBatchEvent, boolean isStudy,
            boolean isMultiple) {
            this.collectBatchEvent = collectBatchEvent;
            this.isStudy = isStudy;
            this.isMultiple = isMultiple;
        }

        @Override
        public void onFinish(ActionResp actionResp) {
            SmartLog.d(TAG, "response:" + actionResp.toString());
            mCollectActionResp.postValue(actionResp);
            // Tracking is logged only for study-center removals, with one event id for a multiple
            // removal and another for a single removal.
            if (isStudy) {
                if (isMultiple) {
                    TrackingManagementData.logEvent("510400000600",
                            "tutorials_study_center_multiple_unlike", null);
                } else {
                    TrackingManagementData.logEvent("510400000400",
                            "tutorials_study_center_unlike_tutorials", null);
                }
            }
        }

        @Override
        public void onError(MaterialsException materialsException) {
            SmartLog.e(TAG, "onError:" + materialsException.getMessage());
            // The error code is copied onto the event so observers of mCollectActionError can read
            // it; a null event is still posted as null.
            if (collectBatchEvent != null) {
                collectBatchEvent.setErrorCode(materialsException.getMaterialErrorCode());
            }
            mCollectActionError.postValue(collectBatchEvent);
        }
    }
}
