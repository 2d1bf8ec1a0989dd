/*
 * Builds one PUT or POST file upload through the network kit's UploadManager and forwards its
 * events to an UpLoadEventListener. The constructor stores the header, parameter and file-path
 * maps, builds a manager with an 8-thread pool, and defaults the method to PUT. upload picks a
 * request builder from methodType, attaches the files grouped by key, starts the request and
 * records its id. cancelTask and cancelRequest act on that recorded id, so they only reach the
 * most recently started request. setUploadMethod must be called before upload to take effect.
 */
package com.huawei.hms.audioeditor.common.network.upload;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.RequestConfig;
import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.file.upload.api.FileEntity;
import com.huawei.hms.network.file.upload.api.FileUploadCallback;
import com.huawei.hms.network.file.upload.api.PostRequest;
import com.huawei.hms.network.file.upload.api.PutRequest;
import com.huawei.hms.network.file.upload.api.UploadManager;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads files with headers and parameters through an upload manager.
 *
 */
@KeepOriginal
public class UploadUtil {
    private static final String TAG = "UploadUtil";

    // File map containing each key and the paths of the files to be uploaded
    // under that key.
    private final Map<String, List<String>> mFilePathListMap;

    // Upload parameters.
    private final Map<String, String> mParamsMap;

    /**
     * Never handed out directly; getRequestHeader copies it for each request.
     */
    private final Map<String, String> mHeader;

    private String methodType;

    private final UploadManager manager;

    /**
     * Stays 0 until upload starts a request, and each later upload overwrites it.
     */
    private long mRequestId;

    public UploadUtil(Map<String, String> header, Map<String, String> paramMap,
            Map<String, List<String>> filePathListMap) {
        mHeader = header;
        mParamsMap = paramMap;
        mFilePathListMap = filePathListMap;
        // Each UploadUtil instance builds its own manager, using the context from AppContext.
        GlobalRequestConfig config = RequestManager.newGlobalRequestConfigBuilder().threadPoolSize(8).build();
        manager = new UploadManager.Builder("uploadManager").commonConfig(config).build(AppContext.getContext());
        // Defaults to PUT; any other non-empty value later selects POST in upload.
        setUploadMethod("PUT");
    }

    /**
     * Returns a fresh HashMap copy for each request. mHeader must be non-null, or the loop throws
     * NullPointerException.
     */
    private Map<String, String> getRequestHeader() {
        Map<String, String> header = new HashMap<>();
        for (Map.Entry<String, String> entry : mHeader.entrySet()) {
            header.put(entry.getKey(), entry.getValue());
        }
        return header;
    }

    public UploadManager getUploadManager() {
        return manager;
    }

    public void setUploadMethod(String method) {
        this.methodType = method;
    }

    /**
     * Cancels the last started request and then closes the manager's thread pools; cancelTask does
     * only the cancel.
     */
    public void cancelRequest() {
        getUploadManager().cancelRequest(mRequestId);
        getUploadManager().closeThreadPools();
    }

    /**
     * Builds a new config on each call with five retries, and passes the same negative value for
     * every timeout setting.
     */
    public RequestConfig getRequestConfig() {
        return RequestManager.newRequestConfigBuilder().callTimeoutMillis(-100L).connectTimeoutMillis(-100L)
                .readTimeoutMillis(-100L).pingIntervalMillis(-100L).retryTimes(5).build();
    }

