/*
 * Builds the body of the user information request, a JSON object carrying the event's requestId.
 * It also turns the response body into an HncGetUserInfoResp through GsonUtils.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseHNCCloudTokenConverter;

public class HncGetUserInfoConverter extends BaseHNCCloudTokenConverter<HncGetUserInfoEvent, HncGetUserInfoResp> {
    private static final String TAG = HncGetUserInfoConverter.class.getSimpleName();

    @Override
    public HncGetUserInfoResp convert(Object responseBody) {
        return GsonUtils.fromJson(responseBody, HncGetUserInfoResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(HncGetUserInfoEvent event) {
        HwJsonObjectUtil json = new HwJsonObjectUtil();
        // Reads the event's requestId field, which only setRequestId fills. The event constructor
        // uses its argument only to build the request path.
        json.put("requestId", event.getRequestId());
        return json;
    }

    @Override
    public HncGetUserInfoEvent addParameter(HncGetUserInfoEvent event) {
        return null;
    }
}
