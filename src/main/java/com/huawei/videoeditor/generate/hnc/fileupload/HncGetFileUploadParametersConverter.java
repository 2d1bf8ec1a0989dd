/*
 * Turns an upload-parameter event into a JSON body and turns the server's reply into
 * HncGetFileUploadParametersResp. HncGetUploadReq creates one of these for each request.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseHNCCloudTokenConverter;

public class HncGetFileUploadParametersConverter
        extends BaseHNCCloudTokenConverter<HncGetFileUploadParametersEvent, HncGetFileUploadParametersResp> {

    private static final String TAG = "HncGetFileUploadParametersConverter";

    @Override
    public HncGetFileUploadParametersEvent addParameter(HncGetFileUploadParametersEvent event) {
        return null;
    }

    @Override
    public HncGetFileUploadParametersResp convert(Object result) {
        // Hands the raw result to GsonUtils with the response class as the target type.
        return GsonUtils.fromJson(result, HncGetFileUploadParametersResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(HncGetFileUploadParametersEvent event){
        // The body has exactly three keys, cpId, head and files, each taken straight from the
        // matching getter on the event.
        HwJsonObjectUtil data = new HwJsonObjectUtil();
        data.put("cpId", event.getCpId());
        data.put("head", event.getHead());
        data.put("files", event.getFiles());
        return data;
    }
}
