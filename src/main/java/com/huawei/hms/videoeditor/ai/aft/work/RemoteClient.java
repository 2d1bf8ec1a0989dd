/*
 * Singleton client for a remote service reached under /v1/videoeditor/singrecog/long. It posts
 * JSON requests for task start, block metadata, block completion, file completion and result
 * retrieval, and it uploads files to caller-given URLs. The constructor resolves one base URL
 * through GrsUtils and builds a header map that every call shares. Each JSON method checks the
 * headers, serializes its request with Gson, stamps a new X-Request-ID, posts to each base URL
 * until one answers 200, and parses the body into the matching response type. Failures come back
 * as response objects carrying a status string instead of exceptions.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadMetaResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftStartRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftStartResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftUploadRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftUploadResponse;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import retrofit2.Call;
import retrofit2.Response;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteClient {
    /**
     * Normalized service roots, tried in order by each request method. The constructor fills this
     * list with exactly one entry, so each request makes a single attempt.
     */
    private List<String> baseUrls;
    /**
     * Header map sent with every call and shared between them. addRequestId overwrites its
     * X-Request-ID entry before each request.
     */
    private Map<String, String> headers;
    /**
     * Rebuilt from ServiceManager on every attempt, so it holds the proxy for the latest base URL
     * only.
     */
    private RemoteApi remoteApi;
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static RemoteClient instance = null;

    private RemoteClient() {
        String businessUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        ArrayList<String> urls = new ArrayList<>();
        String url = businessUrl.trim().toLowerCase(Locale.ENGLISH);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = LogMessageBuilder2.concat("https://", url);
        }
        if (!url.endsWith("/")) {
            url = LogMessageBuilder2.concat(url, "/");
        }
        urls.add(url);
        this.baseUrls = urls;
        // The headers are built once, when the singleton is created, and are reused and mutated by
        // every later call.
        this.headers = new RequestHeaders.Builder2().build().getHeaders();
    }

    /**
     * Stores a fresh random UUID as X-Request-ID in the shared map and logs it, so each outgoing
     * request carries its own id.
     */
    private void addRequestId() {
        UUID requestId = UUID.randomUUID();
        this.headers.put("X-Request-ID", String.valueOf(requestId));
        SmartLog.i("RemoteClient", "X-Request-ID is : " + requestId);
    }

    /**
     * Returns true, and logs which field is missing, when appId or X-Package-Name is null or
     * empty, or when the Authorization value is empty after "Bearer " is removed. For example,
     * "Bearer " alone fails.
     */
    private boolean isHeaderInvalid(Map<String, String> map) {
        String appId = map.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e("RemoteClient", "header app_id is empty");
            return true;
        } else if (map.get("Authorization").replace("Bearer ", "").isEmpty()) {
            SmartLog.e("RemoteClient", "header file api_key is empty");
            return true;
        } else {
            String packageName = map.get("X-Package-Name");
            if (packageName == null || packageName.isEmpty()) {
                SmartLog.e("RemoteClient", "header file package_name is empty");
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the client on first use under the class lock, so concurrent first calls share one
     * instance. The constructor's URL lookup runs inside that lock.
     */
    public static RemoteClient getInstance() {
        RemoteClient remoteClient;
        synchronized (RemoteClient.class) {
            if (instance == null) {
                instance = new RemoteClient();
            }
            remoteClient = instance;
        }
        return remoteClient;
    }

    /**
     * Posts the block completion request to .../long/complete/block and returns either the parsed
     * response or a response carrying a status code.
     */
    public LongAftBlockUploadResponse endBlockUpload(LongAftBlockUploadRequest longAftBlockUploadRequest) {
        LongAftBlockUploadResponse longAftBlockUploadResponse;
        // Invalid headers return "-1" before any request id is added or any network call is made.
        if (isHeaderInvalid(this.headers)) {
            return new LongAftBlockUploadResponse("-1");
        }
        // The request is serialized once, and the same JSON is sent to every base URL.
        String json = new Gson().toJson(longAftBlockUploadRequest);
        addRequestId();
        Response<String> response = null;
        Response<String> lastResponse = null;
        boolean success = false;
        // Each base URL is tried in order. A 200 ends the loop, and any other response is kept as
        // lastResponse while later URLs are still tried.
        for (String baseUrl : this.baseUrls) {
            try {
                this.remoteApi = ServiceManager.getInstance().getService(baseUrl).create(RemoteApi.class);
                Call<String> postRequest = this.remoteApi.postRequest("/v1/videoeditor/singrecog/long/complete/block", this.headers, json);
                response = postRequest.execute();
            } catch (IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("endBlockUpload Error:"), "RemoteClient");
            }
            if (response != null) {
                SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("endBlockUpload response code: ").append(response.code()).toString());
                // Only exactly 200 counts as success. Other 2xx codes are treated like failures
                // and remembered.
                if (response.code() == 200) {
                    success = true;
                    lastResponse = response;
                    break;
                }
                lastResponse = response;
            }
        }
        if (!success) {
            // Without a 200, the code of the last response is returned as a string, e.g. "503", or
            // "199" when no response arrived at all.
            return lastResponse != null ? new LongAftBlockUploadResponse(String.valueOf(lastResponse.code())) : new LongAftBlockUploadResponse("199");
        }
        // "198" is returned for a 200 that Retrofit does not report as successful. Otherwise the
        // body is parsed with Gson, and "197" is returned when it parses to null, as an empty body
        // does.
        if (!lastResponse.isSuccessful()) {
            longAftBlockUploadResponse = new LongAftBlockUploadResponse("198");
        } else {
            longAftBlockUploadResponse = (LongAftBlockUploadResponse) new Gson().fromJson(lastResponse.body(), LongAftBlockUploadResponse.class);
            if (longAftBlockUploadResponse == null) {
                longAftBlockUploadResponse = new LongAftBlockUploadResponse("197");
            }
        }
        return longAftBlockUploadResponse;
    }

    /**
     * Follows the same flow as endBlockUpload against .../long/complete/file and returns
     * LongAftUploadResponse with the same status codes.
     */
    public LongAftUploadResponse endUpload(LongAftUploadRequest longAftUploadRequest) {
        LongAftUploadResponse longAftUploadResponse;
        if (isHeaderInvalid(this.headers)) {
            return new LongAftUploadResponse("-1");
        }
        String json = new Gson().toJson(longAftUploadRequest);
        addRequestId();
        Response<String> response = null;
        Response<String> lastResponse = null;
        boolean success = false;
        for (String baseUrl : this.baseUrls) {
            try {
                this.remoteApi = ServiceManager.getInstance().getService(baseUrl).create(RemoteApi.class);
                Call<String> postRequest = this.remoteApi.postRequest("/v1/videoeditor/singrecog/long/complete/file", this.headers, json);
                response = postRequest.execute();
            } catch (IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("endUpload Error:"), "RemoteClient");
            }
            if (response != null) {
                SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("endUpload response code: ").append(response.code()).toString());
                if (response.code() == 200) {
                    success = true;
                    lastResponse = response;
                    break;
                }
                lastResponse = response;
            }
        }
        if (!success) {
            return lastResponse != null ? new LongAftUploadResponse(String.valueOf(lastResponse.code())) : new LongAftUploadResponse("199");
        }
        if (!lastResponse.isSuccessful()) {
            longAftUploadResponse = new LongAftUploadResponse("198");
        } else {
            longAftUploadResponse = (LongAftUploadResponse) new Gson().fromJson(lastResponse.body(), LongAftUploadResponse.class);
            if (longAftUploadResponse == null) {
                longAftUploadResponse = new LongAftUploadResponse("197");
            }
        }
        return longAftUploadResponse;
    }

    /**
     * Posts the result query to .../long/result. The status strings "-1", the HTTP code, "199",
     * "198" and "197" have the same meaning as in endBlockUpload.
     */
    public LongAftResponse getResult(LongAftRequest longAftRequest) {
        LongAftResponse longAftResponse;
        if (isHeaderInvalid(this.headers)) {
            return new LongAftResponse("-1");
        }
        String json = new Gson().toJson(longAftRequest);
        addRequestId();
        Response<String> response = null;
        Response<String> lastResponse = null;
        boolean success = false;
        for (String baseUrl : this.baseUrls) {
            try {
                this.remoteApi = ServiceManager.getInstance().getService(baseUrl).create(RemoteApi.class);
                Call<String> postRequest = this.remoteApi.postRequest("/v1/videoeditor/singrecog/long/result", this.headers, json);
                response = postRequest.execute();
            } catch (IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("getResult Error:"), "RemoteClient");
            }
            if (response != null) {
                SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("getResult response code: ").append(response.code()).toString());
                if (response.code() == 200) {
                    success = true;
                    lastResponse = response;
                    break;
                }
                lastResponse = response;
            }
        }
        if (!success) {
            return lastResponse != null ? new LongAftResponse(String.valueOf(lastResponse.code())) : new LongAftResponse("199");
        }
        if (!lastResponse.isSuccessful()) {
            longAftResponse = new LongAftResponse("198");
        } else {
            longAftResponse = (LongAftResponse) new Gson().fromJson(lastResponse.body(), LongAftResponse.class);
            if (longAftResponse == null) {
                longAftResponse = new LongAftResponse("197");
            }
        }
        return longAftResponse;
    }

    /**
     * Posts the start request to .../long/start and returns LongAftStartResponse, using the same
     * single-pass retry loop and status codes.
     */
    public LongAftStartResponse getTaskId(LongAftStartRequest longAftStartRequest) {
        LongAftStartResponse longAftStartResponse;
        if (isHeaderInvalid(this.headers)) {
            return new LongAftStartResponse("-1");
        }
        String json = new Gson().toJson(longAftStartRequest);
        addRequestId();
        Response<String> response = null;
        Response<String> lastResponse = null;
        boolean success = false;
        for (String baseUrl : this.baseUrls) {
            try {
                this.remoteApi = ServiceManager.getInstance().getService(baseUrl).create(RemoteApi.class);
                Call<String> postRequest = this.remoteApi.postRequest("/v1/videoeditor/singrecog/long/start", this.headers, json);
                response = postRequest.execute();
            } catch (IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("getTaskId Error:"), "RemoteClient");
            }
            if (response != null) {
                SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("getTaskId response code: ").append(response.code()).toString());
                if (response.code() == 200) {
                    success = true;
                    lastResponse = response;
                    break;
                }
                lastResponse = response;
            }
        }
        if (!success) {
            return lastResponse != null ? new LongAftStartResponse(String.valueOf(lastResponse.code())) : new LongAftStartResponse("199");
        }
        if (!lastResponse.isSuccessful()) {
            longAftStartResponse = new LongAftStartResponse("198");
        } else {
            longAftStartResponse = (LongAftStartResponse) new Gson().fromJson(lastResponse.body(), LongAftStartResponse.class);
            if (longAftStartResponse == null) {
                longAftStartResponse = new LongAftStartResponse("197");
            }
        }
        return longAftStartResponse;
    }

    /**
     * Posts block metadata to .../long/meta/block and returns LongAftBlockUploadMetaResponse with
     * the same status codes.
     */
    public LongAftBlockUploadMetaResponse getUploadUrl(LongAftBlockRequest longAftBlockRequest) {
        LongAftBlockUploadMetaResponse longAftBlockUploadMetaResponse;
        if (isHeaderInvalid(this.headers)) {
            return new LongAftBlockUploadMetaResponse("-1");
        }
        String json = new Gson().toJson(longAftBlockRequest);
        addRequestId();
        Response<String> response = null;
        Response<String> lastResponse = null;
        boolean success = false;
        for (String baseUrl : this.baseUrls) {
            try {
                this.remoteApi = ServiceManager.getInstance().getService(baseUrl).create(RemoteApi.class);
                Call<String> postRequest = this.remoteApi.postRequest("/v1/videoeditor/singrecog/long/meta/block", this.headers, json);
                response = postRequest.execute();
            } catch (IOException e) {
                LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("getUploadUrl Error:"), "RemoteClient");
            }
            if (response != null) {
                SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("getUploadUrl response code: ").append(response.code()).toString());
                if (response.code() == 200) {
                    success = true;
                    lastResponse = response;
                    break;
                }
                lastResponse = response;
            }
        }
        if (!success) {
            return lastResponse != null ? new LongAftBlockUploadMetaResponse(String.valueOf(lastResponse.code())) : new LongAftBlockUploadMetaResponse("199");
        }
        if (!lastResponse.isSuccessful()) {
            longAftBlockUploadMetaResponse = new LongAftBlockUploadMetaResponse("198");
        } else {
            longAftBlockUploadMetaResponse = (LongAftBlockUploadMetaResponse) new Gson().fromJson(lastResponse.body(), LongAftBlockUploadMetaResponse.class);
            if (longAftBlockUploadMetaResponse == null) {
                longAftBlockUploadMetaResponse = new LongAftBlockUploadMetaResponse("197");
            }
        }
        return longAftBlockUploadMetaResponse;
    }

    /**
     * Sends the file at filePath as an application/octet-stream body to uploadUrl with the given
     * headers, by PUT when usePut is true and by POST otherwise. Returns the HTTP status code.
     */
    public int uploadFile(boolean usePut, String uploadUrl, Map<String, String> map, String filePath) {
        Response<String> response;
        File file = new File(filePath);
        // The body wraps the File, and its bytes are read when the request is written. A missing
        // file therefore surfaces as an IOException from execute, which ends in 199.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Response<String> uploadResponse = null;
        try {
            // The service base URL needs a trailing slash; the request itself goes to the original URL.
            String baseUrl;
            // A null uploadUrl, or one that already ends in "/", leaves baseUrl null, so no
            // request is sent and the method returns 199.
            if (uploadUrl != null && !uploadUrl.endsWith("/")) {
                baseUrl = uploadUrl + "/";
            } else {
                baseUrl = null;
            }
            if (baseUrl != null) {
                FileUploadApi fileUploadApi = ServiceManager.getInstance().getService(baseUrl).create(FileUploadApi.class);
                if (usePut) {
                    response = fileUploadApi.putFile(uploadUrl, map, requestBody).execute();
                } else {
                    response = fileUploadApi.postFile(uploadUrl, map, requestBody).execute();
                }
                uploadResponse = response;
            }
        } catch (IOException e) {
            LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("uploadFile Error:"), "RemoteClient");
        }
        // Any received code is returned as is, including error codes. 199 means no response was
        // obtained.
        if (uploadResponse != null) {
            SmartLog.e("RemoteClient", LogMessageUtils.buildLogMessage("uploadFile response code: ").append(uploadResponse.code()).toString());
            return uploadResponse.code();
        }
        return 199;
    }
}
