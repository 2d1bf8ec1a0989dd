/*
 * Builds and starts one file upload through the HMS network file kit, as a PUT or a POST. It uses
 * a header map, a form-parameter map and a map from field name to local file paths, all given at
 * construction. The caller sets the HTTP method with setMethod and then calls uploadHNC with a URL
 * and a listener. The nested callback turns the kit's progress, success and failure events into
 * UploadProgress, UploadInfo and MaterialsException values for that listener. cancelRequests
 * cancels every request the manager still lists and then shuts its thread pools.
 */
package com.huawei.hms.videoeditor.common.network.upload;

import android.text.TextUtils;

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
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

import java.io.Closeable;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepOriginal
public class HNCUploadUtil {
    private static final String TAG = "UploadUtil";

    /**
     * Built once per instance in the constructor with an eight-thread pool and the library
     * application context; all starts and cancellations go through it via getUploadManager.
     */
    private final UploadManager uploadManager;

    /**
     * Form parameters handed to the request builder as given, not copied.
     */
    private final Map<String, String> mParamsMap;

    /**
     * Field name to local file paths; each key becomes the name of the FileEntity built for each
     * of its paths.
     */
    private final Map<String, List<String>> mFilePathListMap;

    private final Map<String, String> mHeader;

    /**
     * Read by uploadHNC with a case-sensitive equals, so setMethod must run first; only the exact
     * string PUT selects a PUT request, and any other value, such as put or POST, builds a POST.
     */
    private String methodTypes;

    public HNCUploadUtil(Map<String, String> header, Map<String, String> paramsMap,
			 Map<String, List<String>> filePathListMap) {
        mHeader = header;
        mParamsMap = paramsMap;
        mFilePathListMap = filePathListMap;
        GlobalRequestConfig globalConfig =
            RequestManager.newGlobalRequestConfigBuilder().threadPoolSize(8).build();
        uploadManager = new UploadManager.Builder("uploadManager")
            .commonConfig(globalConfig)
            .build(HVEEditorLibraryApplication.getContext());
    }

    /**
     * Returns a fresh HashMap holding the constructor's header entries on each call, so each
     * request builder gets its own map.
     */
    private Map<String, String> getRequestHeader() {
        Map<String, String> header = new HashMap<>();
        for (Map.Entry<String, String> entity : mHeader.entrySet()) {
            header.put(entity.getKey(), entity.getValue());
        }
        return header;
    }

    /**
     * Cancels each request the manager lists, by its id, then closes the manager's thread pools; a
     * null or empty list goes straight to the close.
     */
    public void cancelRequests() {
        if (getUploadManager() != null) {
            List<BodyRequest> mAllUploadRequests = getUploadManager().getAllRequests();
            if (mAllUploadRequests != null && mAllUploadRequests.size() != 0) {
                for (BodyRequest request : mAllUploadRequests) {
                    getUploadManager().cancelRequest(request.getId());
                }
            }
        }
        getUploadManager().closeThreadPools();
    }

    /**
     * A new config is built per request, with the same value -100 for the call, connect, read and
     * ping settings and five retries.
     */
    public RequestConfig getRequestConfigs() {
        RequestConfig.RequestConfBuilder requestConfBuilder = RequestManager.newRequestConfigBuilder();
        requestConfBuilder.callTimeoutMillis(-100);
        requestConfBuilder.connectTimeoutMillis(-100);
        requestConfBuilder.readTimeoutMillis(-100);
        requestConfBuilder.pingIntervalMillis(-100);
        requestConfBuilder.retryTimes(5);
        return requestConfBuilder.build();
    }

