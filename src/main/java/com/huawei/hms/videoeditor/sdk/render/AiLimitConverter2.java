/*
 * Turns an AiUploadEvent into a cloud request and turns the reply into an AiLimitResp. The host
 * comes from the GRS entry "userServicesUrl", the JSON body carries the AI type and its used
 * count, and every event is marked user level. convert always returns a response object.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.ainet.aiupload.AiUploadEvent;

import java.io.IOException;

/**
 * AI使用次数上报请求的转换器
 *
 */
public final class AiLimitConverter2 extends BaseCloudAuthConverter {
    private static final String TAG = "AILimitConverter";

    @Override
    public String getDomain() {
        return GrsForKitManager.getInstance().getDomainByName("userServicesUrl");
    }

    @Override
    public BaseEvent addParameter(BaseEvent baseEvent) {
        // Any event other than an AiUploadEvent fails here with ClassCastException, as it does in
        // the other overrides.
        AiUploadEvent event = (AiUploadEvent) baseEvent;
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(BaseEvent baseEvent) {
        AiUploadEvent event = (AiUploadEvent) baseEvent;
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        // Only these two keys are sent, each taken directly from the event's getters.
        body.put("aiType", event.getAiType());
        body.put("aiUsedCount", event.getAiUsedCount());
        return body;
    }

    @Override
    public boolean isUserLevel(BaseEvent baseEvent) {
        AiUploadEvent event = (AiUploadEvent) baseEvent;
        return true;
    }

    @Override
    public InnerResponse convert(Object resp) throws IOException {
        InnerResponse response;
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            // An empty AiLimitResp goes back to the caller instead of null, as it also does below
            // when parsing yields null.
            response = new AiLimitResp();
        } else {
            response = GsonUtils.fromJson(resp, AiLimitResp.class);
            if (response == null) {
                response = new AiLimitResp();
            }
        }
        return response;
    }

}
