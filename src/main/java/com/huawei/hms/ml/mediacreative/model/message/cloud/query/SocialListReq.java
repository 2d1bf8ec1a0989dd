/*
 * Sends a query for one page of social messages. reqAsync hands the SocialListEvent to the
 * inherited send, and the base request gets a SocialListConverter from getConverter to build the
 * POST and parse the reply. The SocialListResp then goes to the callback passed to the
 * constructor.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class SocialListReq extends BaseRequest<SocialListEvent, SocialListResp> {

    private static final String TAG = "SocialListReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<SocialListEvent, SocialListResp,
            HttpRequest, String> getConverter(SocialListEvent event) {
        // Built fresh for each request, so no converter is shared between calls.
        return new SocialListConverter();
    }

    public SocialListReq(HttpCallBackListener<SocialListEvent, SocialListResp> callBack) {
        super(callBack);
    }

    public void reqAsync(SocialListEvent event) {
        send(event);
    }
}