    public void uploadHNC(String uploadUrl, UpLoadEventListener listener) {

        PutRequest.Builder builder = null;
        PostRequest.Builder postbuilder = null;
        if (methodTypes.equals("PUT")) {
            builder = ((PutRequest.Builder) ((PutRequest.Builder) UploadManager.newPutRequestBuilder().url(uploadUrl)
                .config(getRequestConfigs())).params(mParamsMap)).headers(getRequestHeader());
        } else {
            postbuilder = ((PostRequest.Builder) ((PostRequest.Builder) UploadManager.newPostRequestBuilder().url(uploadUrl)
                .config(getRequestConfigs())).params(mParamsMap)).headers(getRequestHeader());
        }
        // Null or empty path lists are skipped, and so are null or empty paths; each remaining
        // path becomes a FileEntity spanning offset 0 to the file's current length. For example,
        // video mapped to an empty string and /sdcard/a.mp4 yields one entity named video for
        // a.mp4.
        for (Map.Entry<String, List<String>> entity : mFilePathListMap.entrySet()) {
            ArrayList<FileEntity> fileEntities = new ArrayList<>();
            if (entity.getValue() != null && entity.getValue().size() != 0) {
                for (String path : entity.getValue()) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    fileEntities.add(new FileEntity(entity.getKey(), path, file, 0, file.length()));
                }
                // A PUT receives the entity list without the field name, while a POST attaches it
                // under the field name.
                if (methodTypes.equals("PUT") && builder != null) {
                    builder.fileParams(fileEntities);
                } else if (postbuilder != null) {
                    postbuilder.fileParams(entity.getKey(), fileEntities);
                }
            }
        }

        // The value returned by start is only logged; the outcome reaches the listener through the
        // callback.
        if (methodTypes.equals("PUT")) {
            if (builder == null) {
                return;
            }
            PutRequest putRequest = builder.build();
            SmartLog.d(TAG, "upload result :" + getUploadManager().start(putRequest, new HNCUploadCallback(listener)));
        } else {
            if (postbuilder == null) {
                return;
            }
            PostRequest postRequest = postbuilder.build();
            SmartLog.i(TAG, "upload result :" + getUploadManager().start(postRequest, new HNCUploadCallback(listener)));
        }
    }

    public UploadManager getUploadManager() {
	return uploadManager;
    }

    public void setMethod(String methodType) {
        this.methodTypes = methodType;
    }

    /**
     * Adapts the kit's upload events to the listener passed to uploadHNC; each started request
     * gets its own callback instance.
     */
    public static final class HNCUploadCallback extends FileUploadCallback {

        public UpLoadEventListener listener;

        public HNCUploadCallback(UpLoadEventListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the kit's total size, speed, percentage and finished size into a new
         * UploadProgress for each event, then logs it and passes it on.
         */
        @Override
        public void onProgress(Request request, Progress progress) {
            UploadProgress uploadProgress = new UploadProgress();
            uploadProgress.setTotalSize(progress.getTotalSize());
            uploadProgress.setSpeed(progress.getSpeed());
            uploadProgress.setProgress(progress.getProgress());
            uploadProgress.setFinishedSize(progress.getFinishedSize());
            SmartLog.i(TAG, "upload progressing, " + uploadProgress.toString());
            listener.onUploading(uploadProgress);
        }

	/**
	 * Reports the fixed code 200 and message success; the response is only logged, and no
	 * JsonObject is set on the UploadInfo.
	 */
	@Override
	public void onSuccess(Response<BodyRequest, String, Closeable> response) {
	    SmartLog.d(TAG, response.toString());
	    UploadInfo uploadInfo = new UploadInfo();
	    uploadInfo.setRetCode(HttpURLConnection.HTTP_OK);
	    uploadInfo.setMessage("success");
	    SmartLog.i(TAG, "upload success");
            if (listener != null) {
                listener.onUploadSuccess(uploadInfo);
            }
	}

	/**
	 * Notifies the listener and hands back the same request it received.
	 */
	@Override
	public Request onStart(Request request) {
	    SmartLog.i(TAG, "upload start");
	    listener.onStart();
	    return request;
	}

	/**
	 * Picks the error code with a substring test on the exception message: if it contains the
	 * digits 10000401, that number becomes the code; otherwise the code is 2. The message is kept
	 * either way.
	 */
	@Override
	public void onException(Request request, NetworkException networkException, Response response) {
	    SmartLog.e(TAG, "onException: " + networkException.getMessage());
	    MaterialsException materialsException;
	    if (networkException.getMessage().contains(String.valueOf(10000401))) {
		materialsException = new MaterialsException(
							    networkException.getMessage(), 10000401L);
	    } else {
		materialsException = new MaterialsException(
							    networkException.getMessage(), 2L);
	    }
	    listener.onUploadFailed(materialsException);
	}

    }
}
