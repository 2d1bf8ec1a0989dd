/*
 * Starts preload downloads and keeps a map from each request id to its target path. The map is
 * filled before a request starts and emptied by the success and failure callbacks or by
 * destroyDownLoadTask. The map serves two purposes: it rejects a second download to the same path
 * while the first runs, and it supplies the ids that destroyDownLoadTask cancels. The download
 * manager is built lazily on the first request, and every callback reports to the caller's
 * DownLoadEventListener.
 */
package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.Context;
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
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.Closeable;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads for the template preload queue. They run on a download manager of their own, so
 * {@link #destroyDownLoadTask()} stops the preloads without touching the downloads the user asked for.
 */
public final class PreloadDownloadUtil {
    private static final String TAG = "PreloadDownloadUtil";

    private static final int MAX_THREAD_NUM = 2;

    private static final int INTERRUPTED_CODE = 10042003;

    /**
     * The same config is given to the manager and to each request: one retry, and a thread pool of
     * two for the preload manager.
     */
    private static final GlobalRequestConfig PRELOAD_CONFIG =
        RequestManager.newGlobalRequestConfigBuilder().retryTimes(1).threadPoolSize(MAX_THREAD_NUM).build();

    /**
     * Running preloads: request id to target path.
     */
    private static final Map<Long, String> RUNNING_TASKS = new ConcurrentHashMap<>();

    private static DownloadManager sDownloadManager;

    private PreloadDownloadUtil() {
    }

    /**
     * Synchronized so that concurrent first calls build a single manager. The application context
     * is used when there is one, so the long-lived static manager does not keep an activity alive.
     */
    private static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager.Builder("preloadDownloadManager").commonConfig(PRELOAD_CONFIG)
                .build(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return sDownloadManager;
    }

    /**
     * Downloads url to fileDir/fileName. A file already there is handed back by onDownloadExists
     * without a request; the same target asked again while it downloads is ignored.
     */
    public static void download(Context context, String url, String fileDir, String fileName,
        DownLoadEventListener listener) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            SmartLog.e(TAG, "download param is illegal");
            return;
        }
        File target = new File(fileDir, fileName);
        String filePath = target.getPath();
        // The check goes by target path, not by url, so two urls aimed at the same file count as
        // one task. It comes before the exists check, so the partly written file of a running task
        // is never reported through onDownloadExists.
        if (RUNNING_TASKS.containsValue(filePath)) {
            SmartLog.w(TAG, "the task is already running");
            return;
        }
        if (target.exists() && target.isFile()) {
            listener.onDownloadExists(target);
            return;
        }
        GetRequest request;
        try {
            request = DownloadManager.newGetRequestBuilder().filePath(filePath).config(PRELOAD_CONFIG).url(url).build();
        } catch (FileManagerException e) {
            SmartLog.e(TAG, "init request builder fail " + e.getMessage());
            listener.onError(e);
            return;
        }
        // Registered before start, so a callback arriving quickly finds the entry to remove, and
        // destroyDownLoadTask can already cancel the request.
        RUNNING_TASKS.put(request.getId(), filePath);
        getDownloadManager(context).start(request, new FileRequestCallback() {
            @Override
            public Request onStart(Request startRequest) {
                return startRequest;
            }

            @Override
            public void onProgress(Request progressRequest, Progress progress) {
                listener.onProgressUpdate(progress.getProgress());
            }

            @Override
            public void onSuccess(Response<GetRequest, File, Closeable> response) {
                RUNNING_TASKS.remove(response.getRequest().getId());
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setFile(new File(response.getRequest().getFilePath()));
                downloadInfo.setFilePath(response.getRequest().getFilePath());
                listener.onCompleted(downloadInfo);
            }

            @Override
            public void onException(Request failedRequest, NetworkException e, Response response) {
                // The partial file is deleted so that a later download call does not see it as
                // complete and hand it back through onDownloadExists.
                RUNNING_TASKS.remove(failedRequest.getId());
                File file = new File(filePath);
                if (file.exists() && file.isFile() && !file.delete()) {
                    SmartLog.w(TAG, "delete partial file failed");
                }
                // A response whose code equals INTERRUPTED_CODE goes to onInterrupted. Any other
                // failure goes to onError, including one with a null response.
                if (response != null && response.getCode() == INTERRUPTED_CODE) {
                    listener.onInterrupted(response.getCode());
                } else {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Cancels every running preload and forgets it.
     */
    public static synchronized void destroyDownLoadTask() {
        // If no download ever started, the manager is still null and there is nothing to cancel,
        // but the map is cleared either way.
        if (sDownloadManager != null) {
            // Iterating a ConcurrentHashMap key set does not throw if callbacks remove entries
            // during the loop.
            for (Long id : RUNNING_TASKS.keySet()) {
                sDownloadManager.cancelRequest(id);
            }
        }
        RUNNING_TASKS.clear();
    }
}
