/*
 * Downloads a URL into a directory and file name through one shared download manager and reports
 * the result to a DownLoadEventListener. download first checks whether the target file already
 * exists, then builds a GET request. A static map, keyed by the request's fields, blocks a second
 * start of an identical request while the first is still running. realDownload starts the request;
 * its callback keeps or drops the map entry and passes progress, completion or failure to the
 * listener. On failure, dealError deletes the partly written file before choosing between
 * onInterrupted and onError, and clearDownloadCache cancels every request and empties the map.
 */
package com.huawei.hms.videoeditor.common.network.download;

import android.text.TextUtils;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.network.file.download.api.DownloadManager;
import com.huawei.hms.network.file.download.api.FileRequestCallback;
import com.huawei.hms.network.file.download.api.GetRequest;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;

import java.io.Closeable;
import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * the utils for download.
 */
@KeepOriginal
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    /**
     * Used as the thread pool size of the shared request config.
     */
    private static final int MAX_THREAD_NUM = 8;

    /**
     * Maps a key from getCacheKey to DOWNLOADING while that request is starting or running; the
     * entry is removed on success, on exception and by clearDownloadCache, and putIfAbsent on this
     * concurrent map gives an atomic check-and-claim.
     */
    private static ConcurrentHashMap<String, String> DOWNLOAD_TASK_MAP = new ConcurrentHashMap<>();

    private static final String DOWNLOADING = "downloading";

    /**
     * Allows one retry and a pool of MAX_THREAD_NUM threads; the same object is given to the
     * manager and to every request, and its toString text becomes part of each request key.
     */
    private static GlobalRequestConfig COMMON_CONFIG = RequestManager.newGlobalRequestConfigBuilder()
            .retryTimes(1)
            .threadPoolSize(MAX_THREAD_NUM)
            .build();

    /**
     * Built during class initialisation, so AppContext.getContext() must already return a context
     * the first time any member of this class is used.
     */
    private static DownloadManager downloadManager = new DownloadManager.Builder("downloadManager")
            .commonConfig(COMMON_CONFIG)
            .build(AppContext.getContext());

    /**
     * clear Url download cache.
     */
    public static void clearDownloadCache() {
        if (downloadManager != null) {
            List<GetRequest> allRequests = downloadManager.getAllRequests();
            if (allRequests != null) {
                for (GetRequest request : allRequests) {
                    // Cancels, by id, every request the manager still reports.
                    downloadManager.cancelRequest(request.getId());
                }
            }
        }
        // Emptying the map after cancelling means a later download with the same parameters is no
        // longer rejected as a duplicate.
        DOWNLOAD_TASK_MAP.clear();
    }

    /**
     * 下载内容
     * @param url 下载地址
     * @param fileDir 保存目录
     * @param fileName 文件名
     * @param downLoadEventListener 下载回调
     */
    public static void download(String url, String fileDir, String fileName,
        final DownLoadEventListener downLoadEventListener) {
        // An empty directory or file name ends the call without any listener callback.
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File downlodFile = new File(fileDir, fileName);
        // An existing regular file counts as already downloaded: the listener gets
        // onDownloadExists and no request is made, while a directory at that path falls through to
        // a new download.
        if (downlodFile.exists() && downlodFile.isFile()) {
            downLoadEventListener.onDownloadExists(downlodFile);
        } else {
            GetRequest request = null;
            // A build failure is reported to the listener and ends the call.
            try {
                request = DownloadManager.newGetRequestBuilder()
                        .filePath(fileDir + File.separator + fileName)
                        .config(COMMON_CONFIG)
                        .url(url)
                        .build();
            } catch (FileManagerException e) {
                SmartLog.e(TAG, "init request builder fail " + e.getMessage());
                downLoadEventListener.onError(e);
                return;
            }

            SmartLog.i(TAG, " DOWNLOAD_TASK_MAP size is: " + DOWNLOAD_TASK_MAP.size());
            // putIfAbsent claims the key atomically, so the first call for a key continues to
            // realDownload. A second identical call made before the first finishes finds
            // "downloading" and returns, and its listener receives no callbacks.
            if (!StringUtil.isEmpty(DOWNLOAD_TASK_MAP.putIfAbsent(getCacheKey(request), DOWNLOADING))) {
                SmartLog.w(TAG, "the task is already exit");
                return;
            }
            SmartLog.d(TAG, getCacheKey(request));
            realDownload(request, url, fileDir, fileName, downLoadEventListener);
        }
    }

    /**
     * Builds the duplicate key by joining size, speed limit, offset, backup URLs, path, URL and
     * the JSON of converter, config text, headers, params and report infos, so requests differing
     * in any of these get different keys; a null request gives the empty string.
     */
    private static String getCacheKey(GetRequest request) {
        if (request == null) {
            return "";
        }
        return request.getFileSize()
                + request.getSpeedLimit()
                + String.valueOf(request.getOffset())
                + request.getBackupUrls()
                + request.getFilePath()
                + request.getUrl()
                + GsonUtils.toJson(request.getConverter())
                + GsonUtils.toJson(request.getConfig().toString())
                + GsonUtils.toJson(request.getHeaders())
                + GsonUtils.toJson(request.getParams())
                + GsonUtils.toJson(request.getReportInfos());
    }

    private static void realDownload(final GetRequest request, final String downloadUrl,
        final String fileDir, final String fileName, final DownLoadEventListener downLoadEventListener) {

        // The anonymous callback captures downloadUrl, fileDir, fileName and the listener, so each
        // request's events reach the listener that started it.
        downloadManager.start(request, new FileRequestCallback() {
            @Override
            public Request onStart(Request request) {
                GetRequest currentRequest = (GetRequest) request;
                SmartLog.i(TAG, "downloadManager onStart");
                // Marks the key as downloading again when the manager starts the request, which
                // restores an entry removed after download claimed it.
                DOWNLOAD_TASK_MAP.put(getCacheKey(currentRequest), DOWNLOADING);
                return currentRequest;
            }

            @Override
            public void onProgress(Request request, Progress progress) {
                GetRequest currentRequest = (GetRequest) request;
                SmartLog.i(TAG, "downloadManager onProgress " + progress.getProgress());

                SmartLog.d(TAG, "onProgress: " + progress.getProgress() + " url=" + currentRequest.getUrl());
                String url = currentRequest.getUrl();
                // Progress reaches the listener only when the request URL equals the URL passed to
                // download; for any other URL, including null, it is only logged.
                if (url != null && url.equals(downloadUrl)) {
                    DOWNLOAD_TASK_MAP.put(getCacheKey(currentRequest), DOWNLOADING);
                    downLoadEventListener.onProgressUpdate(progress.getProgress());
                }
            }

            @Override
            public void onSuccess(Response<GetRequest, File, Closeable> response) {
                SmartLog.i(TAG, "downloadManager onSuccess");
                SmartLog.d(TAG, "responseHeaders:" + response.getResponseHeader());
                File file = new File(response.getRequest().getFilePath());
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setFile(file);
                downloadInfo.setFilePath(response.getRequest().getFilePath());
                // The key is removed before onCompleted runs, so the listener can start the same
                // download again from inside that callback.
                DOWNLOAD_TASK_MAP.remove(getCacheKey(response.getRequest()));
                downLoadEventListener.onCompleted(downloadInfo);
            }

            @Override
            public void onException(Request request, NetworkException e, Response response) {
                GetRequest currentRequest = (GetRequest) request;
                SmartLog.i(TAG, "downloadManager onException");
                // Removing the key first lets the same download be started again after the
                // failure.
                DOWNLOAD_TASK_MAP.remove(getCacheKey(currentRequest));
                String headerString = response.getResponseHeader() == null
                        ? "responseHeader is null"
                        : response.getResponseHeader().toString();
                SmartLog.d(TAG, "onException: " + currentRequest.getFilePath() + headerString);
                dealError(response, e, fileDir, fileName, downLoadEventListener);
            }
        });
    }

    /**
     * Deletes the target file if it is a regular file and logs whether that worked, then posts an
     * analytics event. It reports onInterrupted with the response code when that code is 10042003,
     * and onError with the exception for every other code.
     */
    private static void dealError(Response<GetRequest, File, Closeable> response, NetworkException exception,
        String fileDir, String fileName, final DownLoadEventListener downLoadEventListener) {
        File file = new File(fileDir, fileName);
        if (file.exists() && file.isFile()) {
            LogMessageBuilder2.logWithBoolean("onException, file.delete:", file.delete(), TAG);
        }
        HianalyticsEvent10000.postEvent(String.valueOf(20));
        if (response.getCode() == 10042003) {
            SmartLog.d(TAG, "onInterrupted");
            downLoadEventListener.onInterrupted(response.getCode());
        } else {
            SmartLog.d(TAG, "error");
            downLoadEventListener.onError(exception);
        }
    }
}
