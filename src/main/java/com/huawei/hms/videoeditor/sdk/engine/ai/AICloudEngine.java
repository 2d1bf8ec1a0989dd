/*
 * Runs one cloud AI job on a local file as a chain of steps on a private HandlerThread. The steps
 * are: check a local JSON cache keyed by service name and the file's SHA-256, ask the server for
 * upload info, upload the file, start the server task, poll for the result every second on a
 * java.util.Timer thread, then download the output into AI_CLOUD_PATH and write a cache record.
 * Each step posts the next one as a Message to MessageHandler, so the steps run in order.
 * taskProcess records the current step, and 7 means idle. start and resume refuse to run unless it
 * is 7, and onError sets it back to 7. Progress is reported from 0 to 100: 1 after upload info,
 * 1–10 while uploading, 10–90 while polling and 90–100 while downloading.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.gson.Gson;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudCache;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudListener;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudResultResponse;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudSetting;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudStartResponse;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStartRequest;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIUploadRequest;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.ServiceInfoResponse;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.UploadInfoResponse;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.VideoInpaintStartRequest;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.render.HttpClientCreator;
import com.huawei.hms.videoeditor.sdk.render.HttpRequestHelper;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.JsonHelper;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.UrlHelper;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI cloud task engine
 *
 */
@KeepOriginal
public class AICloudEngine {
    private static final String TAG = "AICloudEngine";

    /**
     * The MSG_ codes are both Handler message types and the step markers stored in taskProcess.
     * For example, getUploadFileInfo sets MSG_UPLOAD_INFO, and stop checks for MSG_START,
     * MSG_QUERY_RESULT or MSG_DOWNLOAD to decide whether a server-side cancel is needed.
     */
    private static final int MSG_QUERY_CACHE = 0;

    private static final int MSG_UPLOAD_INFO = 1;

    private static final int MSG_UPLOAD = 2;

    private static final int MSG_START = 3;

    private static final int MSG_QUERY_RESULT = 4;

    private static final int MSG_DOWNLOAD = 5;

    /**
     * Upper bound for polling, in milliseconds (360000 ms is 6 minutes), measured from
     * startDetectTime by the poll TimerTask.
     */
    private static final int DETECT_TIME = 360000;

    private static final String TEXT_CANCELED = "Canceled";

    /**
     * Service names select the endpoint paths in getServiceUrl, the image preparation in
     * getUploadFileInfo, the start request body in startDetect and whether dotting reports
     * anything.
     */
    public static final String SERVICE_FACE_SMILE = "ai-smile";

    public static final String SERVICE_FACE_REENACT = "face-reenact";

    public static final String SERVICE_VIDEO_INPAINT = "video-inpaint";

    public static final String SERVICE_STEREO_ALBUM = "stereo-album";

    public static final int ERROR_CANCEL = 103;

    /**
     * Holds the compressed or re-encoded input images, the downloaded results and the cache JSON
     * files. It is computed when the class is loaded, so the library context must already be set
     * by then.
     */
    public static final String AI_CLOUD_PATH = HVEEditorLibraryApplication.getContext().getFilesDir() + File.separator
        + "content/aicloud/";

    private final String mFilePath;

    private final String mServiceName;

    private final AICloudSetting mCloudSetting;

    /**
     * Every executed request Submit is collected here so that stop can cancel them all. A
     * CopyOnWriteArrayList allows adds from the handler and timer threads while stop iterates on
     * the caller's thread.
     */
    private final List<Submit> mHttpClientSubmitList = new CopyOnWriteArrayList<>();

    /**
     * Counts consecutive failed polls, meaning non-successful HTTP replies or IOExceptions. Any
     * successful HTTP reply resets it, and the poll task gives up when it reaches 5.
     */
    private final AtomicInteger queryResultCount;

    /**
     * Created lazily by initEngine. stop and release set it to null after quitting it, and
     * sendMessage then drops messages.
     */
    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private AICloudListener mAICloudListener;

    /**
     * Set by start. dotting measures elapsed time from it and then zeroes it, so only the first
     * report after start carries a real duration.
     */
    private long mStartTime;

    /**
     * Set when polling begins. The poll TimerTask compares the time elapsed since then with
     * DETECT_TIME, and stop resets it to 0.
     */
    private long startDetectTime;

    private volatile boolean isVideoDownload;

    /**
     * A new instance is created for each run by initEngine. startDetect fills in the server
     * version, downloadVideo fills in the URL and the paths, and downloadVideo then serializes it
     * to the cache JSON.
     */
    private AICloudCache mAICloudCache;

    /**
     * Set by stop. The step whose request then fails consumes it by setting it back to false, and
     * reports dotting tag "09" instead of an error callback.
     */
    private volatile boolean isManualCancel;

    /**
     * Path of a resized or re-encoded copy of the input image. When it is non-empty, uploadFile
     * sends it instead of mFilePath. downloadVideo clears it for face reenact and release clears
     * it.
     */
    private volatile String mCompressPicPath;

    /**
     * Static, so it holds the most recent uploader created by any engine instance. stop cancels
     * whichever upload that is.
     */
    private static UploadUtil mUploadUtil;

    /**
     * Poll tasks keyed by task id, so that a result, an error or stop can cancel the right
     * TimerTask.
     */
    private Map<String, TimerTask> mTimerTaskMap = new HashMap<>();

    private HttpClient mHttpClient;

    /**
     * Step marker: 7 is idle, and the other values are the MSG_ codes of the step in progress.
     */
    private int taskProcess = 7;

    /**
     * Server task id from startDetect or resume. stop uses it to find the poll timer, and
     * cancelCurrentTask uses it to cancel on the server.
     */
    private String mTaskId;

    /**
     * Regular check URL
     * This regular expression can be used to match the beginning of http: // and the beginning of https: //
     */
    private Pattern pattern = Pattern.compile("^https?://");

    /**
     * All three timeout arguments of the shared client are 20000 ms. downloadVideo builds its own
     * client with longer timeouts.
     */
    public AICloudEngine(AICloudSetting cloudSetting) {
        this.mFilePath = cloudSetting.getFilePath();
        this.mServiceName = cloudSetting.getServiceName();
        this.mCloudSetting = cloudSetting;
        this.mHttpClient = createDefaultOkHttpClient(20000);
        this.queryResultCount = new AtomicInteger(0);
    }

