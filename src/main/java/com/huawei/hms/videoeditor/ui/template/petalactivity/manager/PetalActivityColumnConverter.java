/*
 * Converter used by PetalActivityColumnReq: it sends an empty JSON data body with the inherited
 * login-token flag off, and parses the response into PetalActivityColumnResp with GsonUtils.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityColumnEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityColumnResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class PetalActivityColumnConverter extends BaseCloudTokenConverter<PetalActivityColumnEvent, PetalActivityColumnResp> {
    private static final String TAG = "PetalActivityColumnConverter";

    public PetalActivityColumnConverter() {
        isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(PetalActivityColumnEvent event) {
        // No fields of the event are written, so every column request carries the same empty body.
        HwJsonObjectUtil data = new HwJsonObjectUtil();

        return data;
    }

    @Override
    public PetalActivityColumnEvent addParameter(PetalActivityColumnEvent event) {
        return null;
    }

    @Override
    public PetalActivityColumnResp convert(Object response) {
        // The raw response object is handed to GsonUtils for mapping onto PetalActivityColumnResp.
        return GsonUtils.fromJson(response, PetalActivityColumnResp.class);
    }
}
