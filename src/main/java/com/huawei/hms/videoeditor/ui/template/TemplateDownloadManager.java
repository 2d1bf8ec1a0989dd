/*
 * Downloads templates, template covers and shared videos through DownloadUtil, reports progress
 * and results to a TemplateDownloadListener, and prunes old downloaded templates once the local
 * count reaches a cap. Each download entry point checks the URL first, uses a no-op listener when
 * none is given, and turns download errors and interruptions into MaterialsException failures.
 * Resource downloads for a template project are handed to TemplateCloudDataUtils, and a Timer then
 * polls the local database until every resource id is present, the wait times out or the download
 * is cancelled. Callers and those polling timers share a static cancel flag and the current
 * template id, and setting either after a download starts is what stops a stale poll. Pruning runs
 * on a background thread, sorts templates by file modification time and deletes the oldest unused
 * ones.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.cache.CacheManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template Download Manager
 */
@KeepOriginal
public class TemplateDownloadManager {
    private static final String TAG = "TDownloadManager";

    /**
     * Age in days a template file must exceed before pruning may delete it; isOverCriticalTime
     * converts it to milliseconds.
     */
    private static final int DELETE_TEMPLATE_OVER_DAY = 15;

    /**
     * Template count at which pruning starts; deleteOverLimitTemplates returns early below it.
     */
    private static final int MAX_DOWNLOAD_TEMPLATE_COUNT = 200;

    /**
     * Extra amount added to the overflow when doDeleteAction computes how many templates to
     * delete, so a pass frees room below the cap; it is used as an absolute count there.
     */
    private static final int DELETE_TEMPLATE_PERCENTAGE = 40;

    /**
     * Shared with the polling timers in startTimeTask: once true, a running poll stops at its next
     * tick if a current template id is set. It stays true until setCancel(false) is called.
     */
    private static boolean isCancel;

    /**
     * Template the caller currently wants. A polling timer started for a different non-empty
     * template id cancels itself. It is read through getTemplateId, which turns null into an empty
     * string.
     */
    private static String mTemplateId;

    /**
     * Cancel the downloading task.
     */
    public static void cancelDownLoadTask() {
        SmartLog.d(TAG, "[cancelDownLoadTask]");
        // Clears DownloadUtil's cache before raising the flag. Inside this class the flag is read
        // only by the resource polling timers.
        DownloadUtil.clearDownloadCache();
        setCancel(true);
    }

    /**
     * Deletes old templates in a background thread when the local template count reaches the limit.
     */
    public static synchronized void deleteTemplateIfNeed() {
        SmartLog.i(TAG, "[doDeleteAction] deleteTemplateIfNeed");
        // Returns as soon as the task is submitted, so the synchronized lock covers only the
        // submission and not the deletion itself.
        ThreadPoolUtil.backgroundSubmit(TemplateDownloadManager::runDeleteTemplateTask);
    }

    /**
     * delete template item in a background thread
     */
    private static synchronized void doDeleteAction(MaterialsLocalDataManager localDataManager, List<MaterialsCutContent> templateList, List<String> idtCacheItems) {
        if (templateList == null || templateList.isEmpty()) {
            SmartLog.w(TAG, "[doDeleteAction] templateList is null or isEmpty return");
            return;
        }
        // Without the list of independent cached template paths no item can be checked against
        // drafts, so the pass posts analytics event 1271 and deletes nothing.
        if (idtCacheItems == null || idtCacheItems.isEmpty()) {
            HianalyticsEvent10000.postEvent(1271L);
            SmartLog.w(TAG, "[doDeleteAction] idtCacheItems is null or isEmpty return");
            return;
        }
        // The deletion quota is the overflow above the cap plus 40. For example, 230 templates
        // give 40 + 230 - 200 = 70. The caller only gets here with at least 200 templates, so the
        // quota is at least 40.
        int needDeleteCount = DELETE_TEMPLATE_PERCENTAGE + templateList.size() - MAX_DOWNLOAD_TEMPLATE_COUNT;
        int hasDeleteCount = 0;
        SmartLog.i(TAG, "[doDeleteAction] needDeleteCount: " + needDeleteCount);
        // Iterates a copy that the caller has already sorted oldest first. The oldest eligible
        // templates are therefore deleted first, and the quota check ends the loop early.
        for (MaterialsCutContent mcc : new ArrayList<>(templateList)) {
            if (hasDeleteCount >= needDeleteCount) {
                break;
            }
            // Templates that a highlight project refers to, or that the draft check matches, are
            // kept and do not count toward the quota.
            if (isUsedByDraft(idtCacheItems, mcc.getLocalPath()) || isUsedByMoment(mcc.getContentId())) {
                continue;
            }
            // Only files modified more than 15 days ago are deleted; newer ones are skipped even
            // when the quota is not yet met.
            if (isOverCriticalTime(mcc)) {
                localDataManager.deleteMaterialsCutContent(mcc.getContentId(), true);
                hasDeleteCount++;
            }
        }
        // Posts analytics event 1272 when too few templates were both old and unused to meet the
        // quota.
        if (hasDeleteCount < needDeleteCount) {
            HianalyticsEvent10000.postEvent(1272L);
            SmartLog.w(TAG, "[doDeleteAction] hasDeleteCount: " + hasDeleteCount);
        }
    }

