/*
 * Sends the two AI-usage cloud requests, the monthly limit query and the usage report, and routes
 * their outcome to a MaterialsCallBackListener. Each public method wraps the listener in an
 * HttpCallBackListener, starts the asynchronous request and then checks the request's immediate
 * return code. A successful reply reaches the listener's onFinish as an AiLimitResp. A network
 * error, or a start code other than 0, reaches its onError. No state is kept between calls.
 */
package com.huawei.hms.videoeditor.sdk.ainet;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.ainet.aiupload.AiUploadEvent;
import com.huawei.hms.videoeditor.sdk.ainet.limit.AiLimitEvent;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.render.AiLimitRequest;
import com.huawei.hms.videoeditor.sdk.render.AiUploadRequest;

@KeepOriginal
public class AiManager {
    /**
     * Interprets the code returned when the asynchronous request is started. 0 means the request
     * was accepted and the result will come later through the callback. 9 is reported as missing
     * permission with code 9. Any other value is reported as an inner failure with code -1. Each
     * failure also posts an analytics event carrying that code.
     */
    private static void dealRequestState(int state, MaterialsCallBackListener listener) {
        switch (state) {
            default:
                listener.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
            case 0:
                break;
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
        }
    }

    @KeepOriginal
    public static void getAiLimit(AiLimitEvent event, MaterialsCallBackListener listener) {
        HttpCallBackListener httpCallBackListener = new HttpCallBackListener() {
            @Override
            public final void onComplete(InnerEvent innerEvent, InnerResponse response) {
                // The cast relies on the request layer building an AiLimitResp for this call; any
                // other response type would throw ClassCastException here.
                AiLimitResp aiLimitResp = (AiLimitResp) response;
                listener.onFinish(aiLimitResp);
            }

            @Override
            public final void onError(InnerEvent innerEvent, long errorCode, String errorMessage) {
                // The transport's own errorCode is dropped; the listener always receives code 2
                // with the message.
                LogMessageBuilder2.notifyError(errorMessage, 2L, listener);
            }
        };
        // Failures from the callbacks and failures at start time both end in listener.onError, so
        // a caller should expect either path.
        dealRequestState(new AiLimitRequest(httpCallBackListener).aiLimitReqAsync(event), listener);
    }

    @KeepOriginal
    public static void uploadAiUsedCount(AiUploadEvent event, MaterialsCallBackListener listener) {
        HttpCallBackListener httpCallBackListener = new HttpCallBackListener() {
            @Override
            public final void onComplete(InnerEvent innerEvent, InnerResponse response) {
                // The usage report reuses AiLimitResp, so its reply carries the same limit and
                // used-count fields.
                AiLimitResp uploadResp = (AiLimitResp) response;
                listener.onFinish(uploadResp);
            }

            @Override
            public final void onError(InnerEvent innerEvent, long errorCode, String errorMessage) {
                LogMessageBuilder2.notifyError(errorMessage, 2L, listener);
            }
        };
        dealRequestState(new AiUploadRequest(httpCallBackListener).aiUploadReqAsync(event), listener);
    }
}