    /**
     * Upload interface
     *
     * @param url      Upload the request address.
     * @param listener Upload event callback listener.
     */
    public void upload(String url, UpLoadEventListener listener) {
        // A null or empty method returns without building a request or calling the listener.
        if (TextUtils.isEmpty(methodType)) {
            return;
        }
        PutRequest.Builder putBuilder = null;
        PostRequest.Builder postBuilder = null;
        // This is an exact, case-sensitive match, so "put" or "Put" falls through to the POST
        // builder.
        if (methodType.equals("PUT")) {
            putBuilder = UploadManager.newPutRequestBuilder().url(url).config(getRequestConfig())
                    .params(mParamsMap).headers(getRequestHeader());
        } else {
            postBuilder = UploadManager.newPostRequestBuilder().url(url).config(getRequestConfig())
                    .params(mParamsMap).headers(getRequestHeader());
        }
        // Attach the files of each key to the request.
        for (Map.Entry<String, List<String>> entry : mFilePathListMap.entrySet()) {
            String fileKey = entry.getKey();
            List<FileEntity> files = new ArrayList<>();
            // Keys with a null or empty path list are skipped and add nothing to the request.
            if (entry.getValue() == null || entry.getValue().size() == 0) {
                continue;
            }
            for (String filePath : entry.getValue()) {
                // Empty paths are skipped. Other paths are not checked for existence, and
                // File.length() returns 0 for a missing file, which is then what the entity
                // receives.
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File targetFile = new File(filePath);
                files.add(new FileEntity(fileKey, filePath, targetFile, 0, targetFile.length()));
            }
            // PUT receives the file list without its key, while POST attaches the list under
            // fileKey.
            if (methodType.equals("PUT")) {
                if (putBuilder != null) {
                    putBuilder.fileParams(files);
                }
            } else {
                if (postBuilder != null) {
                    postBuilder.fileParams(fileKey, files);
                }
            }
        }
        // Exactly one builder is non-null here, the one matching methodType, so the null checks
        // only guard that branch.
        if (methodType.equals("PUT")) {
            if (putBuilder == null) {
                return;
            }
            PutRequest request = putBuilder.build();
            // The return value of start is only logged; results reach the caller through
            // UploadEventCallback wrapping the listener.
            SmartLog.i(TAG, "upload result :" + getUploadManager().start(request, new UploadEventCallback(listener)));
            // Recorded after start so that cancelTask and cancelRequest can target this request.
            mRequestId = request.getId();
        } else {
            if (postBuilder == null) {
                return;
            }
            PostRequest request = postBuilder.build();
            SmartLog.i(TAG, "upload result :" + getUploadManager().start(request, new UploadEventCallback(listener)));
            mRequestId = request.getId();
        }
    }

    /**
     * Unlike cancelRequest, this leaves the manager's thread pools open.
     */
    public void cancelTask() {
        getUploadManager().cancelRequest(mRequestId);
    }

    /**
     * Adapts FileUploadCallback events into UpLoadEventListener calls and logs each one. The
     * listener must be non-null for start, progress and failure events; only onSuccess checks it.
     */
    public static class UploadEventCallback extends FileUploadCallback {
        public UpLoadEventListener listener;

        public UploadEventCallback(UpLoadEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onException(Request request, NetworkException e, Response response) {
            // The cast only narrows a local variable, but it throws ClassCastException if the
            // request is not a BodyRequest.
            request = (BodyRequest) request;
            SmartLog.e(TAG, "onException: " + e.getMessage());
            listener.onUploadFailed(e);
        }

        @Override
        public void onProgress(Request request, Progress progress) {
            request = (BodyRequest) request;
            // Builds a new UploadProgress for every event, so each listener call gets its own
            // snapshot.
            UploadProgress uploadProgress = new UploadProgress();
            uploadProgress.setTotalSize(progress.getTotalSize());
            uploadProgress.setSpeed(progress.getSpeed());
            uploadProgress.setProgress(progress.getProgress());
            uploadProgress.setFinishedSize(progress.getFinishedSize());
            SmartLog.i(TAG, "upload progressing, " +
                    uploadProgress.toString());
            listener.onUploading(uploadProgress);
        }

        @Override
        public Request onStart(Request request) {
            request = (BodyRequest) request;
            SmartLog.i(TAG, "upload start");
            listener.onStart();
            // Hands back the request unchanged.
            return request;
        }

        @Override
        public void onSuccess(Response<BodyRequest, String, Closeable> response) {
            SmartLog.i(TAG, response.toString());
            UploadInfo uploadInfo = new UploadInfo();
            // The code and message are fixed; the response is only logged and never placed into
            // the UploadInfo.
            uploadInfo.setRetCode(200);
            uploadInfo.setMessage("success");
            SmartLog.i(TAG, "upload success");
            if (listener != null) {
                listener.onUploadSuccess(uploadInfo);
            }
        }
    }
}
