package com.huawei.hms.ml.mediacreative.model.message.cloud.delete;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class DeleteMessageConverter extends BaseCloudTokenConverter<BaseEvent, DeleteMessageResp> {

    public DeleteMessageConverter() {
        // Every request built by this converter is marked as needing the login token.
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(BaseEvent event) {
        HwJsonObjectUtil util = new HwJsonObjectUtil();

        // The body is chosen by the event's runtime type, and only queryType is shared by both
        // events. Any other BaseEvent is sent with an empty JSON body.
        if (event instanceof DeletePartMesEvent) {
            DeletePartMesEvent deletePartMess = (DeletePartMesEvent) event;
            util.put("queryType", deletePartMess.getQueryType());
            util.put("msgIdList", deletePartMess.getMsgIdList());
        } else if (event instanceof DeleteAllMesEvent) {
            DeleteAllMesEvent deleteAllMess = (DeleteAllMesEvent) event;
            util.put("queryType", deleteAllMess.getQueryType());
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
    public DeleteMessageResp convert(Object content) throws IOException {
        DeleteMessageResp response = GsonUtils.fromJson(content, DeleteMessageResp.class);
        // A null parse result is replaced with an empty response, so convert never returns null to
        // callers.
        if (response == null) {
            response = new DeleteMessageResp();
        }
        return response;
    }

}
