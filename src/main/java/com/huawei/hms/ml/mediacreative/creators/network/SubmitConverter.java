/*
 * Builds the JSON body of the submit call, which needs a login token, from a SubmitEvent. It
 * parses the reply into a plain BaseCloudResp, substituting an empty one when parsing yields null.
 * Only certificates and works are copied into the body.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class SubmitConverter extends BaseCloudTokenConverter<SubmitEvent, BaseCloudResp> {
    private static final String TAG = "FileUploadConverter";

    public SubmitConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(SubmitEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        // certificates is omitted when null or empty, while works is put without any check.
        if (!StringUtil.isEmpty(event.getCertificates())) {
            body.put("certificates", event.getCertificates());
        }
        body.put("works", event.getWorks());
        return body;
    }

    @Override
    public SubmitEvent addParameter(SubmitEvent event) {
        return null;
    }

    @Override
    public BaseCloudResp convert(Object response) throws IOException {
        BaseCloudResp submitResult = GsonUtils.fromJson(response, BaseCloudResp.class);
        return submitResult == null ? new BaseCloudResp() : submitResult;
    }

}
