/*
 * Sends a TemplateBySegmentsEvent through BaseRequest after a network permission check, and pairs
 * each send with a new TemplateBySegmentsConverter. The listener given to the constructor is
 * handed to BaseRequest, and the reply is not returned from templateBySegmentsReqAsync.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class TemplateBySegmentsReq extends BaseRequest<TemplateBySegmentsEvent,TemplateBySegmentsResp> {
    private static final String TAG = "CutColumnListReq";

    /**
     * Returns 0 once send has been called, which means only that the event was handed off. The
     * other value, 9, is returned when checkNetWorkPermission fails and nothing is sent.
     */
    public int templateBySegmentsReqAsync(TemplateBySegmentsEvent event) {
        SmartLog.d(TAG, "templateBySegmentsReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        }
        // 无网络权限
        return 9;
    }

    @Override
    public IMessageConverter<TemplateBySegmentsEvent, TemplateBySegmentsResp, HttpRequest, String> getConverter(TemplateBySegmentsEvent event) {
        return new TemplateBySegmentsConverter();
    }

    public TemplateBySegmentsReq(HttpCallBackListener<TemplateBySegmentsEvent, TemplateBySegmentsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
