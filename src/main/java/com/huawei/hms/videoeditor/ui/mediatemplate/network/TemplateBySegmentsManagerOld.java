package com.huawei.hms.videoeditor.ui.mediatemplate.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.mediatemplate.exception.TemplateBySegmentException;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsResp;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsEventOld;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist.TemplateBySegmentsReqOld;

/**
 * Requests the templates that fit a number of clips of given durations (the older request form).
 */
public class TemplateBySegmentsManagerOld {
    private static final String TAG = "TemplateBySegmentsManagerOld";

    private static final TemplateBySegmentsManagerOld INSTANCE = new TemplateBySegmentsManagerOld();

    public static TemplateBySegmentsManagerOld getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the templates that fit the analysed clips. The listener gets the templates, onEmpty when
     * there are none, or a TemplateBySegmentException (code 9 when the app may not use the network).
     */
    public void getTemplateBySegmentList(TemplateBySegmentsEventOld event,
        TemplateBySegmentsCallBackListener<TemplateBySegmentsResp> listener) {
        TemplateBySegmentsReqOld req = new TemplateBySegmentsReqOld(new HttpCallBackListener<TemplateBySegmentsEventOld, TemplateBySegmentsResp>() {
            @Override
            public void onComplete(TemplateBySegmentsEventOld requestEvent, TemplateBySegmentsResp response) {
                if (response == null || response.getContentList() == null || response.getContentList().isEmpty()) {
                    listener.onEmpty();
                    return;
                }
                listener.onFinish(response);
            }

            @Override
            public void onError(TemplateBySegmentsEventOld requestEvent, long errorCode, String errorMessage) {
                SmartLog.e(TAG, "getTemplateBySegmentList error: " + errorCode);
                listener.onError(new TemplateBySegmentException(errorMessage, errorCode));
            }
        });
        int result = req.templateBySegmentsReqAsync(event);
        if (result != 0) {
            listener.onError(new TemplateBySegmentException("app has no necessary permission", result));
        }
    }
}
