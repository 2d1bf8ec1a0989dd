/*
 * Builds the JSON body of the ad-detail request and turns the server's answer into an
 * AgdDetailResp. getDataBody copies the two string fields as they are and writes the four nested
 * objects as JSON text made by Gson. convert never returns null.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.net;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * Puts the request fields of an AgdDetailEvent into the body and reads the ads of the answer.
 */
public class AgdDetailConverter extends BaseCloudTokenConverter<AgdDetailEvent, AgdDetailResp> {
    public AgdDetailConverter() {
        isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AgdDetailEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("requestId", event.getRequestId());
        body.put("apiVersion", event.getApiVersion());
        // The nested objects go in as JSON text made by GsonUtils.toJson, so the body carries each
        // of them as a string value, not as a nested object.
        body.put("adSlot", GsonUtils.toJson(event.getAdSlot()));
        body.put("deviceInfo", GsonUtils.toJson(event.getDeviceInfo()));
        body.put("networkInfo", GsonUtils.toJson(event.getNetworkInfo()));
        body.put("mediaInfo", GsonUtils.toJson(event.getMediaInfo()));
        return body;
    }

    @Override
    public AgdDetailEvent addParameter(AgdDetailEvent event) {
        return null;
    }

    @Override
    public AgdDetailResp convert(Object object) {
        AgdDetailResp resp = GsonUtils.fromJson(object, AgdDetailResp.class);
        // When Gson yields null, an empty response whose ad list is null is returned instead, so
        // callers need not check the response itself for null.
        return resp == null ? new AgdDetailResp() : resp;
    }
}
