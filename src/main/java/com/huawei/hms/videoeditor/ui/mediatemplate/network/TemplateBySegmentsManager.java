package com.huawei.hms.videoeditor.ui.mediatemplate.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.ui.mediatemplate.exception.TemplateBySegmentException;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsResp;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsEvent;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsReq;

import java.io.File;

/**
 * Requests the templates that fit analysed clips (segments, durations and features) and reports template downloads.
 */
public class TemplateBySegmentsManager {
    private static final String TAG = "TemplateBySegmentsManager";

    /**
     * Asks the templates that fit the analysed clips. The listener gets the templates, onEmpty when
     * there are none, or a TemplateBySegmentException (code 9 when the app may not use the network).
     */
    public static void getTemplateBySegmentList(TemplateBySegmentsEvent event,
        TemplateBySegmentsCallBackListener<TemplateBySegmentsResp> listener) {
        TemplateBySegmentsReq req = new TemplateBySegmentsReq(new HttpCallBackListener<TemplateBySegmentsEvent, TemplateBySegmentsResp>() {
            @Override
            public void onComplete(TemplateBySegmentsEvent requestEvent, TemplateBySegmentsResp response) {
                if (response == null || response.getContentList() == null || response.getContentList().isEmpty()) {
                    listener.onEmpty();
                    return;
                }
                listener.onFinish(response);
            }

            @Override
            public void onError(TemplateBySegmentsEvent requestEvent, long errorCode, String errorMessage) {
                SmartLog.e(TAG, "getTemplateBySegmentList error: " + errorCode);
                listener.onError(new TemplateBySegmentException(errorMessage, errorCode));
            }
        });
        int result = req.templateBySegmentsReqAsync(event);
        if (result != 0) {
            listener.onError(new TemplateBySegmentException("app has no necessary permission", result));
        }
    }

    /**
     * Reports the result of a template download to analytics (segments is the template's number
     * of segments, kept in the log).
     */
    public static void postEvent(MaterialsDownloadResourceEvent event, File zipFile, int segments, boolean isSuccess,
        long errorCode) {
        SmartLog.i(TAG, "postEvent segments: " + segments + ", success: " + isSuccess);
        MaterialsCloudDataManager.postEvent(event, zipFile, isSuccess, errorCode);
    }
}