    /**
     * Sends a synchronous GET to the service's cancel endpoint (getServiceUrl code 3) with the
     * task id and reports the outcome through onAICloudStop. Only a body whose retCode is exactly
     * "0" reports success. A missing body reports true, and an empty or non-JSON body reports
     * false. An IOException becomes an error callback.
     */
    private void cancelTask(String taskId) {
        SmartLog.i(TAG, "cancel task");
        String domain = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        String url = UrlHelper.normalizeUrl(domain + getServiceUrl(mServiceName, 3) + "?taskId=" + taskId);
        try {
            Response response = HttpRequestHelper.get(this.mHttpClient, url, getDefaultHeader());
            // The engine is marked idle before the reply is inspected, so every outcome of the
            // cancel leaves it ready for a new start.
            resetTaskStatus();
            if (response.isSuccessful()) {
                if (response.getBody() == null) {
                    SmartLog.e(TAG, "cancel task: response body is empty");
                    if (mAICloudListener != null) {
                        mAICloudListener.onAICloudStop(true, "response body is empty");
                    }
                } else {
                    String body = new String(((ResponseBody) response.getBody()).bytes(), StandardCharsets.UTF_8);
                    if (TextUtils.isEmpty(body)) {
                        SmartLog.e(TAG, "cancel task fail response error ");
                        mAICloudListener.onAICloudStop(false, "cancel response error");
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {
                        com.huawei.hms.videoeditor.commonutils.SmartLog.e("JsonUtil",
                            "parseJson failed.JSONException");
                        jsonObject = null;
                    }
                    if (jsonObject == null) {
                        SmartLog.e(TAG, "cancel task fail response error ");
                        mAICloudListener.onAICloudStop(false, "cancel response error");
                        return;
                    }
                    // JsonHelper reads retCode. Any value other than "0" passes the server's
                    // retMsg to onAICloudStop with false.
                    String retCode = JsonHelper.getString(jsonObject, "retCode");
                    if (!TextUtils.isEmpty(retCode) && TextUtils.equals(retCode, "0")) {
                        if (mAICloudListener != null) {
                            SmartLog.i(TAG, "cancel success");
                            mAICloudListener.onAICloudStop(true, "success");
                        }
                    } else {
                        if (mAICloudListener != null) {
                            String retMsg = JsonHelper.getString(jsonObject, "retMsg");
                            mAICloudListener.onAICloudStop(false, retMsg);
                        }
                    }
                }
            } else {
                if (mAICloudListener != null) {
                    SmartLog.e(TAG, "cancel fail ");
                    mAICloudListener.onAICloudStop(false, response.getMessage());
                }
            }
        } catch (IOException e) {
            onError(20103, CommonUtils.appendExceptionMessage(e, new StringBuilder("cancelTask network error:")));
        }
    }

    private HttpClient createDefaultOkHttpClient(long timeout) {
        return HttpClientCreator.create(AIApplication.getInstance().getAppContext(), timeout, timeout, timeout);
    }

    /**
     * Handles the retCodes shared by the upload-info and start replies. It returns true when the
     * caller should go on, which covers "0" and any code not handled here. It returns false after
     * reporting the error. For example, "2005" reports 20123 with tag "23" and returns false.
     */
    private boolean dealCommonRetCode(String retCode, String retMsg) {
        if (TextUtils.isEmpty(retCode)) {
            if (mAICloudListener != null) {
                onError(retMsg);
            }
            // onError is skipped above when there is no listener, so the task status is reset here
            // as well to return the engine to idle either way.
            resetTaskStatus();
            return false;
        }
        if (TextUtils.equals("0", retCode)) {
            return true;
        }
        if (TextUtils.equals("2002", retCode)) {
            if (mAICloudListener != null) {
                onError(20129, retMsg);
            }
            dotting("29");
            resetTaskStatus();
            return false;
        }
        if (TextUtils.equals("2018", retCode)) {
            if (mAICloudListener != null) {
                onError(20134, retMsg);
            }
            dotting("34");
            resetTaskStatus();
            return false;
        }
        if (TextUtils.equals("2005", retCode)) {
            if (mAICloudListener != null) {
                onError(20123, retMsg);
            }
            dotting("23");
            resetTaskStatus();
            return false;
        }
        // Codes not listed here return true, and the callers then check for "0" themselves and map
        // their own codes.
        return true;
    }

    /**
     * Builds the JSON headers sent with every API call. Each call gets a new random X-Request-ID.
     * App id, package name and certificate fingerprint come from the app setting, or from
     * resources when none is set, and the bearer token comes from AIApplication.
     */
    private Map<String, String> getDefaultHeader() {
        Map<String, String> headers = new HashMap<>();
        Context context = AIApplication.getInstance().getAppContext();
        AIApplicationSetting applicationSetting;
        if (AIApplication.getInstance().getAppSetting() != null) {
            applicationSetting = AIApplication.getInstance().getAppSetting();
        } else {
            applicationSetting = AIApplicationSetting.fromResource(context);
        }
        UUID uuid = UUID.randomUUID();
        headers.put("Content-Type", "application/json");
        headers.put("X-Request-ID", String.valueOf(uuid));
        headers.put("HMS-APPLICATION-ID", applicationSetting.getAppId());
        headers.put("X-Package-Name", applicationSetting.getPackageName());
        headers.put("X-Country-Code", GrsForKitManager.getInstance().getCountryCode(context));
        headers.put("certFingerprint", applicationSetting.getCertFingerprint());
        headers.put("Authorization", "Bearer " + AIApplication.getInstance().getAuthorizationToken());
        headers.put("X-User-Agent", "X-User-Agent");
        headers.put("accept", "application/json");
        headers.put("X-SDK-Version", "1.1.10.345");
        headers.put("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
        return headers;
    }

    /**
     * stop and release null the handler thread, so the next start builds a fresh thread and
     * handler; otherwise the running thread is reused. Each start also clears the cancel flag and
     * begins a new cache record.
     */
    private void initEngine() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }
        if (mHandler == null) {
            // The callback is bound to the worker thread's looper, so all steps run one at a time
            // on that thread in the order they are posted.
            mHandler = new Handler(mHandlerThread.getLooper(), new MessageHandler());
        }
        isManualCancel = false;

        // A fresh record keeps values from the previous run out of this run's cache file.
        mAICloudCache = new AICloudCache();
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void queryCacheFromLocal() {
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("05");
            return;
        }
        AICloudCache aiCloudCache = queryJsonDataFromCache();
        if (hasCache(aiCloudCache)) {
            String lastVersion = aiCloudCache.getCurrentVersion();
            String currentVersion = queryServiceVersion();
            // If the version query fails it returns "". hasCache has already required a non-empty
            // stored version, so a failed query never matches and the job is run again.
            if (TextUtils.equals(lastVersion, currentVersion)) {
                SmartLog.i(TAG, "from cache, lastVersion: " + lastVersion + ",currentVersion: " + currentVersion);
                if (mAICloudListener != null) {
                    AICloudResult aiCloudResult = new AICloudResult();
                    aiCloudResult.setFilePath(aiCloudCache.getVideoPath());
                    aiCloudResult.setFinish(true);
                    aiCloudResult.setCache(true);
                    mAICloudListener.onAICloudSuccess(aiCloudResult);
                }
                return;
            }
        }
        sendMessage(MSG_UPLOAD_INFO, null);
    }

    /**
     * Synchronous form of the cache check for callers. It performs the version request on the
     * calling thread and returns null when there is no usable cached result.
     */
    public AICloudResult hasCache() {
        AICloudCache aiCloudCache = queryJsonDataFromCache();
        if (hasCache(aiCloudCache)) {
            String lastVersion = aiCloudCache.getCurrentVersion();
            String currentVersion = queryServiceVersion();
            if (TextUtils.equals(lastVersion, currentVersion)) {
                SmartLog.i(TAG, "from cache, lastVersion: " + lastVersion + ",currentVersion: " + currentVersion);
                AICloudResult aiCloudResult = new AICloudResult();
                aiCloudResult.setFilePath(aiCloudCache.getVideoPath());
                aiCloudResult.setFinish(true);
                aiCloudResult.setCache(true);
                return aiCloudResult;
            }
        }
        return null;
    }

    /**
     * Reads AI_CLOUD_PATH/serviceName_sha256.json, the same name downloadVideo writes. It returns
     * null if the directory is missing, the path is empty, or the file is empty or unreadable.
     */
    private AICloudCache queryJsonDataFromCache() {
        String targetDir = AI_CLOUD_PATH;
        if (CommonUtils.fileExists(targetDir) && !StringUtil.isEmpty(this.mFilePath)) {
            File file = new File(this.mFilePath);
            String sha256 = Sha256Utils.getBytesSha256(file, false);
            String jsonName = mServiceName + "_" + sha256 + ".json";
            String filePath = targetDir + File.separator + jsonName;
            String jsonContent = FileUtil.readJsonFile(filePath);
            if (!TextUtils.isEmpty(jsonContent)) {
                return LogUtils.fromJson(jsonContent, AICloudCache.class);
            }
        }
        return null;
    }

