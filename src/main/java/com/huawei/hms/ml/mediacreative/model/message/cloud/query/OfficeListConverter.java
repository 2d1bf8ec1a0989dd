/*
 * Turns an OfficeListEvent into a POST whose JSON body carries the paging cursor and limit, and
 * turns the reply into an OfficeListResp. convert never hands back null.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class OfficeListConverter extends BaseCloudTokenConverter<OfficeListEvent, OfficeListResp> {

    public OfficeListConverter() {
        // Set in the constructor, so the inherited flag is already true before the base class
        // builds any request with this converter.
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(OfficeListEvent event) {
        HwJsonObjectUtil util = new HwJsonObjectUtil();
        util.put("cursor", event.getCursor());
        util.put("limit", event.getLimit());
        return util;
    }

    @Override
    public OfficeListEvent addParameter(OfficeListEvent event) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod(OfficeListEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public OfficeListResp convert(Object content) throws IOException {
        OfficeListResp response = GsonUtils.fromJson(content, OfficeListResp.class);
        // When fromJson yields null, an empty response is returned instead, with messageList and
        // cursor null and hasMore false.
        if (response == null) {
            response = new OfficeListResp();
        }
        return response;
    }
}
