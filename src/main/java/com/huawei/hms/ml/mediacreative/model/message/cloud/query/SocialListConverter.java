/*
 * Turns a SocialListEvent into a POST whose JSON body carries the cursor, the limit and the
 * message type, and turns the reply into a SocialListResp. convert never hands back null.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class SocialListConverter extends BaseCloudTokenConverter<SocialListEvent, SocialListResp> {

    public SocialListConverter() {
        // Set in the constructor, so the inherited flag holds before the base class builds a
        // request with this converter.
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(SocialListEvent event) {
        HwJsonObjectUtil util = new HwJsonObjectUtil();
        util.put("cursor", event.getCursor());
        util.put("limit", event.getLimit());
        // Sent exactly as the event holds it, which is 0 when setType was never called.
        util.put("type", event.getType());
        return util;
    }

    @Override
    public SocialListEvent addParameter(SocialListEvent event) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod(SocialListEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public SocialListResp convert(Object content) throws IOException {
        SocialListResp response = GsonUtils.fromJson(content, SocialListResp.class);
        // A null parse result becomes an empty response with a null list and cursor and hasMore
        // false.
        if (response == null) {
            response = new SocialListResp();
        }
        return response;
    }
}
