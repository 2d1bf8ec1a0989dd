/*
 * Turns a GetUploadInfoEvent into the JSON body of an upload info request and parses the reply
 * into a FileUploadInfoResp, for use by UploadInfoReq. Requests through it set isNeedLoginToken.
 * Type is always sent, while size and hash are optional.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.uploadinfo;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.generate.network.request.GetUploadInfoEvent;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.videoeditor.generate.network.utils.JsonUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

import org.json.JSONException;

/**
 * 用户上传转换器
 */

public class UploadContentConverter extends BaseCloudTokenConverter<GetUploadInfoEvent, FileUploadInfoResp> {

    private static final String TAG = "UploadContentConverter";


    public UploadContentConverter() {
        // Sets the inherited isNeedLoginToken flag, unlike TagListConverter, which clears it.
        isNeedLoginToken = true;
    }
    @Override
    public FileUploadInfoResp convert(Object body) throws IOException {
        // Returned unchanged if JsonUtils throws JSONException, so a parse failure yields an empty
        // response instead of an exception.
        FileUploadInfoResp fileUploadInfoResp = new FileUploadInfoResp();
        try {
            fileUploadInfoResp = JsonUtils.getTutorialsDetailResp(body);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return fileUploadInfoResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(GetUploadInfoEvent requestData) {
        HwJsonObjectUtil jsonObjectUtil = new HwJsonObjectUtil();
        // resourceSize and sha256 are left out when StringUtil.isEmpty holds, but type has no such
        // check and is put whatever its value.
        if(!StringUtil.isEmpty(requestData.getResourceSize())){
            jsonObjectUtil.put("resourceSize", requestData.getResourceSize());
        }
        if(!StringUtil.isEmpty(requestData.getSha256())){
            jsonObjectUtil.put("sha256", requestData.getSha256());
        }
        jsonObjectUtil.put("type", requestData.getType());
        return jsonObjectUtil;
    }

    @Override
    public GetUploadInfoEvent addParameter(GetUploadInfoEvent requestData) {
        return null;
    }
}