    /**
     * Returns the file's last-modified time in epoch milliseconds, or -1 when the content is null,
     * its path is empty or the attribute read fails. A -1 sorts such templates first and makes
     * isOverCriticalTime treat them as old.
     */
    private static long getLastModifiedTime(MaterialsCutContent content) {
        if (content == null || StringUtil.isEmpty(content.getLocalPath())) {
            return -1L;
        }
        try {
            return Files.readAttributes(Paths.get(content.getLocalPath()), BasicFileAttributes.class).lastModifiedTime().toMillis();
        } catch (IOException e) {
            SmartLog.e(TAG, "getLastModifiedTime error : " + e.getMessage());
            return -1L;
        }
    }

    private static boolean isUsedByDraft(List<String> idtCacheItems, String localPath) {
        if (idtCacheItems.isEmpty()) {
            return false;
        }
        if (StringUtil.isEmpty(localPath)) {
            return false;
        }
        if (idtCacheItems.contains(localPath)) {
            return false;
        }
        return true;
    }

    /**
     * Loads the highlight projects anew on each call, so one pruning pass reads them once per
     * candidate template. A template counts as in use when any project's template name key equals
     * its content id.
     */
    private static boolean isUsedByMoment(String contentId) {
        List<AutoTemplateProjectInfo> autoTemplateProjectInfoArray = TemplateUtils.getHighLightProjects(HVEApplication.getInstance().getAppContext());
        if (autoTemplateProjectInfoArray.isEmpty()) {
            return false;
        }
        for (AutoTemplateProjectInfo info : autoTemplateProjectInfoArray) {
            if (contentId.equals(info.getTemplateNameKey())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOverCriticalTime(MaterialsCutContent mcc) {
        // The threshold is now minus 15 days in milliseconds (15 * 86,400,000 = 1,296,000,000).
        // The 24L keeps the product in long arithmetic.
        return getLastModifiedTime(mcc) < System.currentTimeMillis() - DELETE_TEMPLATE_OVER_DAY * 24L * 60 * 60 * 1000;
    }

    /**
     * delete over limit templates,execute this method in a background thread.
     */
    private static void deleteOverLimitTemplates() {
        MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
        // Type 13 is the same key that downloadTemplate uses to choose the template directory.
        List<MaterialsCutContent> materialsList = localDataManager.queryMaterialsByType(13);
        if (materialsList.size() < MAX_DOWNLOAD_TEMPLATE_COUNT) {
            return;
        }
        // Sorts ascending by modification time, so the oldest files, and those whose time could
        // not be read (-1), come first. The comparator reads file attributes on every comparison.
        Collections.sort(materialsList, new Comparator<MaterialsCutContent>() {
            @Override
            public int compare(MaterialsCutContent mcc1, MaterialsCutContent mcc2) {
                long file1Laster = getLastModifiedTime(mcc1);
                long file2Laster = getLastModifiedTime(mcc2);
                return Long.compare(file1Laster, file2Laster);
            }
        });
        Context context = HVEApplication.getInstance().getAppContext();
        // Root under the app's files directory that CacheManager scans for independent template
        // paths; the scan's duration is logged.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "content" + File.separator + "template";
        long startTime = System.currentTimeMillis();
        List<String> idtCacheItem = CacheManager.getInstance().getIndependentTemplates("template", path);
        SmartLog.d(TAG, "[deleteTemplateIfNeed] templateRootDir check cost: " + (System.currentTimeMillis() - startTime));
        doDeleteAction(localDataManager, materialsList, idtCacheItem);
    }

    /**
     * Download video templates to local storage.
     *
     * @param context  Application context
     * @param url The url
     * @param listener Monitoring of template downloads.
     */
    public static void downLoadVideo(Context context, String url, TemplateDownloadListener listener) {
        // A null listener is replaced by a no-op one, so the callbacks below need no null checks.
        TemplateDownloadListener finalListener = listener == null ? createTemplateDownLister() : listener;
        // A malformed URL fails with code 3, while download errors and interruptions fail with
        // code 2.
        if (!verifyUrl(url)) {
            SmartLog.e(TAG, "url is illegal.");
            finalListener.onDownloadFailed(new MaterialsException("url is illegal.", 3L));
            return;
        }
        // Saves to a VideoEditor folder in the public Pictures directory, with a name made of
        // petal_template_, a yyyyMMdd_HHmmss timestamp of the current time and .mp4.
        DownloadUtil.download(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + "VideoEditor",
                "petal_template_" + TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4",
                new DownLoadEventListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                        finalListener.onDownloading(progress);
                    }

                    @Override
                    public void onCompleted(DownloadInfo downloadInfo) {
                        // An IOException thrown by the listener is logged and is not reported as a
                        // failure.
                        try {
                            finalListener.onDownloadSuccess(downloadInfo);
                        } catch (IOException e) {
                            SmartLog.i(TAG, "downError；" + e.toString());
                        }
                    }

                    // A file that already exists produces no callback to the listener.
                    @Override
                    public void onDownloadExists(File file) {
                    }

                    @Override
                    public void onError(Exception e) {
                        SmartLog.i(TAG, "onError exception is : " + e.getMessage());
                        finalListener.onDownloadFailed(new MaterialsException(e.getMessage(), 2L));
                    }

                    @Override
                    public void onInterrupted(int errorCode) {
                        SmartLog.i(TAG, "onInterrupted errorCode value is : " + errorCode);
                        finalListener.onDownloadFailed(new MaterialsException("download is interrupted, errorCode is: "
                                + errorCode, 2L));
                    }
                });
    }

    /**
     * downloadTemplate
     *
     * @param downloadTemplateEvent downloadTemplateEvent
     * @param listener listener
     * @param isNeedCheckSign isNeedCheckSign
     */
    public static void downloadTemplate(DownloadTemplateEvent downloadTemplateEvent, TemplateDownloadListener listener,
        boolean isNeedCheckSign) {
        TemplateDownloadListener finalListener = listener == null ? createTemplateDownLister() : listener;
        if (!verifyUrl(downloadTemplateEvent.getDownloadUrl())) {
            SmartLog.e(TAG, "url is illegal.");
            finalListener.onDownloadFailed(new MaterialsException("url is illegal.", 3L));
            return;
        }
        HashMap<Integer, String> map = DataConvert.getTypeFileMap();
        // The directory is the files dir, then the application tag, then content, then the name
        // mapped to type 13, or default when that mapping is empty. The tag is joined directly
        // before content with no separator.
        String localTemplatePath = downloadTemplateEvent.getContext().getFilesDir() + File.separator
            + HVEApplication.getInstance().getTag()
            + "content" + File.separator + (TextUtils.isEmpty(map.get(13))
            ? "default" : map.get(13));
        // For a URL ending in .../tpl_1.zip, fileName is tpl_1, fileSuffix is .zip and
        // extractDownPath is zip. All three depend on the last slash and the last dot of the whole
        // URL.
        String fileName = StringUtil.substring(downloadTemplateEvent.getDownloadUrl(),
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("/") + 1,
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("."));
        String fileSuffix = StringUtil.substring(downloadTemplateEvent.getDownloadUrl(),
            downloadTemplateEvent.getDownloadUrl().lastIndexOf("."));
        String extractDownPath = StringUtil.substring(fileSuffix, 1);
        String saveName = fileName + fileSuffix;
        // When the encryption key is non-empty, the file is saved with the .kwve extension instead
        // of the URL's suffix, for example tpl_1.kwve.
        if (!StringUtil.isEmpty(downloadTemplateEvent.getEncryptionKey())) {
            saveName = fileName + ".kwve";
        }
        DownloadUtil.download(downloadTemplateEvent.getDownloadUrl(), localTemplatePath, saveName,
            new DownLoadEventListener() {
                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                    finalListener.onDownloading(progress);
                }

                @Override
                public void onCompleted(DownloadInfo downloadInfo) {
                    // templateResourceDispose receives the listener and handles unpacking,
                    // signature checking and result reporting. The logged time covers only that
                    // call.
                    File file = downloadInfo.getFile();
                    long downloadTime = System.currentTimeMillis();
                    TemplateCloudDataUtils.templateResourceDispose(extractDownPath, fileSuffix,
                        file, downloadTemplateEvent, finalListener, isNeedCheckSign);
                    long costTime = System.currentTimeMillis() - downloadTime;
                    SmartLog.i(TAG, "decompress material zip cost time:" + costTime + "ms");
                }

                // A file already on disk is processed exactly like a fresh download, so a repeat
                // request still unpacks it and reports through the listener.
                @Override
                public void onDownloadExists(File file) {
                    long downloadTime = System.currentTimeMillis();
                    TemplateCloudDataUtils.templateResourceDispose(extractDownPath, fileSuffix,
                        file, downloadTemplateEvent, finalListener, isNeedCheckSign);
                    long costTime = System.currentTimeMillis() - downloadTime;
                    SmartLog.i(TAG, "decompress material zip cost time:" + costTime + "ms");
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.i(TAG, "onError exception is : " + e.getMessage());
                    finalListener.onDownloadFailed(new MaterialsException(e.getMessage(),
                        2L));
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.i(TAG, "onInterrupted errorCode value is : " + errorCode);
                    finalListener.onDownloadFailed(new MaterialsException("download is interrupted, errorCode is: "
                        + errorCode, 2L));
                }
            });
    }

