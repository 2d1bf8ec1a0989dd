/*
 * Request wrapper that sends a PurchasedEvent through BaseRequest, uses a new PurchasedConverter
 * to build the body and parse the reply, and reports outcomes to the callback passed at
 * construction.
 */
package com.huawei.videoeditor.generate.studycenter.network.purchased;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * PurchasedReq请求
 */
public class PurchasedReq extends BaseRequest<PurchasedEvent, PurchasedResp> {
    private static final String TAG = "PurchasedReq";

    /**
     * 创建实例
     *
     * @param callBack 回调
     */
    public PurchasedReq(HttpCallBackListener<PurchasedEvent, PurchasedResp> callBack) {
        super(callBack);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    public void getPurchasedAsync(PurchasedEvent event) {
        // Hands the event to the inherited send and returns nothing, so callers read results only
        // in the callback.
        send(event);
    }

    @Override
    public IMessageConverter<PurchasedEvent, PurchasedResp,
            HttpRequest, String> getConverter(PurchasedEvent request) {
        // A new converter is built for every call, so requests share no converter instance.
        return new PurchasedConverter();
    }
}
