/*
 * Wraps four asynchronous HTTP requests: fetching file upload parameters, fetching user info,
 * checking uploaded parts, and submitting content. Each method builds its request with an
 * anonymous HttpCallBackListener that adapts the request's outcome to the caller's
 * HncCallBackListener. A non-null body goes to onFinish, while an HTTP error or a null body goes
 * to onError as a MaterialsException. The int returned when the request is started is then checked
 * by dealRequestState. A nonzero value reports through the same listener and posts an analytics
 * event, so callers must expect onError from either path.
 */
package com.huawei.videoeditor.generate.hnc;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.videoeditor.generate.hnc.fileupload.HncGetFileUploadParametersEvent;
import com.huawei.videoeditor.generate.hnc.fileupload.HncGetFileUploadParametersResp;
import com.huawei.videoeditor.generate.hnc.fileupload.HncGetUploadReq;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartCheckEvent;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartUpLoadResp;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartUploadReq;
import com.huawei.videoeditor.generate.hnc.submit.HncSubmitEvent;
import com.huawei.videoeditor.generate.hnc.submit.HncSubmitReq;
import com.huawei.videoeditor.generate.hnc.submit.HncSubmitResp;
import com.huawei.videoeditor.generate.hnc.userinfo.HncGetUserInfoEvent;
import com.huawei.videoeditor.generate.hnc.userinfo.HncGetUserInfoResp;
import com.huawei.videoeditor.generate.hnc.userinfo.HncUserInfoReq;

/**
 * manage hnc http
 */
class HNCManager {
    private static final String TAG = "HNCManager";

    /**
     * Builds the request with a callback that maps its HTTP outcome onto listener, then starts it.
     * Because listener is raw-typed, onFinish hands over the HncGetFileUploadParametersResp as
     * whatever type the caller declared.
     */
    public static void getFileUpload(HncGetFileUploadParametersEvent object, HncCallBackListener listener) {
        HncGetUploadReq ApkDownloadReq = new HncGetUploadReq(new HttpCallBackListener<HncGetFileUploadParametersEvent,
            HncGetFileUploadParametersResp>() {

            @Override
            public void onError(HncGetFileUploadParametersEvent event, long code, String message) {
                // Only the numeric code is logged; the server message travels in the exception
                // instead.
                EditorUtils.logErrorConcat("errorcode is:", code, "", TAG);
                // Every HTTP error is folded into code 2, so the server's own code appears only in
                // the log.
                listener.onError(new MaterialsException(message, 2L));
            }

            @Override
            public void onComplete(HncGetFileUploadParametersEvent event, HncGetFileUploadParametersResp responseBody) {
                SmartLog.i(TAG, "get like Materials success");
                // A completed call with no body still counts as a failure and is reported with
                // code 14 rather than passed on as null.
                if (responseBody != null) {
                    listener.onFinish(responseBody);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }
        });
        // The start state is checked right away, so a nonzero value triggers onError synchronously
        // inside this method, on the caller's thread.
        dealRequestState(ApkDownloadReq.creatorHncUploadReqAsync(object), listener);
    }

    /**
     * Same adapter for the user info request. The body is forwarded unchanged, including its own
     * status code, which the caller has to check.
     */
    public static void getUserInfo(HncGetUserInfoEvent object, HncCallBackListener listener) {
        HncUserInfoReq ApkDownloadReq = new HncUserInfoReq(new HttpCallBackListener<HncGetUserInfoEvent,
            HncGetUserInfoResp>() {

            @Override
            public void onError(HncGetUserInfoEvent event, long code, String message) {
                EditorUtils.logErrorConcat("errorcode is:", code, "", TAG);
                listener.onError(new MaterialsException(message, 2L));
            }

            @Override
            public void onComplete(HncGetUserInfoEvent event, HncGetUserInfoResp responseBody) {
                SmartLog.i(TAG, "get like Materials success");
                if (responseBody != null) {
                    listener.onFinish(responseBody);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }
        });
        dealRequestState(ApkDownloadReq.creatorHncUserInfoReqAsync(object), listener);
    }

    /**
     * Same adapter for the part check request, whose response carries the chunks already uploaded.
     */
    public static void partUpload(HncPartCheckEvent object, HncCallBackListener listener) {
        HncPartUploadReq ApkDownloadReq = new HncPartUploadReq(new HttpCallBackListener<HncPartCheckEvent,
            HncPartUpLoadResp>() {

            @Override
            public void onError(HncPartCheckEvent event, long code, String message) {
                EditorUtils.logErrorConcat("errorcode is:", code, "", TAG);
                listener.onError(new MaterialsException(message, 2L));
            }

            @Override
            public void onComplete(HncPartCheckEvent event, HncPartUpLoadResp responseBody) {
                SmartLog.i(TAG, "get like Materials success");
                if (responseBody != null) {
                    listener.onFinish(responseBody);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }
        });
        dealRequestState(ApkDownloadReq.creatorHncPartUploadReqAsync(object), listener);
    }

    /**
     * Same adapter for content submission; the caller receives the submit response whatever code
     * it carries.
     */
    public static void submitContent(HncSubmitEvent object, HncCallBackListener listener) {
        HncSubmitReq ApkDownloadReq = new HncSubmitReq(new HttpCallBackListener<HncSubmitEvent, HncSubmitResp>() {

            @Override
            public void onError(HncSubmitEvent event, long code, String message) {
                EditorUtils.logErrorConcat("errorcode is:", code, "", TAG);
                listener.onError(new MaterialsException(message, 2L));
            }

            @Override
            public void onComplete(HncSubmitEvent event, HncSubmitResp responseBody) {
                SmartLog.i(TAG, "get like Materials success");
                if (responseBody != null) {
                    listener.onFinish(responseBody);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }
        });
        dealRequestState(ApkDownloadReq.creatorHncSubmitReqAsync(object), listener);
    }

    /**
     * Maps a request's start state to an outcome: 0 needs nothing, 9 becomes a permission error,
     * and any other value becomes an inner failure with code -1.
     */
    private static void dealRequestState(int requestState, HncCallBackListener listener) {
        if (requestState == 0) {
            return;
        }

        // 9 means the app lacks a required permission; anything else is an inner failure
        switch (requestState) {
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission", 9L));
                // Analytics receives the same code as the exception, as a string, for example "9".
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            default:
                listener.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

    public HNCManager() {}
}
