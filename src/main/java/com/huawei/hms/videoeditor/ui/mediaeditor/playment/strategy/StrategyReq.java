/*
 * Sends a StrategyEvent through BaseRequest and reports the StrategyResp to the listener given at
 * construction. getStrategyReqAsync hands the event to send, getConverter supplies a new
 * StrategyConverter per event to build the body and parse the reply, and getLogTag returns the tag
 * for logs.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class StrategyReq extends BaseRequest<StrategyEvent, StrategyResp> {
    private static final String TAG = "StrategyReq";

    public StrategyReq(HttpCallBackListener<StrategyEvent, StrategyResp> listener) {
        super(listener);
    }

    /**
     * getStrategyReqAsync
     *
     * @param event StrategyEvent
     */
    public void getStrategyReqAsync(StrategyEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<StrategyEvent, StrategyResp, HttpRequest, String> getConverter(StrategyEvent event) {
        return new StrategyConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
