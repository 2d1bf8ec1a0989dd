package com.huawei.hms.ml.mediacreative.model.message.cloud.delete;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * Accepts either update event. The converter picks the body from the event's runtime type, so one
 * request class serves both endpoints.
 */
public class DeleteMessageReq extends BaseRequest<BaseEvent, DeleteMessageResp> {

    private static final String TAG = "DeleteMessageReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<BaseEvent, DeleteMessageResp,
            HttpRequest, String> getConverter(BaseEvent event) {
        // A fresh converter is created for each call, so no state is shared between requests.
        return new DeleteMessageConverter();
    }

    public DeleteMessageReq(HttpCallBackListener<BaseEvent, DeleteMessageResp> callBack) {
        super(callBack);
    }

    public void reqAsync(BaseEvent event) {
        send(event);
    }
}
