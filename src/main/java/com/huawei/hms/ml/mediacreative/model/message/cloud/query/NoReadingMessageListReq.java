/*
 * Sends an unread-message-count query. reqAsync hands the event to the inherited send, and the
 * base request asks getConverter for a NoReadingMessageListConverter to build the HTTP request and
 * parse the reply. The result then reaches the callback passed to the constructor.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class NoReadingMessageListReq extends BaseRequest<NoReadingMessageListEvent, NoReadingMessageListResp> {

    private static final String TAG = "NoReadingMessageListReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<NoReadingMessageListEvent, NoReadingMessageListResp,
            HttpRequest, String> getConverter(NoReadingMessageListEvent event) {
        // A new converter is made on each call, so no converter state is carried from one request
        // to the next.
        return new NoReadingMessageListConverter();
    }

    public NoReadingMessageListReq(HttpCallBackListener<NoReadingMessageListEvent, NoReadingMessageListResp> callBack) {
        super(callBack);
    }

    public void reqAsync(NoReadingMessageListEvent event) {
        send(event);
    }
}
