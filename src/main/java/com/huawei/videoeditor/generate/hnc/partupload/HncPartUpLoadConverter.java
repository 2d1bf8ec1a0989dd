/*
 * Builds the JSON body for an HncPartCheckEvent and parses the reply into HncPartUpLoadResp
 * through GsonUtils. HncPartUploadReq creates one of these for each request.
 */
package com.huawei.videoeditor.generate.hnc.partupload;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseHNCCloudTokenConverter;

public class HncPartUpLoadConverter extends BaseHNCCloudTokenConverter<HncPartCheckEvent, HncPartUpLoadResp> {

    private static final String TAG = "HncPartUpLoadConverter";

    @Override
    public HncPartCheckEvent addParameter(HncPartCheckEvent event) {
        return null;
    }

    @Override
    public HncPartUpLoadResp convert(Object result) {
        return GsonUtils.fromJson(result, HncPartUpLoadResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(HncPartCheckEvent event){
        // The keys head, uploadAuthCode and fileId are filled from the event's getters, so fields
        // the caller never set go out with whatever the getter returns.
        HwJsonObjectUtil data = new HwJsonObjectUtil();
        data.put("head", event.getHead());
        data.put("uploadAuthCode", event.getUploadAuthCode());
        data.put("fileId", event.getFileId());
        return data;
    }
}
