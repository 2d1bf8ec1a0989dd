package com.huawei.hms.audioeditor.common.network.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.network.file.download.api.DownloadManager;
import com.huawei.hms.network.file.download.api.GetRequest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载工具类
 *
 */
@KeepOriginal
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    private static final String DOWNLOADING = "downloading";

    /**
     * Overwritten by every download call, so destroyDownLoadTask only ever cancels the most
     * recently built request.
     */
    private static GetRequest request;

    private static DownloadManager downloadManager;

    /**
     * In-flight tasks keyed by getCacheKey. FileDownloadCallback removes the entry on success or
     * exception, which allows the same request to run again.
     */
    static ConcurrentHashMap<String, String> downloadTaskMap = new ConcurrentHashMap<>();

    /**
     * destroy downLoad task
     */
    public static void destroyDownLoadTask() {
        // Requires an earlier download call; before one, request and downloadManager are null.
        long downloadId = request.getId();
        downloadManager.cancelRequest(downloadId);
    }

    /**
     * 文件下载
     *
     * @param context 应用上下文
     * @param url 下载链接
     * @param directory 下载到指定目录
     * @param fileName 下载后的文件名
     * @param listener 下载事件监听
     */
    public static void download(Context context, String url, String directory, String fileName,
        DownLoadEventListener listener) {
        // Returns silently with no listener callback when the directory or file name is empty.
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(directory, fileName);
        // Only an existing regular file counts as done; a directory at that path does not stop the
        // download.
        if (file.exists()) {
            if (file.isFile()) {
                listener.onDownloadExists(file);
                return;
            }
        }
        // 全局可配置参数
        RequestManager.init(context);
        GlobalRequestConfig globalRequestConfig = RequestManager.newGlobalRequestConfigBuilder()
            .threadPoolSize(8)
            .build();
        try {
            request = DownloadManager.newGetRequestBuilder()
                .filePath(directory + File.separator + fileName)
                .config(globalRequestConfig)
                .url(url)
                .build();
        } catch (FileManagerException e) {
            SmartLog.e("DownloadUtil", "init request builder fail " + e.getMessage());
            listener.onError(e);
            return;
        }
        // 根据指定配置,创建下载任务实例
        downloadManager = new DownloadManager.Builder("downloadManager")
            .commonConfig(globalRequestConfig)
            .build(context);
        SmartLog.i("DownloadUtil", " DOWNLOAD_TASK_MAP size is: " + downloadTaskMap.size());
        // A request with the same url, path, config, headers and params as one still in the map is
        // dropped without starting or calling the listener.
        if (!StringUtils.isEmpty(downloadTaskMap.putIfAbsent(getCacheKey(request), DOWNLOADING))) {
            SmartLog.w("DownloadUtil", "the task is already exit");
            return;
        }
        SmartLog.d("DownloadUtil", getCacheKey(request));
        // 开始下载
        downloadManager.start(request, new FileDownloadCallback(url, listener, directory, fileName));
    }

    /**
     * Builds the dedup key by concatenating the request's fields, so two requests share a key only
     * when all of these match.
     */
    static String getCacheKey(GetRequest request) {
        if (request != null) {
            long key = request.getSpeedLimit();
            return request.getFileSize()
                + key
                + String.valueOf(request.getOffset())
                + request.getBackupUrls()
                + request.getFilePath()
                + request.getUrl()
                + GsonUtils.toJson(request.getConverter())
                + GsonUtils.toJson(request.getConfig())
                + GsonUtils.toJson(request.getHeaders())
                + GsonUtils.toJson(request.getParams())
                + GsonUtils.toJson(request.getReportInfos());
        }
        // A null request maps to "", so every null request shares one key.
        return "";
    }
}