    /**
     * Download a template cover
     *
     * @param downloadUrl The url
     * @param dirPath Save dir
     * @param fileName Save file name
     * @param listener Download status listener
     */
    public static void downloadCover(String downloadUrl, String dirPath, String fileName,
        TemplateDownloadListener listener) {
        TemplateDownloadListener finalListener = listener == null ? createTemplateDownLister() : listener;
        if (!verifyUrl(downloadUrl)) {
            SmartLog.e(TAG, "url is illegal.");
            finalListener.onDownloadFailed(new MaterialsException("url is illegal.", 3L));
            return;
        }
        DownloadUtil.download(downloadUrl, dirPath, fileName,
            new DownLoadEventListener() {
                @Override
                public void onProgressUpdate(int progress) {
                    SmartLog.i(TAG, "onProgressUpdate progress value is : " + progress);
                    finalListener.onDownloading(progress);
                }

                @Override
                public void onCompleted(DownloadInfo downloadInfo) {
                    try {
                        finalListener.onDownloadSuccess(downloadInfo);
                    } catch (IOException e) {
                        SmartLog.i(TAG, "downError；" + e.toString());
                    }
                }

                // Unlike downloadTemplate, a cover already on disk triggers no listener callback.
                @Override
                public void onDownloadExists(File file) {
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.i(TAG, "onError exception is : " + e.getMessage());
                    finalListener.onDownloadFailed(new MaterialsException(e.getMessage(),
                        2L));
                }

                @Override
                public void onInterrupted(int errorCode) {
                    SmartLog.i(TAG, "onInterrupted errorCode value is : " + errorCode);
                    finalListener.onDownloadFailed(new MaterialsException("download is interrupted, errorCode is: "
                        + errorCode, 2L));
                }
            });
    }

