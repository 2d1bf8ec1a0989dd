/*
 * Uploads crash logs and user feedback as multipart POST requests through UploadUtil. Each method
 * resolves the business domain from GrsUtils and appends an endpoint path. It puts the event's
 * text fields into one map and its file path lists into another. It then relays UploadUtil's
 * start, progress, success and failure events to a TemplateOperationListener. If the domain is
 * empty, the listener's onFailed is called with code 2 and nothing is sent.
 */
package com.huawei.videoeditor.materials.operation;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.materials.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.operation.response.TemplateUploadResp;
import com.huawei.videoeditor.materials.operation.response.UploadProgressResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TemplateOperationDataManager {
    public static final String TAG = "TOperationDataManager";
    /**
     * Endpoint paths that are appended to the business domain. The like/download, upload and
     * delete paths are the same string.
     */
    public static final String TEMPLATE_LIKE_OR_DOWNLOAD = "/v1/mlkit/videostudio/template";
    public static final String TEMPLATE_FEEDBACK = "/v1/mlkit/videostudio/feedback";
    public static final String TEMPLATE_CRASH_LOG = "/v1/mlkit/videostudio/crash";
    public static final String TEMPLATE_MESSAGE_CREATE = "/v1/mlkit/videostudio/message/create";
    public static final String TEMPLATE_MESSAGE_QUERY = "/v1/mlkit/videostudio/message/query";
    public static final String TEMPLATE_MESSAGE_DELETE = "/v1/mlkit/videostudio/deleteMessage/";
    public static final String TEMPLATE_UPLOAD_URL = "/v1/mlkit/videostudio/template";
    public static final String TEMPLATE_DELETE_URL = "/v1/mlkit/videostudio/template";
    public static final String TEMPLATE_MANUAL_RECOMMEND = "/v1/mlkit/videostudio/manualRecommend";
    public static final String TEMPLATE_SWITCH = "/v1/mlkit/videostudio/template/switch";
    public static final int MAX_REQ_COUNT = 2;

    public static final long DEFAULT_TIME = -1L;
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
     */
    public static final long MIN_UPDATE_TIME = 10 * 60 * 1000L;
    public static final String FILE_NAME = "CommunityUpdateTime";

    /**
     * One shared pool of ten threads, created when the class loads and never shut down here.
     */
    public static final ExecutorService FIXED_EXECUTE_POOL = Executors.newFixedThreadPool(10);

    public static void crashLog(final CrashLogEvent event, final TemplateOperationListener<CrashLogUploadResp> listener) {
        String crashUrl;
        // The domain is looked up again on every call, so a change in what GrsUtils returns
        // applies to the next upload.
        String body = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (!TextUtils.isEmpty(body)) {
            crashUrl = LogMessageBuilder2.concat(body, TEMPLATE_CRASH_LOG);
        } else {
            SmartLog.e(TAG, "crashLog template domain is empty");
            // Only this early-exit path checks listener for null; the upload callbacks below call
            // it without a check.
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", 2));
            }
            return;
        }

        // Text form fields are taken straight from the event; null getters put null values into
        // the map.
        Map<String, String> actions = new HashMap<>();
        actions.put("terminalType", event.getTerminalType());
        actions.put("deviceId", event.getDeviceId());
        actions.put("appVersion", event.getAppVersion());
        actions.put("sdkVersion", event.getSdkVersion());
        actions.put("osType", event.getOsType());
        actions.put("osVersion", event.getOsVersion());

        Map<String, List<String>> files = new HashMap<>();
        // All crash files go under the single part name "crashFile".
        files.put("crashFile", event.getCrashFilePath());

        // The first constructor argument is always a new empty map; only the text fields and the
        // files differ between the two methods.
        UploadUtil util = new UploadUtil(new HashMap<>(), actions, files);
        util.setMethod("POST");
        util.upload(crashUrl, new UpLoadEventListener<Exception>() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "crashLog upload start.");
            }

            @Override
            public void onUploading(UploadProgress progress) {
                // Each UploadProgress is copied field by field into a new UploadProgressResp, so
                // the listener never receives UploadUtil's own object.
                UploadProgressResp resp = new UploadProgressResp();
                resp.setFinishedSize(progress.getFinishedSize());
                resp.setProgress(progress.getProgress());
                resp.setSpeed(progress.getSpeed());
                resp.setTotalSize(progress.getTotalSize());

                listener.onProgress(resp);
                SmartLog.i(TAG, "crashLog uploading, progress is:" + resp.getProgress());
            }

            @Override
            public void onUploadSuccess(UploadInfo info) {
                CrashLogUploadResp response = new CrashLogUploadResp();
                response.setRetCode(info.getRetCode());
                response.setRetMsg(info.getMessage());
                // The success response lists the file paths from the event, not anything parsed
                // from the server reply.
                response.setFiles(event.getCrashFilePath());
                listener.onSuccess(response);
                SmartLog.i(TAG, "crashLog upload success");
            }

            @Override
            public void onUploadFailed(Exception e) {
                // Transport failures use code 2, the same code as the empty-domain case, so the
                // listener cannot tell them apart by code.
                MaterialsException ex = new MaterialsException(e.getMessage(), 2);
                listener.onFailed(ex);
                LogMessageBuilder2.logException(e, new StringBuilder().append("crashLog upload failed, "), TAG);
            }
        });
    }

    public static void uploadFeedback(final TemplateFeedbackEvent event, final TemplateOperationListener<TemplateBaseResp> listener) {
        String domain = GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
        if (TextUtils.isEmpty(domain)) {
            SmartLog.e(TAG, "uploadFeedback template domain is empty");
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", 2));
            }
            return;
        }
        Map<String, String> action = new HashMap<>();
        // The numeric type is sent as its decimal string.
        action.put("type", String.valueOf(event.getType()));
        action.put("description", event.getDescription());
        action.put("contactDetail", event.getContactDetail());
        action.put("clientId", event.getClientId());
        TemplateFeedbackEvent.UserInfo userInfo = event.getUserInfo();
        // userInfo is sent as one JSON string field, not as separate form fields.
        String userInfoStr = GsonUtils.toJson(userInfo);
        action.put("userInfo", userInfoStr);

        Map<String, List<String>> files = new HashMap<>();
        // Pictures and videos go under separate part names; either list may be null.
        files.put("picture", event.getPicturePath());
        files.put("video", event.getVideoPath());
        // The count treats a null list as zero: 3 pictures and a null video list log a size of 3.
        int picSize = event.getPicturePath() == null ? 0 : event.getPicturePath().size();
        int videoSize = event.getVideoPath() == null ? 0 : event.getVideoPath().size();
        SmartLog.i(TAG, "feedback message contains image/video. Size is : " + (picSize + videoSize));

        String url = LogMessageBuilder2.concat(domain, TEMPLATE_FEEDBACK);
        UploadUtil util = new UploadUtil(new HashMap<>(), action, files);
        util.setMethod("POST");
        util.upload(url, new UpLoadEventListener<Exception>() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "feedback upload start.");
            }

            @Override
            public void onUploading(UploadProgress progress) {
                UploadProgressResp resp = new UploadProgressResp();
                resp.setFinishedSize(progress.getFinishedSize());
                resp.setProgress(progress.getProgress());
                resp.setSpeed(progress.getSpeed());
                resp.setTotalSize(progress.getTotalSize());

                listener.onProgress(resp);
                SmartLog.i(TAG, "feedback uploading, progress is:" + resp.getProgress());
            }

            @Override
            public void onUploadSuccess(UploadInfo info) {
                // A TemplateUploadResp is built but only the base return code and message are set.
                TemplateBaseResp response = new TemplateUploadResp();
                response.setRetCode(info.getRetCode());
                response.setRetMsg(info.getMessage());
                listener.onSuccess(response);
                SmartLog.i(TAG, "feedback upload success");
            }

            @Override
            public void onUploadFailed(Exception e) {
                MaterialsException ex = new MaterialsException(e.getMessage(), 2);
                listener.onFailed(ex);
                LogMessageBuilder2.logException(e, new StringBuilder().append("feedback upload failed, "), TAG);
            }
        });

    }

}
