package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class NoReadingMessageListConverter extends BaseCloudTokenConverter<NoReadingMessageListEvent, NoReadingMessageListResp> {

    public NoReadingMessageListConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(NoReadingMessageListEvent event) {
        HwJsonObjectUtil util = new HwJsonObjectUtil();
        util.put("queryType", event.getQueryType());
        return util;
    }

    @Override
    public NoReadingMessageListEvent addParameter(NoReadingMessageListEvent event) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod(NoReadingMessageListEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public NoReadingMessageListResp convert(Object content) throws IOException {
        NoReadingMessageListResp response = GsonUtils.fromJson(content, NoReadingMessageListResp.class);
        if (response == null) {
            response = new NoReadingMessageListResp();
        }
        return response;
    }
}
