package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.ainet.limit.AiLimitEvent;

/**
 * Sends the AI usage limit request; each request gets a fresh AiLimitConverter.
 */
public class AiLimitRequest extends BaseRequest<AiLimitEvent, AiLimitResp> {
    private static final String TAG = "AiLimitRequest";

    public AiLimitRequest(HttpCallBackListener<AiLimitEvent, AiLimitResp> listener) {
        super(listener);
    }

    /**
     * Returns 0 once the event is sent, or 9 and sends nothing without the network permission. The reply arrives
     * through the listener.
     */
    public int aiLimitReqAsync(AiLimitEvent event) {
        SmartLog.d(TAG, "aiLimitReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<AiLimitEvent, AiLimitResp, HttpRequest, String> getConverter(AiLimitEvent data) {
        return new AiLimitConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
