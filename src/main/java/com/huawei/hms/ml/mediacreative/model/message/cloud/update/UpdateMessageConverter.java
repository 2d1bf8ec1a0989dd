/*
 * Builds the POST body for both update events and turns the reply into an UpdateMessageResp.
 * getDataBody picks its fields by the event's runtime type. convert never hands back null, so
 * callers can read the response without a null check.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.update;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class UpdateMessageConverter extends BaseCloudTokenConverter<BaseEvent, UpdateMessageResp> {

    public UpdateMessageConverter() {
        // Sets the inherited isNeedLoginToken flag for every request built with this converter.
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(BaseEvent event) {
        HwJsonObjectUtil util = new HwJsonObjectUtil();

        // Any BaseEvent other than the two update events falls through both branches and yields an
        // empty body.
        if (event instanceof UpdatePartMesEvent) {
            UpdatePartMesEvent updatePartMess = (UpdatePartMesEvent) event;
            util.put("queryType", updatePartMess.getQueryType());
            util.put("msgIdList", updatePartMess.getMsgIdList());
        } else if (event instanceof UpdateAllMesEvent) {
            UpdateAllMesEvent updateAllMess = (UpdateAllMesEvent) event;
            util.put("queryType", updateAllMess.getQueryType());
        }
        return util;
    }

    @Override
    public BaseEvent addParameter(BaseEvent event) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod(BaseEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public UpdateMessageResp convert(Object content) throws IOException {
        UpdateMessageResp response = GsonUtils.fromJson(content, UpdateMessageResp.class);
        // A null parse result is replaced with an empty response object, so the caller always
        // receives one.
        if (response == null) {
            response = new UpdateMessageResp();
        }
        return response;
    }

}