    /**
     * Determine whether the address is legal
     *
     * @param url The url
     * @return true or false。
     */
    public static boolean verifyUrl(String url) {
        Pattern URL_PATTERN = Pattern.compile("[a-zA-z]+://[^\\s]*");
        Matcher matcher = URL_PATTERN.matcher(url);
        return matcher.matches();
    }

    /**
     * run delete template task
     */
    public static void runDeleteTemplateTask() {
        // Runs the pruning on the calling thread; deleteTemplateIfNeed submits this to a
        // background thread.
        deleteOverLimitTemplates();
    }

    /**
     * download template item resource
     *
     * @param templateId templateId
     * @param downloadTemplateResourcesEvent downloadTemplateResourcesEvent
     * @param listener listener
     */
    public static void downloadResource(String templateId, DownloadTemplateResourcesEvent downloadTemplateResourcesEvent,
        TemplateDownloadListener listener) {
        SmartLog.i(TAG, "downloadResource");
        if (listener == null) {
            SmartLog.w(TAG, "[downloadResource] listener is null");
            listener = createTemplateDownLister();
        }
        TemplateDownloadListener finalListener = listener;
        long downloadTemplateResourceStartTime = System.currentTimeMillis();
        // onStartDownload fires before any checks, so a listener sees a start even for a request
        // that fails immediately.
        finalListener.onStartDownload();
        // The response wraps one TemplateResource holding the event's project. startTimeTask later
        // fills that same object with element paths and passes the response to onDownloadSuccess.
        TemplateResourceResp templateResourceResp = new TemplateResourceResp();
        List<TemplateResource> templateResources = new ArrayList<>();
        TemplateResource templateResource = new TemplateResource();
        templateResource.setProject(downloadTemplateResourcesEvent.getHveDataProject());
        templateResources.add(templateResource);
        templateResourceResp.setTemplateResourceList(templateResources);
        // A null project fails with code 14, and the response built above is discarded.
        if (downloadTemplateResourcesEvent.getHveDataProject() == null) {
            SmartLog.i(TAG, "HveDataProject value is null.");
            finalListener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, HveDataProject is null",
                    14L));
            return;
        }
        List<String> idList = HVEUtil.getDataProjectResourceId(downloadTemplateResourcesEvent.getHveDataProject());
        // No resource ids means there is nothing to fetch, so success is reported at once with the
        // project as given.
        if (idList.isEmpty()) {
            try {
                SmartLog.i(TAG, "has no download materials");
                finalListener.onDownloadSuccess(templateResourceResp);
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
            }
            return;
        }
        // When offline, the template's locally stored cut content is returned instead of the
        // response, but only if its local path still exists; otherwise the failure uses code 20.
        // onDownloadSuccess can therefore receive either of two result types.
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "has no network");
            MaterialsCutContent materialsCutContent = new MaterialsLocalDataManager().queryMaterialsCutContentById(templateId);
            if (materialsCutContent == null || !FileUtil.isPathExist(materialsCutContent.getLocalPath())) {
                SmartLog.i(TAG, "has no network : listener.onDownloadFailed");
                finalListener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, network not connect",
                    20L));
                return;
            }
            try {
                SmartLog.i(TAG, "has no network : listener.onDownloadSuccess");
                finalListener.onDownloadSuccess(materialsCutContent);
            } catch (IOException e) {
                SmartLog.e(TAG, "no network: " + e.getMessage());
            }
            return;
        }
        SmartLog.i(TAG, "download materials, size is :" + idList.size() + ", detail: " + idList);
        // When online, TemplateCloudDataUtils fetches the resources. Its start callback launches
        // the polling timer through TemplateDownloadDataResourceListener, and its failure callback
        // reports code -1.
        TemplateCloudDataUtils.downloadDataProjectResource(idList, downloadTemplateResourcesEvent.getContext(),
            new TemplateDownloadDataResourceListener(downloadTemplateResourceStartTime, templateResourceResp, idList,
                templateResource, templateId, downloadTemplateResourcesEvent, finalListener));
    }

    /**
     * No-op listener used whenever a caller passes null.
     */
    private static TemplateDownloadListener createTemplateDownLister() {
        return new TemplateDownloadListener() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onDownloadSuccess(Object result) throws IOException {
            }

            @Override
            public void onDownloadFailed(MaterialsException exception) {
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadExists(Object result) {
            }

            @Override
            public void onDecompressionSuccess(String path) {
            }
        };
    }

    /**
     * Polls on a java.util.Timer thread, first after 100 ms and then every 500 ms, so listener
     * callbacks arrive off the calling thread. Each tick reports progress, then ends the timer on
     * success, after more than 30 seconds without all resources, or on cancellation.
     */
    private static void startTimeTask(long downloadTemplateResourceStartTime,
        TemplateResourceResp templateResourceResp, List<String> idList, TemplateResource templateResource,
        String templateId, DownloadTemplateResourcesEvent downloadTemplateResourcesEvent,
        TemplateDownloadListener finalListener) {

        long timeStart = System.currentTimeMillis();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Progress is the share of ids already in the database, rounded to a whole
                // percent; for example, 3 of 4 gives 0.75 * 100 = 75.
                int mExitMaterials = TemplateCloudDataUtils.getMaterialsExitInDB(idList, downloadTemplateResourcesEvent.getContext());

                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(0);
                // An empty id list counts as fully downloaded.
                String result = "100";
                if (idList.size() != 0) {
                    result = numberFormat.format((float) mExitMaterials / (float) idList.size() * 100);
                }
                // The value is clamped to 0..100, and an empty formatted result is treated as
                // finished.
                int percent = 0;
                if (!TextUtils.isEmpty(result)) {
                    percent = Integer.parseInt(result);
                    percent = percent < 0 ? 0 : percent;
                    percent = percent > 100 ? 100 : percent;
                } else {
                    percent = 100;
                }
                SmartLog.i(TAG, "getTemplateId and templateId value is : " + getTemplateId() + " and " + templateId);
                // Cancellation is checked only when a current template id is set. A raised cancel
                // flag, or a different requested template, then stops the timer with no further
                // listener callback.
                if (!TextUtils.isEmpty(getTemplateId())) {
                    SmartLog.i(TAG, "schedule isCancel()：" + isCancel());
                    if (isCancel() || (!TextUtils.isEmpty(templateId) && !getTemplateId().equals(templateId))) {
                        SmartLog.i(TAG, "schedule cancel()");
                        timer.cancel();
                        return;
                    }
                }
                finalListener.onDownloading(percent);

                SmartLog.i(TAG, "idList value is : " + idList);
                // When all ids are present, element paths are written into the project before
                // success is reported with the response that holds it.
                if (MaterialsLocalDataManager.isMaterialsExitInDB(idList)) {
                    try {
                        TemplateCloudDataUtils.writeElementPathToProject(idList, templateResource,
                            downloadTemplateResourcesEvent.getContext());
                        SmartLog.i(TAG, "downloadResource success");
                        long costTime = System.currentTimeMillis() - downloadTemplateResourceStartTime;
                        SmartLog.i(TAG, "download template resource cost time:" + costTime + "ms");
                        finalListener.onDownloadSuccess(templateResourceResp);
                    } catch (IOException e) {
                        SmartLog.e(TAG, e.getMessage());
                    }
                    // The timer is cancelled even if writing or the listener threw IOException, so
                    // success is attempted only once.
                    timer.cancel();
                } else {
                    SmartLog.i(TAG, "resource is loading.");
                    // The timeout is measured from this timer's start, not from
                    // downloadTemplateResourceStartTime, and the failure uses
                    // MaterialsException(4).
                    if (System.currentTimeMillis() - timeStart > 30000L) {
                        SmartLog.e(TAG, "download resource timeout.");
                        finalListener.onDownloadFailed(new MaterialsException(4));
                        timer.cancel();
                    }
                }
            }
        }, 100, 500);
    }

    public static boolean isCancel() {
        return isCancel;
    }

    public static void setCancel(boolean cancel) {
        SmartLog.i(TAG, "[setCancel] isCancel: " + cancel);
        isCancel = cancel;
    }

    public static String getTemplateId() {
        return TextUtils.isEmpty(mTemplateId) ? "" : mTemplateId;
    }

    /**
     * Callers set this to the template now being loaded so that older polling timers stop; see
     * startTimeTask.
     */
    public static void setTemplateId(String templateId) {
        mTemplateId = templateId;
    }

    /**
     * Download Template Data Resource Listener
     */
    public static class TemplateDownloadDataResourceListener implements TemplateCloudDataUtils.DownloadDataResourceListener {
        private final DownloadTemplateResourcesEvent downloadTemplateEvent;

        private final TemplateDownloadListener<Object> listener;

        private final TemplateResourceResp templateResourceResp;

        private final List<String> idList;

        private final TemplateResource templateResource;

        private final String templateId;

        /**
         * Start time of the whole downloadResource call, used only for the cost log on success.
         */
        private final long downloadStartTime;

        public TemplateDownloadDataResourceListener(long downloadStartTime,
            TemplateResourceResp templateResourceResp, List<String> idList,
            TemplateResource templateResource, String templateId,
            DownloadTemplateResourcesEvent downloadTemplateEvent, TemplateDownloadListener listener) {
            this.downloadStartTime = downloadStartTime;
            this.templateResourceResp = templateResourceResp;
            this.idList = idList;
            this.templateResource = templateResource;
            this.templateId = templateId;
            this.downloadTemplateEvent = downloadTemplateEvent;
            this.listener = listener;
        }

        @Override
        public void onStartDownload() {
            startTimeTask(downloadStartTime, templateResourceResp, idList, templateResource, templateId,
                downloadTemplateEvent, listener);
        }

        @Override
        public void onFailDownload(String errorMsg) {
            listener.onDownloadFailed(new MaterialsException("DownloadResource is Fail, errorMessage is: "
                + errorMsg, -1L));
        }
    }
}