    /**
     * A record counts only with both a version and a result path. For video inpaint, the stored
     * corner coordinates must also equal the requested ones, because the same video inpainted over
     * another area is a different result.
     */
    private boolean hasCache(AICloudCache aiCloudCache) {
        if (aiCloudCache != null && !TextUtils.isEmpty(aiCloudCache.getCurrentVersion()) && !TextUtils.isEmpty(
            aiCloudCache.getVideoPath())) {
            if (TextUtils.equals(SERVICE_VIDEO_INPAINT, this.mServiceName)) {
                int[][] cacheVideoCoordinates = aiCloudCache.getVideoCoordinates();
                if (cacheVideoCoordinates == null) {
                    return false;
                }
                int[][] reqVideoCoordinates = this.mCloudSetting.getVideoCoordinates();
                return equalArray(cacheVideoCoordinates, reqVideoCoordinates);
            }
            return true;
        }
        return false;
    }

    /**
     * Deep comparison of two coordinate arrays. Null on either side gives false, and the same
     * reference gives true. Otherwise the row counts and then each row must match, so
     * {{0,0},{10,0}} against {{0,0},{10,1}} fails on the second row.
     */
    private boolean equalArray(int[][] cacheVideoCoordinates, int[][] reqVideoCoordinates) {
        if (cacheVideoCoordinates == null || reqVideoCoordinates == null) {
            return false;
        }
        if (cacheVideoCoordinates == reqVideoCoordinates) {
            return true;
        }
        if (cacheVideoCoordinates.length != reqVideoCoordinates.length) {
            return false;
        }
        for (int i = 0, length = cacheVideoCoordinates.length; i < length; i++) {
            if (!Arrays.equals(cacheVideoCoordinates[i], reqVideoCoordinates[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronous GET of the service info for mServiceName, returning its current version. A
     * failed request, an empty body, an unparsable body or missing retData all yield "".
     */
    private String queryServiceVersion() {
        try {
            String domain = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
            String url = UrlHelper.normalizeUrl(
                domain + "/v1/videoeditor/graphics/" + "/service/info?serviceName=" + this.mServiceName); // 同步请求
            Map<String, String> headers = getDefaultHeader();
            Response<ResponseBody> response = HttpRequestHelper.get(mHttpClient, url, headers);
            if (!response.isSuccessful() || response.getBody() == null) {
                SmartLog.e(TAG, "request fail or response is empty");
                return "";
            }

            String result = new String(response.getBody().bytes(), StandardCharsets.UTF_8);
            ServiceInfoResponse serviceInfoResponse = new Gson().fromJson(result, ServiceInfoResponse.class);
            if (serviceInfoResponse == null) {
                SmartLog.e(TAG, "response is empty");
                return "";
            }
            ServiceInfoResponse.DataInfo dataInfo = serviceInfoResponse.getRetData();
            if (dataInfo == null) {
                SmartLog.e(TAG, "response is empty");
                return "";
            }
            return dataInfo.getCurrentVersion();
        } catch (IOException e) {
            IoExceptionLogger.logIoException(e, new StringBuilder("queryServiceVersion exception "), TAG);
            return "";
        }
    }

    /**
     * When stop or release has cleared the handler, the message is silently dropped, so a step
     * that finishes after stop does not continue the chain.
     */
    private void sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        if (obj != null) {
            message.obj = obj;
        }
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void getUploadFileInfo() {
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("05");
            return;
        }
        if (StringUtil.isEmpty(mFilePath)) {
            onError(20105, "illegal argument");
            dotting("05");
            return;
        }
        SmartLog.i(TAG, this.mServiceName + " start");
        taskProcess = MSG_UPLOAD_INFO;
        String domain = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        String url = UrlHelper.normalizeUrl(domain + "/v1/videoeditor/graphics/wisecontent/uploadinfo");
        // Rejects a path that ends in a dot, such as "clip.", which would leave an empty
        // extension. "/x/clip.mp4" gives fileType "mp4".
        if (mFilePath.lastIndexOf(".") + 1 >= mFilePath.length()) {
            onError(this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: illegal file");
            return;
        }
        String fileType = StringUtils.substring(mFilePath, mFilePath.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(fileType)) {
            onError(this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: illegal file");
            return;
        }
        String filePath = mFilePath;
        String imgFileType = FileTypeUtil.getFileType(filePath);
        // Face reenact always fits the image within 720x1080. Face smile scales within 1080x1920
        // when getFileSize with unit argument 3 reports at least 10, and otherwise re-encodes only
        // HEIC input. Other services upload the original file.
        if (TextUtils.equals(SERVICE_FACE_REENACT, this.mServiceName)) {
            disposalPic(mFilePath);
            if (!TextUtils.isEmpty(mCompressPicPath)) {
                filePath = mCompressPicPath;
            }
        } else if (TextUtils.equals(SERVICE_FACE_SMILE, this.mServiceName)) {
            long fileSize = FileSizeUtil.getFileSize(mFilePath, 3);
            if (fileSize >= 10L) {
                disposalPic(mFilePath, 1080, 1920, false);
            } else if (TextUtils.equals("HEIC", imgFileType)) {
                dealHEICImage(mFilePath);
            }
            if (!TextUtils.isEmpty(mCompressPicPath)) {
                filePath = mCompressPicPath;
            }
        }
        File file = new File(filePath);
        if (!file.exists() || file.length() == 0) {
            onError(20105, this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: target file does not exist");
            dotting("05");
            return;
        }
        // Size and hash are taken from the file that will actually be uploaded, which may be the
        // compressed copy, while fileType still comes from the original path.
        long fileSize = getFileSize(file);
        AIUploadRequest aIUploadRequest = new AIUploadRequest("" + fileSize, Sha256Utils.getBytesSha256(file, false), fileType);
        String req = new Gson().toJson(aIUploadRequest);
        if (mAICloudListener != null) {
            // onAICloudStart fires only after the local checks pass, so earlier failures produce
            // an error without a start callback.
            mAICloudListener.onAICloudStart();
        }
        try {
            Submit<ResponseBody> submit = HttpRequestHelper.postSubmit(this.mHttpClient, url, getDefaultHeader(), req);
            Response<ResponseBody> response = submit.execute();
            // Recorded so that stop can cancel it.
            mHttpClientSubmitList.add(submit);
            if (response.isSuccessful()) {
                String body = new String(response.getBody().bytes(), StandardCharsets.UTF_8);
                if (mAICloudListener != null) {
                    mAICloudListener.onAICloudProgress(1);
                }
                if (TextUtils.isEmpty(body)) {
                    onError("upload response error");
                    return;
                }
                SmartLog.i(TAG, "begin to upload file");
                sendMessage(MSG_UPLOAD, body);
            } else {
                onError(20103, "_PROCESS_GET_UPLOAD_INFO: " + response.getCode() + ", " + response.getMessage());
                dotting("03");
            }
        } catch (IOException e) {
            // The IOException was caused by stop, so it is logged as a cancellation with tag "09"
            // and not reported as an error.
            if (isManualCancel) {
                isManualCancel = false;
                SmartLog.i(TAG, this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: manually cancelled");
                dotting("09");
                return;
            }
            onError(20103, CommonUtils.appendExceptionMessage(e, new StringBuilder("getUploadFileInfo no network:")));
            dotting("03");
            SmartLog.i(TAG, this.mServiceName + "_PROCESS_UPLOAD: manually cancelled");
        }
    }

    /**
     * Decodes the image through BitmapDecodeUtils and saves it with FileUtil.saveBitmap at quality
     * 100 under the same file name in AI_CLOUD_PATH. mCompressPicPath is set only when decoding
     * and saving succeed; otherwise the original file is uploaded.
     */
    private void dealHEICImage(String filePath) {
        // Re-encode the HEIC image and save it to the output directory
        String targetDir = isExistDir(AI_CLOUD_PATH);

        File file = new File(filePath);
        String fileName = file.getName();
        File destFile = new File(targetDir, fileName);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            Bitmap targetBitmap = BitmapDecodeUtils.decodeStream(inputStream);
            if (targetBitmap == null) {
                SmartLog.e(TAG, "decode bitmap is null");
                return; // 无法进行后续步骤，直接返回
            }

            FileUtil.saveBitmap(targetBitmap, 100, destFile);
            mCompressPicPath = destFile.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "dealHEFCImage fail: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Makes sure the directory exists and returns its canonical path. It returns "" for an empty
     * input or when the canonical path cannot be resolved.
     */
    private String isExistDir(String targetDir) {
        if (StringUtil.isEmpty(targetDir)) {
            return "";
        }
        File file = new File(targetDir);
        boolean isCreated = file.mkdirs();
        if (!isCreated) {
            try {
                boolean isSuccessful = file.createNewFile();
                if (isSuccessful) {
                    SmartLog.w(TAG, "already exist");
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "create file error: ");
            }
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "getCanonicalPath error");
        }
        return "";
    }

    /**
     * Fits the image within 720x1080 (or 1080x720), decoding by file path.
     */
    private String disposalPic(String path) {
        return disposalPic(path, 720, 1080);
    }

    private String disposalPic(String path, int targetWidth, int targetHeight) {
        return disposalPic(path, targetWidth, targetHeight, true);
    }

    /**
     * Scales the image down to fit the bounds, swapped to match the image's orientation, and saves
     * it into AI_CLOUD_PATH. It sets mCompressPicPath only when it writes a copy. An image within
     * the bounds, a decode failure or any exception returns the original path, and the callers
     * read mCompressPicPath, not this return value.
     */
    private String disposalPic(String path, int targetWidth, int targetHeight, boolean isOriginal) {
        InputStream inputStream = null;
        try {
            String targetDir = isExistDir(AI_CLOUD_PATH);
            File file = new File(path);
            String fileName = file.getName();
            File destFile = new File(targetDir, fileName);
            Bitmap targetBitmap;
            if (isOriginal) {
                targetBitmap = BitmapDecodeUtils.decodeFile(path);
            } else {
                inputStream = new FileInputStream(file);
                targetBitmap = BitmapDecodeUtils.decodeStream(inputStream);
            }
            if (targetBitmap == null) {
                SmartLog.e(TAG, "decode bitmap is null");
                return path;
            }
            int width = targetBitmap.getWidth();
            int height = targetBitmap.getHeight();

            // The swap makes a landscape image use landscape bounds. For 2160x1620 against
            // 720x1080, the bounds become 1080x720, the rates are 2.0 and 2.25, and the larger one
            // gives 960x720.
            if (width > targetWidth || height > targetHeight) {
                if (width > height && targetWidth < targetHeight) {
                    int temp = targetWidth;
                    targetWidth = targetHeight;
                    targetHeight = temp;
                } else if (width < height && targetWidth > targetHeight) {
                    int temp = targetWidth;
                    targetWidth = targetHeight;
                    targetHeight = temp;
                }
                float rateWidth = (width * 1.0f) / targetWidth;
                float rateHeight = (height * 1.0f) / targetHeight;
                float rate = rateWidth < rateHeight ? rateHeight : rateWidth;
                // The test above uses the unswapped bounds, so 1000x700 against 720x1080 enters
                // here with rates below 1. The clamp keeps it at full size and stops it from being
                // enlarged.
                if (rate < 1) {
                    rate = 1;
                }

                targetBitmap = Bitmap.createScaledBitmap(targetBitmap, (int) (targetBitmap.getWidth() / rate),
                    (int) (targetBitmap.getHeight() / rate), true);
                FileUtil.saveBitmap(targetBitmap, 100, destFile);
                mCompressPicPath = destFile.getCanonicalPath();
                return mCompressPicPath;
            }
        } catch (Exception e) {
            return path;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, new StringBuilder("disposal picture fail :"), TAG);
                }
            }
        }
        return path;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void uploadFile(String uploadInfo) {
        SmartLog.i(TAG, "upload asset ");
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("06");
            return;
        }
        UploadInfoResponse uploadInfoResponse = LogUtils.fromJson(uploadInfo, UploadInfoResponse.class);
        if (uploadInfoResponse == null) {
            onError(20103, "upload info error: response is empty");
            dotting("03");
            return;
        }
        String retCode = uploadInfoResponse.getRetCode();
        String retMsg = uploadInfoResponse.getRetMsg();

        if (!dealCommonRetCode(retCode, retMsg)) {
            return;
        }

        // Only codes that dealCommonRetCode let through get here. Any non-"0" code not listed
        // below is reported as a generic error with the server's message.
        if (!TextUtils.equals("0", retCode)) {
            switch (retCode) {
                case "2004":
                    onError(20126, "Failed to insert the cloud database");
                    dotting("26");
                    return;
                case "2016":
                    onError(20129, "file size is too large");
                    dotting("29");
                    return;
                case "7056":
                    onError(20133, "WiseContent Third-Party Service Exception");
                    dotting("33");
                    return;
                default:
                    onError(retMsg);
                    return;
            }
        }

        UploadInfoResponse.DataInfo data = uploadInfoResponse.getRetData();
        if (data == null) {
            onError(20103, "upload info error: retData is empty");
            dotting("03");
            return;
        }
        UploadInfoResponse.UploadInfo uploadData = data.getUploadInfo();
        if (uploadData == null) {
            onError(20103, "upload info error: uploadInfo is empty");
            dotting("03");
            return;
        }
        final UploadInfoResponse.HeaderInfo headerInfo = uploadData.getHeaders();
        if (headerInfo == null) {
            onError(20103, "upload info error: headers is empty");
            dotting("03");
            return;
        }
        taskProcess = MSG_UPLOAD;
        final String fileId = data.getFileId();
        String contentType = headerInfo.getHeaderType();
        HashMap<String, String> headers = new HashMap<>();
        // The storage headers are copied exactly as the server supplied them, because the upload
        // URL expects those signed values.
        headers.put("x-amz-content-sha256", headerInfo.getHeaderSHA256());
        headers.put("Authorization", headerInfo.getHeaderAuth());
        headers.put("x-amz-date", headerInfo.getHeaderDate());

        headers.put("Host", headerInfo.getHeaderHost());
        headers.put("Content-Type", contentType);
        HashMap<String, String> params = new HashMap<>();
        params.put("fileId", fileId);
        String filePath = mFilePath;
        if (!TextUtils.isEmpty(mCompressPicPath)) {
            filePath = mCompressPicPath;
        }
        HashMap<String, List<String>> formPathMap = new HashMap<>();
        formPathMap.put("file", new ArrayList<>(Collections.singleton(filePath)));
        String uploadUrl = uploadData.getUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            onError(20130, "upload info error: uploadUrl is empty");
            dotting("30");
            return;
        }
        mUploadUtil = new UploadUtil(headers, params, formPathMap);
        mUploadUtil.setMethod(uploadData.getMethod());
        mUploadUtil.cancelRequest();
        mUploadUtil.upload(uploadUrl, new UpLoadEventListener() {
            @Override
            public void onStart() {
                SmartLog.i(TAG, "start upload");
            }

            @Override
            public void onUploadSuccess(UploadInfo uploadInfo) {
                SmartLog.i(TAG, "onUploadSuccess");
                // Posting instead of calling startDetect directly keeps the next step on the
                // worker thread, and drops it if stop has already cleared the handler.
                sendMessage(MSG_START, fileId);
            }

            @Override
            public void onUploading(UploadProgress uploadProgress) {
                // Maps upload progress onto 1–10 with integer division. For example, 50% gives 1 +
                // 450/100 = 5, and 100% gives 10.
                int percent = 1 + (9 * uploadProgress.getProgress() / 100);
                LogWrapper.write("onUploading:", percent, TAG);
                if (mAICloudListener != null) {
                    mAICloudListener.onAICloudProgress(percent);
                }
            }

            @Override
            public void onUploadFailed(Object obj) {
                // The failure object is cast to MaterialsException, so any other type passed here
                // would throw ClassCastException.
                Throwable throwable = (MaterialsException) obj;
                SmartLog.e(TAG, throwable.getMessage());
                if (isManualCancel) {
                    isManualCancel = false;
                    SmartLog.i(TAG, mServiceName + "_PROCESS_UPLOAD: manually cancelled");
                    dotting("09");
                } else {
                    onError(20103, "uploadFile file failed:" + throwable.getMessage());
                    dotting("03");
                }
            }
        });
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void startDetect(String fileId) {
        SmartLog.i(TAG, "start detect task ");
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("06");
            return;
        }
        taskProcess = MSG_START;
        String domain = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        String url = UrlHelper.normalizeUrl(domain + getServiceUrl(mServiceName, 1));
        String startJson = "";
        // Face services send fileId and template type. Video inpaint needs exactly four corner
        // points, in the order leftTop, rightTop, rightBottom, leftBottom. Other services send an
        // empty body.
        if (TextUtils.equals(SERVICE_FACE_REENACT, this.mServiceName) || TextUtils.equals(SERVICE_FACE_SMILE,
            this.mServiceName)) {
            AIStartRequest aiStartRequest = new AIStartRequest(fileId, mCloudSetting.getTemplateType());
            startJson = new Gson().toJson(aiStartRequest);
        } else if (TextUtils.equals(SERVICE_VIDEO_INPAINT, this.mServiceName)) {
            int[][] videoCoordinates = mCloudSetting.getVideoCoordinates();
            VideoInpaintStartRequest videoInpaintStartRequest = new VideoInpaintStartRequest();
            if (videoCoordinates.length == 4) {
                videoInpaintStartRequest.setFileId(fileId);
                videoInpaintStartRequest.setLeftTop(videoCoordinates[0]);
                videoInpaintStartRequest.setRightTop(videoCoordinates[1]);
                videoInpaintStartRequest.setRightBottom(videoCoordinates[2]);
                videoInpaintStartRequest.setLeftBottom(videoCoordinates[3]);
                startJson = new Gson().toJson(videoInpaintStartRequest);
            } else {
                resetTaskStatus();
                onError(this.mServiceName + "_PROCESS_START_DETECT: illegal params videoCoordinates");
                return;
            }
        }
        try {
            Submit<ResponseBody> submit = HttpRequestHelper.postSubmit(mHttpClient, url, getDefaultHeader(), startJson);
            Response<ResponseBody> response = submit.execute();
            mHttpClientSubmitList.add(submit);
            if (response.isSuccessful() && response.getBody() != null) {
                String body = new String(response.getBody().bytes(), StandardCharsets.UTF_8);
                AICloudStartResponse aiCloudStartResponse = new Gson().fromJson(body, AICloudStartResponse.class);
                if (aiCloudStartResponse == null) {
                    onError(mServiceName + "_PROCESS_START_DETECT: response is empty");
                    return;
                }

                String retCode = aiCloudStartResponse.getRetCode();
                String retMsg = aiCloudStartResponse.getRetMsg();
                if (!dealCommonRetCode(retCode, retMsg)) {
                    return;
                }
                // Two-stage mapping: the retCode picks an errorType, and the errorType picks the
                // error code and tag. For example, "7054" gives type 3, which reports 20128 with
                // tag "28". An unknown code gives -1, which reports the server's retMsg.
                if (!TextUtils.equals("0", retCode)) {
                    int errorType;
                    switch (retCode) {
                        case "2001":
                            errorType = 0;
                            break;
                        case "2004":
                            errorType = 1;
                            break;
                        case "2023":
                            errorType = 5;
                            break;
                        case "7053":
                            errorType = 2;
                            break;
                        case "7054":
                            errorType = 3;
                            break;
                        case "403000000001":
                            errorType = 7;
                            break;
                        case "403000000002":
                            errorType = 8;
                            break;
                        case "403000000003":
                            errorType = 6;
                            break;
                        case "7061":
                            errorType = 4;
                            break;
                        default:
                            errorType = -1;
                            break;
                    }
                    switch (errorType) {
                        case 0:
                            onError(20126, this.mServiceName + "_PROCESS_START_DETECT：the request have no permission");
                            dotting("26");
                            break;
                        case 1:
                            onError(20126, this.mServiceName + "_PROCESS_START_DETECT：DB error");
                            dotting("26");
                            break;
                        case 2:
                            onError(20126, this.mServiceName + "_PROCESS_START_DETECT：fileId is wrong");
                            dotting("26");
                            break;
                        case 3:
                            onError(20128, this.mServiceName + "_PROCESS_START_DETECT：download file from wisecontent failed.");
                            dotting("28");
                            break;
                        case 4:
                            onError(20134, this.mServiceName + "_PROCESS_START_DETECT：send to wise guard failed");
                            dotting("34");
                            break;
                        case 5:
                            onError(20127, this.mServiceName + "_PROCESS_START_DETECT：out of max task count");
                            dotting("27");
                            break;
                        case 6:
                            onError(20121, this.mServiceName + "_PROCESS_START_DETECT：algorithm usage valid failed");
                            dotting("21");
                            break;
                        case 7:
                            onError(20121, this.mServiceName + "_PROCESS_START_DETECT：algorithm usage valid failed");
                            dotting("21");
                            break;
                        case 8:
                            onError(20122, this.mServiceName + "_PROCESS_START_DETECT：algorithm tps valid  failed");
                            dotting("22");
                            break;
                        default:
                            onError(retMsg);
                            break;
                    }
                    return;
                }
                AICloudStartResponse.DataInfo data = aiCloudStartResponse.getData();
                if (data == null) {
                    onError(this.mServiceName + "_PROCESS_START_DETECT: response error");
                    return;
                }
                long time = System.currentTimeMillis() - startDetectTime;
                mTaskId = data.getTaskId();
                // The version saved with the result is later compared against queryServiceVersion
                // to decide whether the cache is still valid.
                mAICloudCache.setCurrentVersion(data.getCurrentVersion());
                SmartLog.d(TAG, "startDetect costTime:" + time + "ms, taskId= " + mTaskId);
                sendMessage(MSG_QUERY_RESULT, mTaskId);
            } else {
                onError(this.mServiceName + "_PROCESS_START_DETECT: " + response.getMessage());
            }
        } catch (IOException e) {
            if (isManualCancel) {
                isManualCancel = false;
                SmartLog.i(TAG, this.mServiceName + "_PROCESS_UPLOAD: startDetect: manually cancelled");
                dotting("09");
                return;
            }
            onError(20103, CommonUtils.appendExceptionMessage(e, new StringBuilder("startDetect no network:")));
            dotting("03");
        }
    }

    /**
     * Maps a service and an endpoint kind to a path: 1 is start, 2 is result and 3 is cancel. Any
     * other service or kind yields "".
     */
    private String getServiceUrl(String serviceName, int code) {
        switch (serviceName) {
            case SERVICE_FACE_SMILE:
                if (code == 1) {
                    return "/v1/videoeditor/graphics/image/aismile/start";
                } else if (code == 2) {
                    return "/v1/videoeditor/graphics/image/aismile/result";
                } else if (code == 3) {
                    return "/v1/videoeditor/graphics/image/aismile/cancel";
                }
                break;
            case SERVICE_FACE_REENACT:
                if (code == 1) {
                    return "/v1/videoeditor/graphics/image/facereenact/start";
                } else if (code == 2) {
                    return "/v1/videoeditor/graphics/image/facereenact/result";
                } else if (code == 3) {
                    return "/v1/videoeditor/graphics/image/facereenact/cancel";
                }
                break;
            case SERVICE_VIDEO_INPAINT:
                if (code == 1) {
                    return "/v1/videoeditor/graphics/videoinpaint/start";
                } else if (code == 2) {
                    return "/v1/videoeditor/graphics/videoinpaint/result";
                } else if (code == 3) {
                    return "/v1/videoeditor/graphics/videoinpaint/cancel";
                }
                break;
            default:
                return "";
        }
        return "";
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void startQueryResult(String taskId, final String queryUrl) {
        SmartLog.i(TAG, "query result");
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("06");
            return;
        }
        startDetectTime = System.currentTimeMillis();
        taskProcess = 4;
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                long queryTime = System.currentTimeMillis() - startDetectTime;
                // Polling ends after 6 minutes, with 20104 and tag "04", or after 5 consecutive
                // failed polls, with 20103 and tag "03". The counter is reset so a later run
                // starts from zero.
                if (queryTime > DETECT_TIME || queryResultCount.get() == 5) {
                    queryResultCount.set(0);
                    // Cancels this TimerTask, and removing it from the map keeps stop from acting
                    // on a finished task.
                    cancel();
                    SmartLog.i(TAG, "cancel query");
                    TimerTask timerTask = mTimerTaskMap.get(taskId);
                    if (timerTask != null) {
                        mTimerTaskMap.remove(taskId);
                    }
                    if (queryTime > DETECT_TIME) {
                        onError(20104,
                            AICloudEngine.this.mServiceName + "_PROCESS_QUERY_RESULT: query result timeout");
                        dotting("04");
                    } else {
                        onError(20103,
                            AICloudEngine.this.mServiceName + "_PROCESS_QUERY_RESULT: query result timeout");
                        dotting("03");
                    }
                } else {
                    getDetectResult(taskId, queryUrl);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
        mTimerTaskMap.put(taskId, timerTask);
    }

    /**
     * One poll, run on the timer thread. Only HTTP failures and IOExceptions raise the failure
     * count. A successful reply with an empty body, a non-"0" retCode or missing data logs and
     * retries without counting, so only the time limit ends those cases.
     */
    private void getDetectResult(String taskId, String queryUrl) {
        SmartLog.d(TAG, "query result count:" + queryResultCount);
        queryUrl = queryUrl + "?taskId=" + taskId;
        Submit<ResponseBody> submit;
        try {
            submit = HttpRequestHelper.getSubmit(mHttpClient, queryUrl, getDefaultHeader());
            Response<ResponseBody> response = submit.execute();
            mHttpClientSubmitList.add(submit);
            if (response.isSuccessful()) {
                queryResultCount.set(0);
                String resultJson = new String(response.getBody().bytes(), StandardCharsets.UTF_8);
                AICloudResultResponse resultResponse = new Gson().fromJson(resultJson, AICloudResultResponse.class);
                if (resultResponse == null) {
                    SmartLog.e(TAG, "query result empty so try again");
                    return;
                }
                if (TextUtils.equals(resultResponse.getRetCode(), "0")) {
                    AICloudResultResponse.DataInfo dataInfo = resultResponse.getData();
                    if (dataInfo == null) {
                        SmartLog.i(TAG, "data info empty so try again");
                        return;
                    }

                    String status = dataInfo.getStatus();
                    // Statuses "0", "2" and "3" continue polling until a download URL appears. Any
                    // other status is a failure described by the maintain code.
                    if (TextUtils.equals(status, "0") || TextUtils.equals(status, "2") || TextUtils.equals(status,
                        "3")) {
                        int progress = dataInfo.getProgress();
                        // Maps server progress onto 10–90 of the overall scale. For example, 50
                        // gives 10 + 400/10 = 50.
                        int process = 10 + (progress * 8 / 10);
                        if (mAICloudListener != null) {
                            mAICloudListener.onAICloudProgress(process);
                        }
                        
                        String url = dataInfo.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            SmartLog.i(TAG, "query result success but download url is empty so try again: progress= " + dataInfo.getProgress());
                            if (mAICloudListener != null) {
                                // An interim report through onAICloudSuccess with finish false,
                                // carrying the queue rank and wait time while the task has no
                                // result yet.
                                AICloudResult aiCloudResult = new AICloudResult();
                                aiCloudResult.setFilePath("");
                                aiCloudResult.setFinish(false);
                                aiCloudResult.setCache(false);
                                aiCloudResult.setQueueNum(dataInfo.getRank());
                                aiCloudResult.setQueueTime(dataInfo.getWaitTime());
                                mAICloudListener.onAICloudSuccess(aiCloudResult);
                            }
                            return;
                        } else {
                            // A result URL ends polling before the download is queued.
                            TimerTask timerTask = mTimerTaskMap.get(taskId);
                            if (timerTask != null) {
                                timerTask.cancel();
                                mTimerTaskMap.remove(taskId);
                            }
                            // Stops a later poll from queuing a second download while one is
                            // running. downloadVideo clears the flag in its finally block, and an
                            // error clears it with the task status.
                            if (!isVideoDownload) {
                                sendMessage(MSG_DOWNLOAD, url);
                            }
                        }

                    } else {
                        dealDetectResultStatusCode(taskId, dataInfo.getMaintainCode(), dataInfo.getMaintainMsg());
                    }
                } else {
                    SmartLog.e(TAG, "query fail so try again: ");
                }
            } else {
                queryResultCount.addAndGet(1);
                SmartLog.i(TAG, "query result fail so try again: " + response.getCode());
            }
        } catch (IOException e) {
            queryResultCount.addAndGet(1);
            IoExceptionLogger.logIoException(e, new StringBuilder("query result exception so try again: "), TAG);
        }
    }

    private void dealDetectResultStatusCode(String taskId, String code, String msg) {
        // Maps a failure maintain code to an error code and dotting tag, and stops polling through
        // stopQueryResult. An empty task id or code returns without stopping, so polling goes on.
        // Codes that share a case, such as "603" and "7045", share one outcome, and an unknown
        // code reports 20101 with the code in the message.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }

        switch (code) {
            case "7053":
                SmartLog.e(TAG, "fileId is wrong");
                stopQueryResult(taskId, 20126, msg);
                dotting("26");
                break;
            case "7049":
                SmartLog.e(TAG, "task not found");
                stopQueryResult(taskId, 20129, msg);
                dotting("29");
                break;
            case "603":
            case "7045":
                SmartLog.e(TAG, "Algorithm processing failed");
                stopQueryResult(taskId, 20128, msg);
                dotting("28");
                break;
            case "613":
                SmartLog.e(TAG, "wise guard timeout");
                stopQueryResult(taskId, 20125, msg);
                dotting("25");
                break;
            case "1":
            case "4":
                SmartLog.e(TAG, "the queried task has been canceled");
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null.
                stopQueryResult(taskId, 20132, "" + msg);
                dotting("32");
                break;
            case "6":
                SmartLog.e(TAG, "query result error terminate");
                stopQueryResult(taskId, 20130, "" + msg);
                dotting("30");
                break;
            case "300":
                SmartLog.e(TAG, "error");
                stopQueryResult(taskId, 20128, "" + msg);
                dotting("28");
                break;
            case "7054":
                SmartLog.e(TAG, "download file from wisecontent failed");
                stopQueryResult(taskId, 20128, msg);
                dotting("28");
                break;
            case "601":
                SmartLog.e(TAG, "download file from wise content failed");
                stopQueryResult(taskId, 20133, "" + msg);
                dotting("33");
                break;
            case "701":
                SmartLog.e(TAG, "upload wiseContent error");
                stopQueryResult(taskId, 20133, "" + msg);
                dotting("33");
                break;
            case "2011":
                SmartLog.e(TAG, "file down error");
                stopQueryResult(taskId, 20133, msg);
                dotting("33");
                break;
            case "704":
                SmartLog.e(TAG, "download file error");
                stopQueryResult(taskId, 20133, "" + msg);
                dotting("33");
                break;
            case "614":
                SmartLog.e(TAG, "result from mep is invalid");
                stopQueryResult(taskId, 20128, msg);
                dotting("28");
                break;
            case "612":
                SmartLog.e(TAG, "wise guard reject");
                stopQueryResult(taskId, 20125, msg);
                dotting("25");
                break;
            case "400":
                SmartLog.e(TAG, "external request error");
                stopQueryResult(taskId, 20128, "" + msg);
                dotting("28");
                break;
            case "402":
                SmartLog.e(TAG, "request params is none");
                stopQueryResult(taskId, 20128, "" + msg);
                dotting("28");
                break;
            case "502":
            case "501":
            case "500":
                SmartLog.e(TAG, "internal algorithm error");
                stopQueryResult(taskId, 20128, "" + msg);
                dotting("28");
                break;
            case "503":
                SmartLog.e(TAG, "save image error");
                stopQueryResult(taskId, 20128, "" + msg);
                dotting("28");
                break;
            case "1001":
                SmartLog.e(TAG, "System inner error");
                stopQueryResult(taskId, 20126, msg);
                dotting("26");
                break;
            case "2004":
                SmartLog.e(TAG, "DB error");
                stopQueryResult(taskId, 20126, msg);
                dotting("26");
                break;
            case "2014":
                SmartLog.e(TAG, "file not found error");
                stopQueryResult(taskId, 20126, msg);
                dotting("26");
                break;
            case "2013":
                SmartLog.e(TAG, "object parse json error");
                stopQueryResult(taskId, 20126, msg);
                dotting("26");
                break;
            case "611":
                SmartLog.e(TAG, "the face pose is not within the detection range");
                stopQueryResult(taskId, 20108, msg);
                dotting("29");
                break;
            case "600":
                SmartLog.e(TAG, "An unknown error");
                stopQueryResult(taskId, 20101, "" + msg);
                dotting("28");
                break;
            case "604":
            case "406":
                SmartLog.e(TAG, "no face detected");
                stopQueryResult(taskId, 20107, msg);
                dotting("29");
                break;
            case "602":
                SmartLog.e(TAG, "file type verify failed");
                stopQueryResult(taskId, 20124, "" + msg);
                dotting("24");
                break;
            case "2024":
                SmartLog.e(TAG, "MEP request timed out.");
                stopQueryResult(taskId, 20128, msg);
                dotting("28");
                break;
            case "2021":
                SmartLog.e(TAG, "file download failed");
                stopQueryResult(taskId, 20124, msg);
                dotting("24");
                break;
            default:
                SmartLog.e(TAG, "unexpected error");
                stopQueryResult(taskId, 20101, "code is " + code + ", " + msg);
                dotting("00");
                break;
        }
    }

    /**
     * Stops this task's poll timer, then reports a cancellation tag if stop caused the failure, or
     * an error callback otherwise.
     */
    private void stopQueryResult(String taskId, int errorCode, String msg) {
        TimerTask timerTask = mTimerTaskMap.get(taskId);
        if (timerTask != null) {
            timerTask.cancel();
            mTimerTaskMap.remove(taskId);
        }
        if (isManualCancel) {
            isManualCancel = false;
            dotting("09");
            SmartLog.d(TAG, "startDetect: manually cancelled");
        } else {
            onError(errorCode, "getDetectResult error:" + msg);
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private void downloadVideo(String url) {
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("06");
            return;
        }
        if (StringUtil.isEmpty(url) || !pattern.matcher(url).find()) {
            onError(20105, "download url is illegal");
            dotting("05");
            return;
        }
        if (StringUtil.isEmpty(mFilePath)) {
            onError(20105, "illegal argument");
            dotting("05");
            return;
        }
        SmartLog.i(TAG, "download result");
        // Once the server has produced a result, the resized face-reenact upload copy is no longer
        // needed, so it is deleted.
        if (!TextUtils.isEmpty(mCompressPicPath) && TextUtils.equals(SERVICE_FACE_REENACT, this.mServiceName)) {
            FileUtil.deleteSingleFile(mCompressPicPath);
            mCompressPicPath = "";
        }
        taskProcess = MSG_DOWNLOAD;
        isVideoDownload = true;
        mAICloudCache.setDownloadUrl(url);

        // The default client only builds the request. It is executed with a separate client whose
        // timeouts are 5 * 60 * 1000 = 300000 ms.
        Request request = new HttpClient.Builder()
            .build()
            .newRequest()
            .url(url)
            .build();
        HttpClient client = createDefaultOkHttpClient(5 * 60 * 1000);
        Submit<ResponseBody> submit;
        Response<ResponseBody> response;
        try {
            submit = client.newSubmit(request);
            response = submit.execute();
            mHttpClientSubmitList.add(submit);
        } catch (IOException e) {
            if (isManualCancel) {
                isManualCancel = false;
                dotting("09");
                SmartLog.d(TAG, "downloadVideo: manually cancelled");
            } else {
                onError(20103, CommonUtils.appendExceptionMessage(e, new StringBuilder("download no network:")));
                dotting("03");
            }
            return;
        }
        if (!response.isSuccessful()) {
            SmartLog.e(TAG, "download resource request error");
            onError(20103, "download resource request error");
            dotting("03");
            return;
        }
        int code = response.getCode();
        String videoType = response.getBody().getContentType();
        if (videoType == null) {
            SmartLog.e(TAG, "video error please check");
            onError(this.mServiceName + "_PROCESS_DOWNLOAD exception: the download file format is incorrect.");
            return;
        }
        // The response must carry a content type containing "video" or "image", or it is reported
        // as a format error before anything is written.
        if (!isValidContentType(videoType)) {
            onError(this.mServiceName + "_PROCESS_DOWNLOAD exception: the download file format is incorrect.");
            return;
        }
        // Only status 200 writes a file. Other successful statuses, such as 206, fall through to
        // the error at the end.
        if (code == 200) {
            String dir = isExistDir(AI_CLOUD_PATH);
            File inputFile = new File(mFilePath);
            String sha256 = Sha256Utils.getBytesSha256(inputFile, false);
            String videoName = this.mServiceName + "_" + sha256 + ".mp4";
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            byte[] buffer = new byte[2048];
            int readLen;
            long total = 0;
            long itemTotal;
            int percent = 0;
            try {
                inputStream = response.getBody().getInputStream();
                itemTotal = response.getBody().getContentLength();
                // With a content length of 0, nothing is written and no result is reported. An
                // unknown length (-1, a chunked reply) is read to the end of the stream.
                if (itemTotal != 0) {
                    File file = new File(dir, videoName);
                    outputStream = new FileOutputStream(file);
                    while ((readLen = inputStream.read(buffer)) != -1) {
                        // Only face smile checks for stop inside the read loop. Other services
                        // read the stream to its end.
                        if (isManualCancel && TextUtils.equals(SERVICE_FACE_SMILE, this.mServiceName)) {
                            isManualCancel = false;
                            resetTaskStatus();
                            dotting("09");
                            return;
                        }
                        outputStream.write(buffer, 0, readLen);
                        total += (long) readLen;
                        // percent reaches 100 only when every byte of the announced content length
                        // has arrived. 1023 of 1024 bytes gives 99.9, truncated to 99. With an
                        // unknown length it stays 0 until the stream ends.
                        percent = itemTotal > 0 ? (int) (total * 1.0f / itemTotal * 100) : 0;
                        // Download and display progress
                        int process = 90 + (percent / 10);
                        if (mAICloudListener != null) {
                            mAICloudListener.onAICloudProgress(process);
                        }
                    }
                    outputStream.flush();
                    // With an unknown length, percent stays 0 during the loop, so a stream read to
                    // the end is treated as complete here.
                    if (itemTotal < 0) {
                        percent = 100;
                    }
                }
            } catch (IOException e) {
                onError(this.mServiceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
            } finally {
                // Cleared on every exit path so that a later poll result can queue a download
                // again.
                isVideoDownload = false;
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        onError(this.mServiceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        onError(this.mServiceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
                    }
                }
                // The success callback and the cache entry both depend on percent being 100. A
                // zero content length, a cancel or a short read produce neither. The
                // listener is told before the cache JSON is written.
                if (percent == 100) {
                    resetTaskStatus();
                    if (mAICloudListener != null) {
                        AICloudResult aiCloudResult = new AICloudResult();
                        aiCloudResult.setFilePath(dir + File.separator + videoName);
                        aiCloudResult.setFinish(true);
                        mAICloudListener.onAICloudSuccess(aiCloudResult);
                    }

                    // Update cache
                    mAICloudCache.setOriginalPath(mFilePath);
                    mAICloudCache.setVideoPath(dir + File.separator + videoName);
                    if (TextUtils.equals(SERVICE_VIDEO_INPAINT, this.mServiceName)) {
                        mAICloudCache.setVideoCoordinates(mCloudSetting.getVideoCoordinates());
                    }
                    String cacheContent = new Gson().toJson(mAICloudCache);
                    // json file
                    String jsonName = this.mServiceName + "_" + sha256 + ".json";
                    File cacheFile = new File(dir, jsonName);
                    try {
                        // A failed cache write is only logged, because the listener has already
                        // received the result.
                        FileUtil.writeDataToFile(cacheContent, cacheFile);
                    } catch (IOException e) {
                        SmartLog.e(TAG, "write cache failed: " + e.getMessage());
                    }
                }
            }
        } else {
            onError(this.mServiceName + "_PROCESS_DOWNLOAD: " + response.getCode() + "," + response.getMessage());
        }
    }

    /**
     * Substring test on the MIME type. For example, "video/mp4" and "image/jpeg" pass, and
     * "application/json" fails.
     */
    private boolean isValidContentType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return mimeType.contains("video") || mimeType.contains("image");
    }

    /**
     * Uses available() on a fresh stream and falls back to File.length() when that gives 0. A
     * missing file or a read error gives 0.
     */
    private long getFileSize(File file) {
        FileInputStream inputStream = null;
        long size = 0;
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                size = inputStream.available();
                if (size == 0) {
                    size = file.length();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSize error:");
            } finally {
                CloseUtils.close(inputStream);
            }
        }
        return size;
    }

    /**
     * Generic failure: error code 20101 with dotting tag "00".
     */
    private void onError(String msg) {
        onError(20101, msg);
        dotting("00");
    }

    /**
     * The engine is reset to idle even when no listener is set, and only then is the error
     * delivered.
     */
    private void onError(int errorCode, String msg) {
        resetTaskStatus();
        if (mAICloudListener != null) {
            SmartLog.e(TAG, "onError " + errorCode + "," + msg);
            mAICloudListener.onAICloudError(errorCode, msg);
        }
    }

    /**
     * Marks the engine idle and clears the download flag. It leaves the worker thread, poll timers
     * and isManualCancel untouched.
     */
    private void resetTaskStatus() {
        taskProcess = 7;
        isVideoDownload = false;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public void start(AICloudListener aiCloudListener) {
        if (aiCloudListener == null) {
            SmartLog.w(TAG, "start task failed , aiCloudListener is null");
            dotting("05");
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            onError(20106, "no network");
            dotting("05");
            return;
        }
        mAICloudListener = aiCloudListener;
        if (TextUtils.isEmpty(mFilePath)) {
            onError(20101, this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: file is empty, detect fail");
            dotting("05");
            return;
        }
        if (taskProcess != 7) {
            onError(this.mServiceName + " engine busy, please wait");
            dotting("27");
            return;
        }
        // The start time is recorded before initEngine so that every dotting report in this run
        // measures from here.
        mStartTime = System.currentTimeMillis();
        initEngine();
        sendMessage(MSG_QUERY_CACHE, null);
    }

    /**
     * Attaches to an existing server task by id. It skips the cache, upload and start steps and
     * goes straight to polling, which does its own network check.
     */
    public void resume(String taskId, AICloudListener aiCloudListener) {
        if (TextUtils.isEmpty(mFilePath)) {
            onError(this.mServiceName + "_PROCESS_GET_UPLOAD_INFO: file is empty, detect fail");
            return;
        }
        if (taskProcess != 7) {
            onError(this.mServiceName + " engine busy, please wait");
            return;
        }
        initEngine();
        mAICloudListener = aiCloudListener;
        mTaskId = taskId;
        sendMessage(MSG_QUERY_RESULT, taskId);
    }

    /**
     * An idle engine only reports onAICloudStop(true). Otherwise stop flags a manual cancel, quits
     * the worker thread so queued steps are dropped, and cancels the HTTP submits, the upload and
     * the poll timer. In the start, query or download steps a server task may exist, so cancelTask
     * runs on ThreadManager and reports the outcome; earlier steps reset and report success at
     * once.
     */
    public void stop() {
        SmartLog.i(TAG, "stop engine");
        isVideoDownload = false;
        startDetectTime = 0;
        queryResultCount.set(0);
        if (taskProcess == 7) {
            if (mAICloudListener != null) {
                mAICloudListener.onAICloudStop(true, "current engine is idle");
            }
            return;
        }
        isManualCancel = true;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
        if (!ArrayUtil.isEmpty(mHttpClientSubmitList)) {
            for (Submit submit : mHttpClientSubmitList) {
                submit.cancel();
            }
            mHttpClientSubmitList.clear();
        }
        if (mUploadUtil != null) {
            mUploadUtil.cancelRequest();
        }
        TimerTask timerTask = mTimerTaskMap.get(mTaskId);
        if (timerTask != null) {
            timerTask.cancel();
            mTimerTaskMap.remove(mTaskId);
        }
        if (taskProcess == MSG_START || taskProcess == MSG_QUERY_RESULT || taskProcess == MSG_DOWNLOAD) {
            ThreadManager.getInstance().execute(this::cancelCurrentTask);
        } else {
            resetTaskStatus();
            if (mAICloudListener != null) {
                mAICloudListener.onAICloudStop(true, "success");
            }
        }
    }

    /**
     * Quits the worker thread and drops the compressed-image path. Unlike stop, it does not cancel
     * requests or timers, and it does not change taskProcess.
     */
    public void release() {
        SmartLog.i(TAG, "release");
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
        mCompressPicPath = "";
    }

    public String getServiceName() {
        return this.mServiceName;
    }

    /**
     * Runs on a ThreadManager thread, so the blocking cancel request stays off the caller's
     * thread. It reads mTaskId when it runs.
     */
    private void cancelCurrentTask() {
        cancelTask(mTaskId);
    }

    /**
     * Reports an event tag with the time since start, for face smile and face reenact only.
     * mStartTime is zeroed afterwards, so the second tag in a run reports 0. For example, start on
     * a busy engine logs "00" with a duration through onError and then "27" with 0.
     */
    private void dotting(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        long time = mStartTime == 0 ? 0 : System.currentTimeMillis() - mStartTime;
        if (TextUtils.equals(SERVICE_FACE_SMILE, this.mServiceName)) {
            AIDottingUtil.omDotting(mFilePath, "AiHumanSmile_HumanSmile", code, time);
        } else if (TextUtils.equals(SERVICE_FACE_REENACT, this.mServiceName)) {
            AIDottingUtil.omDotting(mFilePath, "AiHumanReenact_HumanReenact", code, time);
        }
        mStartTime = 0;
    }

    /**
     * Worker-thread dispatcher: each message type runs one step, and each step posts the next.
     * Returning false lets the Handler's own handleMessage run as well, which does nothing here.
     */
    public final class MessageHandler implements Handler.Callback {
        private MessageHandler() {
        }

        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_QUERY_CACHE:
                    queryCacheFromLocal();
                    break;
                case MSG_UPLOAD_INFO:
                    getUploadFileInfo();
                    break;
                case MSG_UPLOAD:
                    String uploadInfo = (String) msg.obj;
                    uploadFile(uploadInfo);
                    break;
                case MSG_START:
                    String fileId = (String) msg.obj;
                    startDetect(fileId);
                    break;
                case MSG_QUERY_RESULT:
                    // The result URL (getServiceUrl code 2) is built here on the worker thread and
                    // captured by the poll task for every request.
                    String domain = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
                    String queryUrl = UrlHelper.normalizeUrl(domain + getServiceUrl(mServiceName, 2));
                    String taskId = (String) msg.obj;
                    startQueryResult(taskId, queryUrl);
                    break;
                case MSG_DOWNLOAD:
                    String url = (String) msg.obj;
                    downloadVideo(url);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
