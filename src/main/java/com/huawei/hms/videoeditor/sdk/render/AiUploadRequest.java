package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.ainet.aiupload.AiUploadEvent;

/**
 * Sends the AI usage report; each request gets a fresh AiLimitConverter2.
 */
public class AiUploadRequest extends BaseRequest<AiUploadEvent, AiLimitResp> {
    private static final String TAG = "AiUploadRequest";

    public AiUploadRequest(HttpCallBackListener<AiUploadEvent, AiLimitResp> listener) {
        super(listener);
    }

    /**
     * Returns 0 once the event is sent, or 9 and sends nothing without the network permission. The reply arrives
     * through the listener.
     */
    public int aiUploadReqAsync(AiUploadEvent event) {
        SmartLog.d(TAG, "aiUploadReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<AiUploadEvent, AiLimitResp, HttpRequest, String> getConverter(AiUploadEvent data) {
        return new AiLimitConverter2();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
