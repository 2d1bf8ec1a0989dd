/*
 * Runs a single shared queue of template preloads, handling each template in three phases. First
 * it fetches the template detail, then it downloads the asset package and the materials the
 * project references, and then it starts the next queued template. startPreloadTask peeks the head
 * task and calls getTemplateDetail with isDownloadDetail false. On success,
 * preloadTemplateListener.onGetDetailSuccess polls the task and, on a background thread, repeats
 * getTemplateDetail with true and calls getTemplateResource. downloadResource polls the local
 * database on a Timer until every referenced material is present, and
 * downloadTemplateResourceListener then calls startPreloadTask again while tasks remain. A shared
 * cancel flag, set by stopAndRemoveAllPreloadTask, halts the chain at each of these steps.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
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
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.MaterialsUploadNumUtils;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySegmentsManager;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.PreloadDownloadUtil;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreloadTemplateDownloadManager {
    private static final String TAG = "PreloadTemplateDownloadManager";
    /**
     * Maps a content id to its asset download percent. It is written from onDownloading in the
     * asset phase, set to 100 when the asset is ready and set to 0 after the detail phase
     * succeeds. It is written from both the startPreloadTask caller and the ThreadPoolUtil
     * background task.
     */
    private final Map<String, Integer> progressMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Download URLs marked as in flight, each mapped to 0. initMaterialsDownLoadUrlResp returns
     * early for a URL already present. The key is added in onStartDownload and removed on success,
     * on an unsupported template and on every failure before a retry.
     */
    private final Map<String, Integer> templateDownloadMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Set by stopAndRemoveAllPreloadTask and cleared by startPreloadTask. It is checked in
     * onGetDetailSuccess, in the resource listener and on each resource polling tick, so a stopped
     * preload does not advance.
     */
    private volatile boolean isCancel = false;
    /**
     * Pending preload tasks, changed and read only inside synchronized methods of this class and
     * only through the strategy. The head is peeked for the detail phase and polled when that
     * phase succeeds.
     */
    private Queue<MaterialsCutContent> preloadTaskQueue;
    private final PreloadTemplateStrategy preloadTemplateStrategy;
    /**
     * Reset to an empty string on each startPreloadTask; the polling timer reads it through
     * getTemplateId, which turns null into an empty string.
     */
    private String mTemplateId;

    /**
     * Moves each task from the detail phase to the asset phase. This is a public mutable field, so
     * replacing it changes what follows each detail download; its other three callbacks do nothing
     * here.
     */
    public PreloadTemplateListener preloadTemplateListener = new PreloadTemplateListener() {

        @Override
        public void onGetDetailSuccess(Object detail) {
            // A stop requested while the detail was loading ends the chain here, before any asset
            // or resource download starts.
            if (isCancel()) {
                SmartLog.i(TAG, "Preload Stop! preloadTask is cancel! Do not download asset and resource.");
                return;
            }
            // Takes the next task off the queue through the strategy; a null result ends the chain
            // without further downloads.
            MaterialsCutContent materialsCutContent = pollNextPreloadTask();
            if (materialsCutContent == null) {
                return;
            }
            SmartLog.i(TAG, "preloadTemplate --> initTemplateResourceLiveData(true)");
            // Runs off the calling thread. getTemplateDetail starts the asset download first, then
            // getTemplateResource starts the material download from the detail already in hand.
            // Only the resource listener advances the queue.
            ThreadPoolUtil.backgroundSubmit(() -> {
                getTemplateDetail(materialsCutContent, downloadTemplateDetailListener, true);
                // detail is the TemplateResourceData built either from the local copy or from the
                // parsed template.json.
                if (detail instanceof TemplateResourceData) {
                    getTemplateResource((TemplateResourceData) detail);
                }
            });
        }

        @Override
        public void onPreloadFailed() {

        }

        // Empty here, so the 100 written to progressMap is the only record of a finished asset
        // download.
        @Override
        public void onGetTemplateAssetSuccess() {

        }

        @Override
        public void onGetResourceSuccess() {

        }
    };

    /**
     * Starts the material download for the first template resource only. Nothing is downloaded
     * when the property is null or lists no editable elements; in that case the resource listener,
     * which starts the next queued task, is not called from here.
     */
    private void getTemplateResource(TemplateResourceData templateResourceData) {
        if (templateResourceData.getTemplateResourceList().size() > 0) {
            TemplateResource templateResource = templateResourceData.getTemplateResourceList().get(0);
            templateResource.correctWithTime();
            HVEDataTemplateProperty pd = templateResource.getTemplateProperty();
            if (null != pd && !ArrayUtil.isEmpty(pd.getEditableElements())) {
                DownloadTemplateResourcesEvent event = new DownloadTemplateResourcesEvent();
                event.setContext(HVEEditorLibraryApplication.getContext());
                // Type 3 templates have their assets' cloud ids blanked by TemplateCloudDataUtils
                // before the project goes to the download, the same step parseTemplateJSON
                // applies.
                if (pd.getType() == 3) {
                    HVEDataProject hveDataProject = TemplateCloudDataUtils.setEmptyCloudIdToAsset(templateResource.getProject());
                    templateResource.setProject(hveDataProject);
                }
                event.setHveDataProject(templateResource.getProject());
                String templateId = templateResourceData.getTemplateId();
                // downloadResource always receives a non-null id, an empty one when the detail
                // carried none.
                if (TextUtils.isEmpty(templateId)) {
                    templateId = "";
                }
                downloadResource(templateId, event, downloadTemplateResourceListener);
            }
        } else {
            SmartLog.i(TAG, "getTemplateResource() --> Resource list is null. Do not need to download.");
        }
    }

    /**
     * Private: the only instance is SingletonHolder.INSTANCE.
     */
    private PreloadTemplateDownloadManager() {
        preloadTaskQueue = new ArrayDeque<>();
        preloadTemplateStrategy = new PreloadTemplateStrategy();
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the single manager, when
     * getInstance first reads INSTANCE.
     */
    public static class SingletonHolder {
        private static final PreloadTemplateDownloadManager INSTANCE = new PreloadTemplateDownloadManager();

        private SingletonHolder() {
        }
    }

    public static PreloadTemplateDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts one template download from a resolved URL response. It builds the
     * DownloadTemplateEvent and skips the call if the response URL is already in flight. It then
     * fills the analytics event and gives downloadTemplate a listener that parses the unpacked
     * package, reports success to the phase callbacks and retries failures.
     */
    private void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp materialsDownLoadUrlResp,
        MaterialsCutContent preloadTaskCutContent, MaterialsLocalDataManager materialsLocalDataManager,
        DownloadTemplateDetailListener listener, boolean isDownloadDetail) {
        // A one-element array, so the anonymous listener can count its own failures. It belongs to
        // this call only and is shared by every retry, because each retry reuses the same
        // listener.
        final int[] retryTime = {0};
        DownloadTemplateEvent downloadEvent = new DownloadTemplateEvent();
        // Chooses the project file URL or the full package URL depending on the phase; see
        // prepareDownloadTemplateEvent.
        prepareDownloadTemplateEvent(downloadEvent, materialsDownLoadUrlResp, preloadTaskCutContent, isDownloadDetail);
        // The check keys on the response's download URL, not on downloadEvent's URL. The two
        // differ in the detail phase when a project file URL is present.
        if (templateDownloadMap.containsKey(materialsDownLoadUrlResp.getDownloadUrl())) {
            SmartLog.i(TAG, "url is already downloading");
            return;
        }
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        // Analytics fields are copied into event only when create returns an event.
        // TemplateBySegmentsManager posts event on success and on the final failure either way.
        HianalyticsEvent10006 hianalyticsEvent10006 = HianalyticsEvent10006.create(preloadTaskCutContent.getContentId());
        if (hianalyticsEvent10006 != null) {
            hianalyticsEvent10006.setStartDownloadTime(System.currentTimeMillis());
            event.setContentId(preloadTaskCutContent.getContentId());
            event.setCategoryId(preloadTaskCutContent.getCategoryId());
            event.setCategoryName(preloadTaskCutContent.getCategoryName());
            event.setContentName(preloadTaskCutContent.getContentName());
            event.setContentType(preloadTaskCutContent.getType());
        }
        SmartLog.d(TAG, "url is downloading, isDownloadDetail: " + isDownloadDetail
            + "，template:" + preloadTaskCutContent.getContentName() + ", url: " + downloadEvent.getDownloadUrl());

        // Used only for the cost-time log in onDownloadSuccess. Retries do not reset it, so the
        // logged time includes the failed attempts.
        final long startDownloadMaterialTime = System.currentTimeMillis();
        downloadTemplate(downloadEvent, new TemplateDownloadListener() {
            @Override
            public void onStartDownload() {
                // Marks the response URL as in flight, so a second initMaterialsDownLoadUrlResp
                // for it returns early.
                templateDownloadMap.put(materialsDownLoadUrlResp.getDownloadUrl(), 0);
            }

            @Override
            public void onDownloadSuccess(Object data) throws IOException {
                SmartLog.d(TAG, "download material cost time:" +
                    (System.currentTimeMillis() - startDownloadMaterialTime) + "ms, isDownloadDetail: " + isDownloadDetail
                    + ", contentName: " + preloadTaskCutContent.getContentName() + "url: " + downloadEvent.getDownloadUrl());
                // data is the TemplateResourceResp built by parseTemplateJSON, and only its first
                // resource is checked for support.
                TemplateResourceResp templateResourceResp = (TemplateResourceResp) data;
                TemplateResourceData templateResourceData = new TemplateResourceData(preloadTaskCutContent.getContentId(),
                    templateResourceResp.getTemplateResourceList());
                List<TemplateResource> list = templateResourceData.getTemplateResourceList();
                boolean isTemplateSupport = TemplateManager.getInstance().isTemplateSupport(list.get(0));
                // An unsupported template clears its in-flight mark and stops there: there is no
                // phase callback, no listener call and no database update.
                if (!isTemplateSupport) {
                    SmartLog.i(TAG, "template is not support.");
                    templateDownloadMap.remove(materialsDownLoadUrlResp.getDownloadUrl());
                    return;
                }
                templateResourceData.setTemplateResourceList(list);
                templateDownloadMap.remove(materialsDownLoadUrlResp.getDownloadUrl());
                // In the asset phase the template is marked 100 percent. In the detail phase the
                // parsed detail goes to onGetDetailSuccess, which polls the queue and starts the
                // asset and material downloads.
                if (isDownloadDetail) {
                    progressMap.put(preloadTaskCutContent.getContentId(), 100);
                    SmartLog.i(TAG, "onDownloadSuccess templateResourcesProgress value is " + progressMap);
                    preloadTemplateListener.onGetTemplateAssetSuccess();
                } else {
                    preloadTemplateListener.onGetDetailSuccess(templateResourceData);
                }

                // The caller's listener receives the queue task itself, not the parsed response.
                listener.onDownloadSuccess(preloadTaskCutContent);
                // Resets progress to 0 for the detail phase, after onGetDetailSuccess has already
                // submitted the asset phase for this task.
                if (!isDownloadDetail) {
                    progressMap.put(preloadTaskCutContent.getContentId(), 0);
                }
                // Saves the task, including the localPath set by parseTemplateJSON. It then posts
                // the analytics event with the unpacked folder and the task's segments.
                materialsLocalDataManager.updateMaterialsCutContent(preloadTaskCutContent);
                TemplateBySegmentsManager.postEvent(event, new File(preloadTaskCutContent.getLocalPath()),
                    preloadTaskCutContent.getSegments(), true, 0L);
            }

            // Reads template.json for the property, then the project file named by its jsonUrl,
            // both relative to path. A missing file fails with code 14 through onDownloadFailed,
            // which counts as a retry, and so does a type other than 0 and 3.
            private void parseTemplateJSON(String path) {
                // Set first, so onDownloadSuccess and the database update see the unpacked folder.
                // The path stays set even when parsing then fails.
                preloadTaskCutContent.setLocalPath(path);
                String templateJson = path + File.separator + "template.json";
                String templateString = null;
                if (new File(templateJson).isFile() && new File(templateJson).exists()) {
                    templateString = FileUtil.readJsonFile(templateJson);
                }

                //模板数据的解析 template.json 通过TemplateResource进行封装
                TemplateResource templateResource = new TemplateResource();
                // An absent or empty template.json leaves templateString null or empty and leads
                // to the code 14 failure below.
                if (!TextUtils.isEmpty(templateString)) {
                    HVEDataTemplateProperty templateProperty =
                        new Gson().fromJson(templateString, HVEDataTemplateProperty.class);
                    templateResource.setTemplateProperty(templateProperty);

                    // jsonUrl names the project file relative to the unpacked folder; for example,
                    // jsonUrl project.json under path /x gives /x/project.json.
                    String projectPath = path + File.separator + templateProperty.getJsonUrl();
                    if (new File(projectPath).exists() && new File(projectPath).isFile()) {
                        String projectString = FileUtil.readJsonFile(projectPath);
                        HVEDataProject dataProject = new Gson().fromJson(projectString, HVEDataProject.class);
                        templateResource.setProject(dataProject);
                        // 判断是定制模板还是自定义模板
                        int templateType = templateProperty.getType();
                        // Type 3 has its assets' cloud ids blanked and type 0 is kept as read. Any
                        // other type fails with code 14 and counts as a retry.
                        if (templateType == 3) {
                            HVEDataProject hveDataProject = TemplateCloudDataUtils.setEmptyCloudIdToAsset(templateResource.getProject());
                            templateResource.setProject(hveDataProject);
                        } else if (templateType != 0) {
                                SmartLog.i(TAG, "template type is:" + templateProperty.getType(), " it is not support.");
                                onDownloadFailed(new MaterialsException("data error, template type is not support.", 14L));
                                return;
                        }

                        // params maps a type, as a string key such as "3", to an extra file name.
                        // Whether that file exists is only logged and does not change the result.
                        if (templateProperty.getParams() != null) {
                            String assetPath = path + File.separator + templateProperty.getParams().get(String.valueOf(templateProperty.getType()));
                            boolean fileExists = new File(assetPath).exists() && new File(assetPath).isFile();
                            if (fileExists) {
                                SmartLog.i(TAG,"template extra property path exit,  ", ". type is: " + templateProperty.getType());
                            } else {
                                SmartLog.i(TAG,"template property path is not exit,  ", ". type is: " + templateProperty.getType());
                            }
                        }
                    } else {
                        SmartLog.i(TAG,"project path is not exit.");
                        onDownloadFailed(new MaterialsException("data error, project path is not exit.", 14L));
                        return;
                    }
                } else {
                    SmartLog.i(TAG,"data error, templateProperty json is null");
                    onDownloadFailed(new MaterialsException("data error, templateProperty json is null", 14L));
                    return;
                }
                // The response carries exactly one resource, and updateDataProject first receives
                // its project together with the unpacked folder.
                TemplateResourceResp templateResourceResp = new TemplateResourceResp();
                TemplateCloudDataUtils.updateDataProject(templateResource.getProject(), path);
                List<TemplateResource> templateResourceList = new ArrayList<>();
                templateResourceList.add(templateResource);
                templateResourceResp.setTemplateResourceList(templateResourceList);
                try {
                    // Called directly on this listener, so success handling runs on the thread
                    // that delivered onDecompressionSuccess; an IOException is only logged.
                    onDownloadSuccess(templateResourceResp);
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onDecompressionSuccess(String path) {
                SmartLog.i(TAG,  "onDecompressionSuccess path value is : " + path);
                // parseTemplateJSON reports its own outcome and returns normally even after
                // calling onDownloadFailed, so the download count below is uploaded in both cases.
                parseTemplateJSON(path);
                MaterialsHianalyticsEvent materialsHianalyticsEvent =
                    new MaterialsHianalyticsEvent(preloadTaskCutContent.getContentId(),
                        0,
                        HVEApplication.getInstance().getLicenseId(), preloadTaskCutContent.getCategoryId(),
                        preloadTaskCutContent.getCategoryName(), preloadTaskCutContent.getContentName());
                MaterialsUploadNumUtils.uploadDownloadNum(materialsHianalyticsEvent, false);
            }

            @Override
            public void onDownloading(int progress) {
                SmartLog.d(TAG, "module onProgressUpdate progress value is : "
                    + progress + "; id:" + downloadEvent.getTemplateId()
                    + ", isDownloadDetail: "  + isDownloadDetail);
                // Only the asset phase records progress in progressMap; the detail phase download
                // is not tracked.
                if (isDownloadDetail) {
                    progressMap.put(preloadTaskCutContent.getContentId(), progress);
                }
            }

            @Override
            public void onDownloadExists(Object data) {

            }

            @Override
            public void onDownloadFailed(MaterialsException e) {
                SmartLog.i(TAG, "onDownloadFailed value is : " + e);
                // Clears the in-flight mark before retrying, so the next attempt's onStartDownload
                // can set it again.
                templateDownloadMap.remove(materialsDownLoadUrlResp.getDownloadUrl());
                // The post-increment compares the old count. The first three failures see 0, 1 and
                // 2 and retry; the fourth sees 3 and reports code 2 to the caller. At most four
                // attempts therefore run.
                if (retryTime[0]++ > 2) {
                    listener.onDownloadFailed(new MaterialsException("download resource fail", 2L));
                    // The analytics event carries no file and the error code of this last failure.
                    TemplateBySegmentsManager.postEvent(event, null, 0, false,
                        e.getMaterialErrorCode());
                    SmartLog.i(TAG, "retry three times, downloadfailed");
                    return;
                }
                // The retry reuses the same event and this same listener, so retryTime carries
                // over between attempts; the caller's listener hears of the final failure only.
                PreloadTemplateDownloadManager.this.downloadTemplate(downloadEvent, this, true);
            }

        }, true);
    }

    /**
     * Fills the event for one download. In the detail phase a project file URL, when present, is
     * used with its checksum, which is also stored on the task. Otherwise the package URL is used:
     * the task's checksum is replaced only by a non-empty response checksum, and the event takes
     * the task's checksum. Resource downloading is turned off and the template id is the content
     * id.
     */
    private void prepareDownloadTemplateEvent(DownloadTemplateEvent event, MaterialsDownLoadUrlResp resp,
        MaterialsCutContent content, boolean isDownloadDetail) {
        if (!isDownloadDetail && resp.getProjectFileInfo() != null
            && !TextUtils.isEmpty(resp.getProjectFileInfo().getUrl())) {
            event.setDownloadUrl(resp.getProjectFileInfo().getUrl());
            event.setChecksum(resp.getProjectFileInfo().getChecksum());
            content.setChecksum(resp.getProjectFileInfo().getChecksum());
        } else {
            event.setDownloadUrl(resp.getDownloadUrl());
            if (!TextUtils.isEmpty(resp.getChecksum())) {
                content.setChecksum(resp.getChecksum());
            }
            event.setChecksum(content.getChecksum());
        }
        event.setContext(AppContext.getContext());
        event.setDownloadResources(false);
        event.setTemplateId(content.getContentId());
        event.setEncryptionKey(resp.getEncryptionKey());
    }

    /**
     * Resolves where to download from, then hands off to initMaterialsDownLoadUrlResp. With no
     * network the listener fails at once with code -4. A task without a URL asks
     * MaterialsCloudDataManager for one; a task with a URL builds the response locally.
     */
    private void cloudDownloadData(MaterialsCutContent preloadTaskCutContent,
        MaterialsLocalDataManager materialsLocalDataManager, DownloadTemplateDetailListener templateDetailListener,
        boolean isDownloadDetail) {
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "has no network");
            templateDetailListener.onDownloadFailed(new MaterialsException("has no network", -4L));
            return;
        }
        final String downloadUrl = preloadTaskCutContent.getDownloadUrl();
        // A task with no code takes its content id as the code, before the URL request receives
        // the task.
        if (TextUtils.isEmpty(preloadTaskCutContent.getCode()) && !TextUtils.isEmpty(preloadTaskCutContent.getContentId())) {
            preloadTaskCutContent.setCode(preloadTaskCutContent.getContentId());
        }
        if (TextUtils.isEmpty(preloadTaskCutContent.getDownloadUrl())) {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl get.");
            // Both onFinish and onUpdate start a download when the result is a
            // MaterialsDownLoadUrlResp. Other results and the auth callbacks are ignored, and
            // onError reports code 2.
            MaterialsCloudDataManager.getDowLoadUrlByCouldSign(preloadTaskCutContent, false,
                new IMaterialsAuthCallBackListener() {
                    @Override
                    public void onFinish(Object result) {
                        SmartLog.i(TAG,"cloudDownloadData DownloadUrl get onFinish.");
                        if (result instanceof MaterialsDownLoadUrlResp) {
                            initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) result, preloadTaskCutContent, materialsLocalDataManager, templateDetailListener, isDownloadDetail);
                        }
                    }

                    @Override
                    public void onAuthFinish(Object result) {
                    }

                    @Override
                    public void onAuthError(Exception e) {
                    }

                    @Override
                    public void onUpdate(Object result) {
                        if (result instanceof MaterialsDownLoadUrlResp) {
                            initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) result, preloadTaskCutContent, materialsLocalDataManager, templateDetailListener, isDownloadDetail);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        SmartLog.e(TAG, e.getMessage());
                        templateDetailListener.onDownloadFailed(new MaterialsException("get url Fail", 2L));
                    }
                });
        } else {
            SmartLog.i(TAG, "cloudDownloadData DownloadUrl value is : " + downloadUrl);
            // Only the task's URL and encryption key are set on this locally built response.
            MaterialsDownLoadUrlResp materialsDownLoadUrlResp = new MaterialsDownLoadUrlResp();
            materialsDownLoadUrlResp.setDownloadUrl(downloadUrl);
            materialsDownLoadUrlResp.setEncryptionKey(preloadTaskCutContent.getEncryptionKey());
            initMaterialsDownLoadUrlResp(materialsDownLoadUrlResp, preloadTaskCutContent, materialsLocalDataManager, templateDetailListener, isDownloadDetail);
        }
    }

    /**
         * Download template, asset .zip file or asset file.
         * @param downloadTemplateEvent template info.
         * @param listener         download result listener.
         * @param isNeedCheck      是否需要检测文件的完整性。
         */
    private void downloadTemplate(DownloadTemplateEvent downloadTemplateEvent, TemplateDownloadListener listener,
        boolean isNeedCheck) {
        // A null listener ends the call with only a log, since no one can be told of the result.
        if (listener == null) {
            SmartLog.e(TAG, "downloadTemplate. listener is null.");
            return;
        }
        // An ill-formed URL fails with code 3 through the listener; for the preload listener this
        // counts as a retry.
        if (!verifyUrl(downloadTemplateEvent.getDownloadUrl())) {
            listener.onDownloadFailed(new MaterialsException("url is illegal.", 3L));
            return;
        }

        // 模版文件最终路径
        String destFileDir = getDestFileDir(downloadTemplateEvent);

        // 模版文件最终名字
        String destFileName = getDestFileName(downloadTemplateEvent);

        // 模版文件实际格式
        String formatStr = getFormatStr(downloadTemplateEvent);

        // Drops the leading dot. For example, a URL ending in /abc.zip gives formatStr ".zip",
        // fileFormat "zip" and destFileName "abc".
        String fileFormat = StringUtil.substring(formatStr, 1);

        // 模版文件下载时使用的格式
        String encryptionFormatStr = getEncryptionFormatStr(downloadTemplateEvent, formatStr);

        // The file is saved under the encryption extension when a key is set, while
        // templateResourceDispose still receives the real format. With a key, abc.zip is stored as
        // abc.kwve.
        PreloadDownloadUtil.download(downloadTemplateEvent.getContext(), downloadTemplateEvent.getDownloadUrl(),
            destFileDir,
            destFileName + encryptionFormatStr,
            new DownLoadEventListener() {
                // An existing file goes through the same templateResourceDispose call with the
                // same arguments as a fresh download, so a cached package is handled like a new
                // one.
                @Override
                public void onDownloadExists(File file) {
                    long startTime = System.currentTimeMillis();
                    TemplateCloudDataUtils.templateResourceDispose(fileFormat, formatStr, file, downloadTemplateEvent, listener, isNeedCheck);
                    SmartLog.i(TAG, "decompress material zip cost time:" + (System.currentTimeMillis() - startTime) + "ms");
                }

                @Override
                public void onCompleted(DownloadInfo downloadModel) {
                    File file = downloadModel.getFile();
                    long startTime = System.currentTimeMillis();
                    TemplateCloudDataUtils.templateResourceDispose(fileFormat, formatStr, file, downloadTemplateEvent, listener, isNeedCheck);
                    SmartLog.i(TAG, "decompress material zip cost time:" + (System.currentTimeMillis() - startTime) + "ms");
                }

                // Interruptions and errors both map to code 2.
                @Override
                public void onInterrupted(int errCode) {
                    listener.onDownloadFailed(new MaterialsException("download is interrupted, errorCode is: " + errCode, 2L));
                }

                @Override
                public void onProgressUpdate(int progress) {
                    listener.onDownloading(progress);
                }

                @Override
                public void onError(Exception e) {
                    listener.onDownloadFailed(new MaterialsException(e.getMessage(), 2L));
                }

            });
    }

    /**
     * Any non-empty encryption key switches the stored extension to .kwve; otherwise the URL's own
     * extension is kept.
     */
    private String getEncryptionFormatStr(DownloadTemplateEvent downloadTemplateEvent, String formatStr) {
        return StringUtil.isEmpty(downloadTemplateEvent.getEncryptionKey()) ? formatStr : ".kwve";
    }

    /**
     * Takes the text between the last slash and the last dot of the URL; for example, a URL ending
     * in /dir/abc.zip gives abc.
     */
    private String getDestFileName(DownloadTemplateEvent downloadTemplateEvent) {
        return StringUtil.substring(downloadTemplateEvent.getDownloadUrl(),
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("/") + 1,
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("."));
    }

    /**
     * Returns the URL from its last dot onward, dot included; for example, .zip.
     */
    private String getFormatStr(DownloadTemplateEvent downloadTemplateEvent) {
        return StringUtil.substring(downloadTemplateEvent.getDownloadUrl(),
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("."));
    }

    /**
     * Builds <files dir>/<application tag>content/<folder>, where the folder is the type-file
     * map's entry for key 13, or default when that entry is empty.
     */
    private String getDestFileDir(DownloadTemplateEvent downloadTemplateEvent) {
        HashMap<Integer, String> typeFileMap = DataConvert.getTypeFileMap();
        return downloadTemplateEvent.getContext().getFilesDir().toString()
            + File.separator + HVEApplication.getInstance().getTag() + "content" + File.separator
            + (TextUtils.isEmpty(typeFileMap.get(13)) ? "default"
            : typeFileMap.get(13));
    }

    /**
     * Downloads every material the project references, then polls the local database until all of
     * them are recorded. The listener receives a one-resource TemplateResourceResp wrapping the
     * project. A null project fails with code 14, no referenced materials succeeds at once, and no
     * network fails with code 20.
     */
    private void downloadResource(String templateId, DownloadTemplateResourcesEvent downloadTemplateEvent, DownloadTemplateDetailListener listener) {
        SmartLog.i(TAG, "downloadResource");
        if (listener == null) {
            SmartLog.e(TAG, "downloadResource. listener is null.");
            return;
        }
        long download_resource_start_time = System.currentTimeMillis();
        // Built before the checks, so the immediate success and the final success hand back the
        // same wrapper, whose single resource holds the event's project.
        TemplateResourceResp templateResourceResp = new TemplateResourceResp();
        List<TemplateResource> templateResourceList = new ArrayList<>();
        TemplateResource templateResource = new TemplateResource();
        templateResource.setProject(downloadTemplateEvent.getHveDataProject());
        templateResourceList.add(templateResource);
        templateResourceResp.setTemplateResourceList(templateResourceList);

        if (downloadTemplateEvent.getHveDataProject() == null) {
            SmartLog.i(TAG, "HveDataProject value is null.");
            listener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, HveDataProject is null", 14L));
            return;
        }
        final List<String> idList = HVEUtil.getDataProjectResourceId(downloadTemplateEvent.getHveDataProject());

        // With nothing to fetch, success is reported synchronously; for the preload resource
        // listener this starts the next queued task at once.
        if (idList.isEmpty()) {
            try {
                SmartLog.i(TAG, "has no download materials");
                listener.onDownloadSuccess(templateResourceResp);
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "has no network");
            listener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, network not connect", 20L));
            return;
        }
        SmartLog.i(TAG, "download materials, size is :" + idList.size() + ", detail: " + idList);
        // The start of the 30-second timeout that each polling tick checks.
        final long startTime = System.currentTimeMillis();
        TemplateCloudDataUtils.downloadDataProjectResource(idList, downloadTemplateEvent.getContext(),
            new TemplateCloudDataUtils.DownloadDataResourceListener() {
                @Override
                public void onStartDownload() {
                    // Polls every 500 ms after a 100 ms delay, counting which ids are already in
                    // the local database. Inside run(), timer.cancel() stops this polling task and
                    // the timer's thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Counts how many ids already exist locally. Progress is that share as
                            // a whole percent, clamped to 0 through 100; for example, 1 of 4 gives
                            // 25.
                            int downloadSize = TemplateCloudDataUtils.getMaterialsExitInDB(idList, downloadTemplateEvent.getContext());
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            numberFormat.setMaximumFractionDigits(0);
                            int progress = 0;
                            // idList is never empty here, because an empty list returned earlier.
                            // The branches that set 100 cover a zero size and an empty format
                            // result.
                            if (idList.size() != 0) {
                                String result = numberFormat.format((float) downloadSize / (float) idList.size() * 100);
                                if (!TextUtils.isEmpty(result)) {
                                    int temp = Integer.parseInt(result);
                                    if (temp >= 0) {
                                        progress = temp > 100 ? 100 : temp;
                                    }
                                } else {
                                    progress = 100;
                                }
                            } else {
                                progress = 100;
                            }
                            SmartLog.i(TAG, "getTemplateId and templateId value is : " + getTemplateId() + " and " + getTemplateId());
                            // Cancellation stops this timer and fails with code 10042003 before
                            // any progress is reported for this tick.
                            if (isCancel() || !TextUtils.isEmpty(getTemplateId())) {
                                if (isCancel()) {
                                    SmartLog.i(TAG, "preload downloadResource schedule cancel()");
                                    timer.cancel();
                                    listener.onDownloadFailed(new MaterialsException("DownloadResource is canceled", 10042003L));
                                    return;
                                }
                                TextUtils.isEmpty(templateId);
                            }
                            // Progress goes to the caller's listener from the timer thread on
                            // every tick.
                            listener.onDownloading(progress);
                            SmartLog.i(TAG, "idList value is : " + idList);
                            // Once every id is present, its paths are written into
                            // templateResource's project and the shared response is delivered. An
                            // IOException from either call is only logged, and the timer stops in
                            // both cases.
                            if (MaterialsLocalDataManager.isMaterialsExitInDB(idList)) {
                                try {
                                    TemplateCloudDataUtils.writeElementPathToProject(idList, templateResource, downloadTemplateEvent.getContext());
                                    SmartLog.i(TAG, "downloadResource success. cost time:" + (System.currentTimeMillis() - download_resource_start_time) + "ms");
                                    listener.onDownloadSuccess(templateResourceResp);
                                } catch (IOException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                }
                                timer.cancel();
                            } else {
                                SmartLog.i(TAG, "resource is loading.");
                                // The first tick more than 30 seconds after startTime gives the
                                // caller MaterialsException(4) and ends polling. Before then,
                                // missing materials are only logged.
                                if ((System.currentTimeMillis() - startTime) > 30 * 1000L) {
                                    SmartLog.e(TAG, "download resource timeout.");
                                    listener.onDownloadFailed(new MaterialsException(4));
                                    timer.cancel();
                                }
                            }
                        }
                    }, 100, 500);
                }

                @Override
                public void onFailDownload(String string) {
                    // A failure reported by the material download maps to code -1.
                    listener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, errorMessage is: " + string, -1L));
                }
            });
    }

    /**
     * Accepts only a whole string made of scheme characters, then ://, then no whitespace. A URL
     * without :// or containing a space fails.
     */
    private boolean verifyUrl(String url) {
        Pattern p = Pattern.compile("[a-zA-z]+://[^\\s]*");
        Matcher m = p.matcher(url);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads one file to destFileDir/destFileName and reports the DownloadInfo on completion.
     * The URL check matches downloadTemplate, and interruptions and errors fail with code 2. An
     * existing file produces no callback at all.
     */
    private void downloadCover(String url, String destFileDir, String destFileName, DownloadTemplateDetailListener finalListener) {
        if (finalListener == null) {
            SmartLog.e(TAG, "downloadCover. listener is null.");
            return;
        }
        if (!verifyUrl(url)) {
            SmartLog.e(TAG, "url is illegal.");
            finalListener.onDownloadFailed(new MaterialsException("url is illegal.", 3L));
            return;
        }

        PreloadDownloadUtil.download(AppContext.getContext(), url, destFileDir, destFileName,
            new DownLoadEventListener() {

                @Override
                public void onCompleted(DownloadInfo downloadModel) {
                    try {
                        finalListener.onDownloadSuccess(downloadModel);
                    } catch (IOException e) {
                        SmartLog.i(TAG, "downError；" + e.toString());
                    }
                }

                @Override
                public void onInterrupted(int errCode) {
                    SmartLog.e(TAG, "onInterrupted errorCode value is : " + errCode);
                    finalListener.onDownloadFailed(new MaterialsException("download is interrupted, errorCode is: " + errCode, 2L));
                }

                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.d(TAG, "onProgressUpdate progress value is : " + progress);
                    finalListener.onDownloading(progress);
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.e(TAG, "onError exception is : " + e);
                    finalListener.onDownloadFailed(new MaterialsException(e.getMessage(), 2L));
                }

                @Override
                public void onDownloadExists(File downloadModel) {

                }

            });
    }

    /**
     * Downloads the preview image into the task's local folder as cover.<extension>; for example,
     * a preview URL ending in .jpg gives cover.jpg. It needs a non-null task with non-empty
     * localPath, contentId and previewImageUrl; otherwise it only logs.
     */
    private void getTemplateCover(final MaterialsCutContent preloadTaskCutContent) {
        if (preloadTaskCutContent != null && !TextUtils.isEmpty(preloadTaskCutContent.getLocalPath())
            && !TextUtils.isEmpty(preloadTaskCutContent.getContentId()) && !TextUtils.isEmpty(preloadTaskCutContent.getPreviewImageUrl())) {
            String suffix = preloadTaskCutContent.getPreviewImageUrl().substring(
                preloadTaskCutContent.getPreviewImageUrl().lastIndexOf("."));
            // A bare trailing dot leaves an empty extension, so the file is named "cover.".
            String fileSuffix = suffix.length() > 1 ? suffix.substring(1) : "";
            downloadCover(preloadTaskCutContent.getPreviewImageUrl(), preloadTaskCutContent.getLocalPath(),
                "cover." + fileSuffix, new DownloadTemplateDetailListener() {
                    @Override
                    public void onDownloading(int progress) {
                        SmartLog.d(TAG, "downloadCover onProgress: " + progress);
                    }

                    @Override
                    public void onDownloadSuccess(Object data) throws IOException {
                        if (!(data instanceof DownloadInfo)) {
                            SmartLog.e(TAG, "download error, not cover");
                            return;
                        }
                        final DownloadInfo downloadInfo = (DownloadInfo) data;
                        final File file = downloadInfo.getFile();
                        // On success, the task's preview URL is replaced by the file's canonical
                        // local path and the task is saved through a new
                        // MaterialsLocalDataManager.
                        preloadTaskCutContent.setPreviewImageUrl(file.getCanonicalPath());
                        MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
                        localDataManager.updateMaterialsCutContent(preloadTaskCutContent);
                    }

                    // A failed cover download only logs, and the preload goes on.
                    @Override
                    public void onDownloadFailed(MaterialsException e) {
                        SmartLog.i(TAG, "downloadCover failed.");
                    }
                });
        } else {
            SmartLog.e(TAG, "coverurl is null, can not download");
        }
    }

    /**
         *
         * @param preloadTaskCutContent     Data that needs to be preloaded.
         * @param downloadTemplateListener  get template detail data listener.
         * @param isDownloadDetail          true: download template asset; false: get template detail.
         */
    private void getTemplateDetail(MaterialsCutContent preloadTaskCutContent,
        final DownloadTemplateDetailListener downloadTemplateListener, boolean isDownloadDetail) {
        // Either serves the template from its local copy or falls back to cloudDownloadData. The
        // local copy is used only when it exists for the phase, parses into at least one resource,
        // and its stored update time matches the task's whenever both are set.
        TemplateManager templateManager = TemplateManager.getInstance();
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        // The stored record supplies localPath and the update time that the passed task's update
        // time is compared with below.
        MaterialsCutContent materialsCutContentUpdate = materialsLocalDataManager.queryMaterialsCutContentById(
            preloadTaskCutContent.getContentId());
        String localPath = materialsCutContentUpdate.getLocalPath();

        // The asset phase needs a cover URL and returns without downloading anything when it is
        // empty; otherwise the cover download starts before the asset check.
        if (isDownloadDetail) {
            if (TextUtils.isEmpty(preloadTaskCutContent.getCoverUrl())) {
                SmartLog.e(TAG, "coverurl is null, can not download");
                return;
            }
            getTemplateCover(preloadTaskCutContent);
        }
        // In the detail phase the local copy counts when the stored path exists. In the asset
        // phase it counts when TemplateManager.isExitAsset accepts the path, so an existing folder
        // that isExitAsset rejects still goes to the cloud.
        boolean materialDownloaded = !isDownloadDetail && !TextUtils.isEmpty(localPath) && new File(localPath).exists();
        if (!materialDownloaded) {
            materialDownloaded = isDownloadDetail && templateManager.isExitAsset(localPath);
        }
        if (!materialDownloaded) {
            SmartLog.i(TAG, "localPath is empty then cloudDownloadData start.");
            cloudDownloadData(preloadTaskCutContent, materialsLocalDataManager, downloadTemplateListener,
                isDownloadDetail);
            return;
        }

        // A null or empty local result is fetched again from the cloud.
        TemplateResourceData templateResourceData = templateManager.localPathJson(
            preloadTaskCutContent, localPath);
        if (templateResourceData == null || templateResourceData.getTemplateResourceList() == null
            || templateResourceData.getTemplateResourceList().size() <= 0) {
            SmartLog.i(TAG, "something is wrong when get local template.");
            cloudDownloadData(preloadTaskCutContent, materialsLocalDataManager, downloadTemplateListener,
                isDownloadDetail);
            return;
        }

        String currUpdateTime = preloadTaskCutContent.getUpdateTime();
        String dbUpdateTime = materialsCutContentUpdate.getUpdateTime();
        // A differing update time forces a new download; an empty time on either side skips the
        // comparison.
        if (!StringUtil.isEmpty(dbUpdateTime) && !StringUtil.isEmpty(currUpdateTime)) {
            if (!dbUpdateTime.equals(currUpdateTime)) {
                SmartLog.i(TAG, "[getTemplateDetail] The local template " +
                    "needs to be updated because the cloud template has been updated.");
                cloudDownloadData(preloadTaskCutContent, materialsLocalDataManager, downloadTemplateListener,
                    isDownloadDetail);
                return;
            }
        }

        boolean isTemplateSupport = templateManager.isTemplateSupport(templateResourceData.getTemplateResourceList().get(0));
        // An unsupported local template ends the phase with no callback and no database update.
        if (!isTemplateSupport) {
            SmartLog.i(TAG, "current version is not support the template.");
            return;
        }
        templateResourceData.setTemplateResourceList(templateResourceData.getTemplateResourceList());
        // Same hand-off as the download path: the detail phase calls onGetDetailSuccess, and the
        // asset phase sets 100 percent and reports the task.
        if (!isDownloadDetail) {
            preloadTemplateListener.onGetDetailSuccess(templateResourceData);
        } else {
            progressMap.put(preloadTaskCutContent.getContentId(), 100);
            SmartLog.i(TAG, "templateResourcesProgress value is " + progressMap);
            try {
                downloadTemplateListener.onDownloadSuccess(preloadTaskCutContent);
                preloadTemplateListener.onGetTemplateAssetSuccess();
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
        // Saves the passed task back through MaterialsLocalDataManager, as the download path does.
        materialsLocalDataManager.updateMaterialsCutContent(preloadTaskCutContent);
    }

    /**
         * Save the currently uploaded preparation task list.
         *
         * keywordIndex Matching keyword index.
         * preloadTaskList  preload task list.
         */
    private synchronized void preparePreloadTaskImpl(int keywordIndex, List<MaterialsCutContent> preloadTaskList) {
        // Queue changes go through the strategy while holding this manager's lock.
        preloadTemplateStrategy.preparePreloadQueue(keywordIndex, preloadTaskList, preloadTaskQueue);
    }

    /**
         * start a preload task
         */
    public void startPreloadTask() {
        // Clearing the cancel flag here lets a stopped preload resume on a later call.
        setCancel(false);
        setTemplateId("");
        if (isQueueNullOrEmpty()) {
            SmartLog.i(TAG, "preloadTask queue is null.");
            return;
        }
        // The task is only peeked here; onGetDetailSuccess polls it once the detail is ready.
        MaterialsCutContent materialsCutContent = peekNextPreloadTask();
        if (materialsCutContent != null) {
            SmartLog.i(TAG, "preloadTemplate --> initTemplateResourceLiveData(false)");
            // Runs on the caller's thread. The detail phase reports through
            // preloadTemplateListener, not through the no-op listener passed here.
            getTemplateDetail(materialsCutContent, downloadTemplateDetailListener, false);
        }
    }

    private synchronized void stopAndRemoveAllPreloadTaskImpl() {
        // Stops running downloads first, then sets the flag that pending callbacks and the timer
        // check, then hands the queue to the strategy to stop and remove its tasks.
        PreloadDownloadUtil.destroyDownLoadTask();
        setCancel(true);
        preloadTemplateStrategy.stopAndRemoveAllPreloadTask(preloadTaskQueue);
    }

    /**
     * Stop and remove all current preloading tasks.
     */
    public void stopAndRemoveAllPreloadTask() {
        SmartLog.i(TAG, "stopAndRemoveAllPreloadTask");
        stopAndRemoveAllPreloadTaskImpl();
    }

    /**
     * A no-op listener passed to getTemplateDetail in both phases; progress and success are
     * tracked through progressMap and preloadTemplateListener instead.
     */
    public DownloadTemplateDetailListener downloadTemplateDetailListener =
        new DownloadTemplateDetailListener() {
            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadSuccess(Object data) throws IOException {

            }

            @Override
            public void onDownloadFailed(MaterialsException e) {

            }
        };

    /**
         * Starts the next preload task once the resources are downloaded.
         */
    public DownloadTemplateDetailListener downloadTemplateResourceListener =
        new DownloadTemplateDetailListener() {
            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadSuccess(Object data) throws IOException {
                // Called by downloadResource when every material is local or none were needed. A
                // cancelled preload stops here; otherwise startPreloadTask runs on whichever
                // thread delivered success, such as the polling timer thread.
                if (isCancel()) {
                    SmartLog.i(TAG, "preload task suceess, but preload cancel. Do not start NEXT preload task.");
                    return;
                }
                MaterialsCutContent materialsCutContentNext = peekNextPreloadTask();
                if (materialsCutContentNext != null) {
                    PreloadTemplateDownloadManager.this.startPreloadTask();
                }
            }

            // A material failure, timeout or cancel does nothing here, so the chain stops at this
            // task.
            @Override
            public void onDownloadFailed(MaterialsException e) {

            }
        };

    /**
     * These accessors share the manager's lock with preparePreloadTaskImpl and
     * stopAndRemoveAllPreloadTaskImpl, so queue reads never overlap queue changes.
     */
    private synchronized MaterialsCutContent peekNextPreloadTask() {
        return preloadTemplateStrategy.peekNextPreloadTask(preloadTaskQueue);
    }

    private synchronized MaterialsCutContent pollNextPreloadTask() {
        return preloadTemplateStrategy.pollNextPreloadTask(preloadTaskQueue, null);
    }

    private synchronized boolean isQueueNullOrEmpty() {
        return preloadTaskQueue == null || preloadTaskQueue.isEmpty();
    }

    private synchronized void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    private synchronized boolean isCancel() {
        return isCancel;
    }

    /**
     * Never returns null; a null or empty id reads as an empty string.
     */
    private String getTemplateId() {
        return TextUtils.isEmpty(mTemplateId) ? "" : mTemplateId;
    }

    private void setTemplateId(String templateId) {
        this.mTemplateId = templateId;
    }

    /**
         * Interface for callback information of template download.
         */
    public interface DownloadTemplateDetailListener {
        /**
                 * download template progress listener.
                 *
                 * int  download progress, format:85
                 */
        void onDownloading(int progress);

        /**
                 * download template success listener.
                 *
                 * data download result.
                 */
        void onDownloadSuccess(Object data) throws IOException;

        /**
                 * download template failed listener.
                 *
                 * e failure cause.
                 */
        void onDownloadFailed(MaterialsException e);
    }

    /**
         * Interface for obtaining template details
         */
    public interface PreloadTemplateListener {
        /**
                 * Success in obtaining information about a template
         */
        void onGetDetailSuccess(Object detail);

        /**
                 * Interface for obtaining template resources
         */
        void onGetTemplateAssetSuccess();

        /**
                 * Failed to obtain information about a template.
         */
        void onPreloadFailed();

        /**
                 * Resource succeeded
         */
        void onGetResourceSuccess();
    }

    /**
     * Ignores a null or empty list; otherwise the strategy places the tasks in the queue using
     * keywordIndex. It does not start a preload, so startPreloadTask must follow.
     */
    public void preparePreloadTask(int keywordIndex, List<MaterialsCutContent> preloadTaskList) {
        if (preloadTaskList == null || preloadTaskList.isEmpty()) {
            return;
        }
        preparePreloadTaskImpl(keywordIndex, preloadTaskList);
    }

}
