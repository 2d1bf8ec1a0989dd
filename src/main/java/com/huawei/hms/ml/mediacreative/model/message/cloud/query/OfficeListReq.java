/*
 * Sends a query for one page of official messages. reqAsync hands the OfficeListEvent to the
 * inherited send, and the base request gets an OfficeListConverter from getConverter to build the
 * POST and parse the reply. The OfficeListResp then goes to the callback passed to the
 * constructor.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class OfficeListReq extends BaseRequest<OfficeListEvent, OfficeListResp> {

    private static final String TAG = "OfficeListReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<OfficeListEvent, OfficeListResp,
            HttpRequest, String> getConverter(OfficeListEvent event) {
        // Built fresh for each request, so no converter is shared between calls.
        return new OfficeListConverter();
    }

    public OfficeListReq(HttpCallBackListener<OfficeListEvent, OfficeListResp> callBack) {
        super(callBack);
    }

    public void reqAsync(OfficeListEvent event) {
        send(event);
    }
}
