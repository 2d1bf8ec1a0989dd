/*
 * Sends a UsageEvent through BaseRequest and reports the UsageResp to the listener given at
 * construction. getUsageReqAsync hands the event to send, getConverter supplies a new
 * UsageConverter per event to build the body and parse the reply, and getLogTag returns the tag
 * for logs.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.usage;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class UsageReq extends BaseRequest<UsageEvent, UsageResp> {
    private static final String TAG = "StrategyReq";

    public UsageReq(HttpCallBackListener<UsageEvent, UsageResp> listener) {
        super(listener);
    }

    /**
     * getUsageReqAsync
     *
     * @param UsageEvent UsageEvent
     */
    public void getUsageReqAsync(UsageEvent UsageEvent) {
        send(UsageEvent);
    }

    @Override
    public IMessageConverter<UsageEvent, UsageResp, HttpRequest, String> getConverter(UsageEvent event) {
        return new UsageConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
