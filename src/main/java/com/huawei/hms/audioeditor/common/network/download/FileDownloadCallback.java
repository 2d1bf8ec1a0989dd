/*
 * Passes the network library's file download events on to a DownLoadEventListener and tracks each
 * request in DownloadUtil.downloadTaskMap, keyed by DownloadUtil.getCacheKey. onStart marks the
 * key as downloading, and so does each progress event for the watched URL. onSuccess and
 * onException remove the key before notifying the listener, so a finished or failed request leaves
 * no entry. The url, directory and fileName given at construction stay fixed for the callback's
 * life.
 */
package com.huawei.hms.audioeditor.common.network.download;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.download.api.FileRequestCallback;
import com.huawei.hms.network.file.download.api.GetRequest;

import java.io.Closeable;
import java.io.File;

/**
 * 下载文件回调类
 *
 */
final class FileDownloadCallback extends FileRequestCallback {
    public final DownLoadEventListener listener;

    public final String url;

    public final String fileName;

    public final String directory;

    public FileDownloadCallback(String urlNew, DownLoadEventListener listener, String directory, String fileName) {
        this.url = urlNew;
        this.listener = listener;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void onException(Request request, NetworkException e, Response response) {
        GetRequest downloadRequest = (GetRequest) request;
        SmartLog.d("DownloadUtil",
            "onException: " + downloadRequest.getFilePath() + response.getResponseHeader().toString());
        // On failure the file at directory/fileName is deleted only if it is a regular file, so a
        // partial download is not left behind; a directory with that name is kept.
        File file = new File(directory, fileName);
        if (file.exists()) {
            if (file.isFile()) {
                boolean delete = file.delete();
                SmartLog.d("DownloadUtil", "onException, file.delete: " + delete);
            }
        }
        DownloadUtil.downloadTaskMap.remove(DownloadUtil.getCacheKey(downloadRequest));
        listener.onError(e);
    }

    @Override
    public void onProgress(Request request, Progress progress) {
        GetRequest downloadRequest = (GetRequest) request;
        SmartLog.d("DownloadUtil", "onProgress: " + progress.getProgress() + " url" + downloadRequest.getUrl());
        // 进度信息
        String requestUrl = downloadRequest.getUrl();
        // Events whose request URL is null or differs from the constructed url are ignored: they
        // neither mark the task nor reach the listener.
        if (requestUrl != null && requestUrl.equals(url)) {
            DownloadUtil.downloadTaskMap.put(DownloadUtil.getCacheKey(downloadRequest), "downloading");
            listener.onProgressUpdate(progress.getProgress());
        }
    }

    @Override
    public Request onStart(Request request) {
        GetRequest downloadRequest = (GetRequest) request;
        DownloadUtil.downloadTaskMap.put(DownloadUtil.getCacheKey(downloadRequest),
                "downloading");
        return downloadRequest;
    }

    @Override
    public void onSuccess(Response<GetRequest, File, Closeable> response) {
        SmartLog.d("DownloadUtil", "responseHeaders : " + response.getResponseHeader());
        // 获得下载文件
        File file = new File(response.getRequest().getFilePath());
        // The DownloadInfo passed on has only file and filePath set, both taken from the request's
        // file path.
        DownloadInfo info = new DownloadInfo();
        info.setFile(file);
        info.setFilePath(response.getRequest().getFilePath());
        DownloadUtil.downloadTaskMap.remove(DownloadUtil.getCacheKey(response.getRequest()));
        listener.onCompleted(info);
    }
}
