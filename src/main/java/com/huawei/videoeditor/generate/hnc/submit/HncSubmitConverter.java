/*
 * Builds the submitcontent request body from an HncSubmitEvent and parses the reply into
 * HncSubmitResp through GsonUtils.
 */
package com.huawei.videoeditor.generate.hnc.submit;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseHNCCloudTokenConverter;

public class HncSubmitConverter extends BaseHNCCloudTokenConverter<HncSubmitEvent, HncSubmitResp> {

    private static final String TAG = "HncSubmitConverter";

    @Override
    public HncSubmitEvent addParameter(HncSubmitEvent event) {
        return null;
    }

    @Override
    public HncSubmitResp convert(Object result) {
        return GsonUtils.fromJson(result, HncSubmitResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(HncSubmitEvent event){
        // Only head and contents are sent, and unlike the upload-parameter body there is no cpId
        // key.
        HwJsonObjectUtil data = new HwJsonObjectUtil();
        data.put("head", event.getHead());
        data.put("contents", event.getContents());
        return data;
    }
}
