/*
 * Sends three asynchronous HTTP requests, for a tag list, for upload info and for an upload
 * result, and reports each outcome to an UploadCallBackListener. Each public method wraps an
 * HttpCallBackListener around its request object. A non-null response goes to onFinish, while a
 * null response or a request error goes to onError as an UploadException and is also posted as an
 * analytics event. The int returned when the request is submitted is checked separately by
 * dealRequestState, so the listener can hear of an error either from that submission state or from
 * the later callback.
 */
package com.huawei.videoeditor.generate.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.videoeditor.generate.network.exception.UploadException;
import com.huawei.videoeditor.generate.network.inner.resp.material.tagmanagement.TagListReq;
import com.huawei.videoeditor.generate.network.inner.resp.material.uploadinfo.UploadInfoReq;
import com.huawei.videoeditor.generate.network.inner.resp.material.uploadresult.FeedbackUploadResultReq;
import com.huawei.videoeditor.generate.network.request.FeedbackUploadResultEvent;
import com.huawei.videoeditor.generate.network.request.GetUploadInfoEvent;
import com.huawei.videoeditor.generate.network.request.TagListEvent;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.videoeditor.generate.network.response.TagListResp;

/**
 * input http to get data.
 */
public class UploadCloudDataManager {
    private static final String TAG = "UploadCloudDataManager";

    /**
     * Maps the state returned when an async request is submitted. A state of 0 does nothing and
     * leaves reporting to the callback, 9 reports a permission error with code 9, and any other
     * value reports code -1. Both error branches also post the same code to analytics; for
     * example, a state of 3 gives UploadException("inner failed", -1) and posts "-1".
     */
    private static void dealRequestState(int requestState, UploadCallBackListener listener) {
        switch (requestState) {
            case 0:
                // 0: success
                break;
            case 9:
                // the application does not have sufficient permissions
                listener.onError(new UploadException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            default:
                listener.onError(new UploadException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

    /**
     * get tag list.
     *
     * @param event    event
     * @param listener listener
     */
    public static void getTagListReq(TagListEvent event, UploadCallBackListener listener) {
        // Caching is turned on for this event before it is submitted; the other two requests leave
        // the event's cache setting as it was given.
        event.setNeedCache(true);
        TagListReq uploadInfoReq = new TagListReq(new HttpCallBackListener<TagListEvent, TagListResp>() {
            @Override
            public void onComplete(TagListEvent requestEvent, TagListResp response) {
                // A null response is treated as a failure with code 14 instead of being passed to
                // onFinish.
                if (response != null) {
                    listener.onFinish(response);
                    SmartLog.i(TAG, "response return success");
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new UploadException("response is null.", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(TagListEvent requestEvent, long resultCode, String errorMsg) {
                // The exception code is always 20, whatever resultCode was; the real resultCode
                // reaches only the log and the analytics event.
                listener.onError(new UploadException(errorMsg, 20L));
                SmartLog.e(TAG, "getTagListReq failed, code is: " + resultCode + "; message is: " + errorMsg);
                HianalyticsEvent10000.postEvent(String.valueOf(resultCode));
            }
        });
        // The request is submitted only after the callback object is built, and the returned state
        // is checked apart from whatever the callback later reports.
        int requestState = uploadInfoReq.uploadInfoReqAsync(event);
        dealRequestState(requestState, listener);
    }

    /**
     * get getUploadInfo.
     *
     * @param event    event
     * @param listener listener
     */
    public static void getUploadInfoReq(GetUploadInfoEvent event, UploadCallBackListener listener) {
        UploadInfoReq uploadInfoReq = new UploadInfoReq(new HttpCallBackListener<GetUploadInfoEvent, FileUploadInfoResp>() {
            @Override
            public void onComplete(GetUploadInfoEvent requestEvent, FileUploadInfoResp response) {
                if (response != null) {
                    listener.onFinish(response);
                    SmartLog.i(TAG, "getUploadInfoReq onComplete Upload response return success");
                } else {
                    SmartLog.e(TAG, "getUploadInfoReq onComplete Upload response is null");
                    listener.onError(new UploadException("getUploadInfoReq onComplete response is null.",
                            14L));
                    // For a null response this path posts the number 1106 to analytics while the
                    // exception carries 14, unlike the other two requests, which post 14.
                    long getUploadInfoReqErrCode = 1106;
                    HianalyticsEvent10000.postEvent(getUploadInfoReqErrCode);
                }
            }

            @Override
            public void onError(GetUploadInfoEvent requestEvent, long resultCode, String errorMsg) {
                // Here the server's resultCode becomes the exception code, unlike the tag list and
                // upload result requests, which use 20.
                listener.onError(new UploadException(errorMsg, resultCode));
                SmartLog.e(TAG, "getUploadInfoReq failed, code is: " + resultCode + "; message is: " + errorMsg);
                HianalyticsEvent10000.postEvent(String.valueOf(resultCode));
            }
        });
        int requestState = uploadInfoReq.uploadInfoReqAsync(event);
        dealRequestState(requestState, listener);
    }

    /**
     * get upload result.
     *
     * @param event    event
     * @param listener listener
     */
    public static void getUploadResultReq(FeedbackUploadResultEvent event, UploadCallBackListener listener) {
        FeedbackUploadResultReq uploadResultReq = new FeedbackUploadResultReq(new HttpCallBackListener<FeedbackUploadResultEvent, FeedbackUploadResultResp>() {
            @Override
            public void onComplete(FeedbackUploadResultEvent requestEvent, FeedbackUploadResultResp response) {
                if (response != null) {
                    listener.onFinish(response);
                    SmartLog.i(TAG, "response return success");
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new UploadException("response is null.", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(FeedbackUploadResultEvent requestEvent, long resultCode, String errorMsg) {
                // As in getTagListReq, the listener sees code 20, and the original resultCode is
                // only logged and posted.
                listener.onError(new UploadException(errorMsg, 20L));
                SmartLog.e(TAG, "getUploadResultReq failed, code is: " + resultCode + "; message is: " + errorMsg);
                HianalyticsEvent10000.postEvent(String.valueOf(resultCode));
            }
        });
        // The submission state is mapped by dealRequestState in the same way as for the other two
        // requests.
        int requestState = uploadResultReq.uploadResultReqAsync(event);
        dealRequestState(requestState, listener);
    }
}
