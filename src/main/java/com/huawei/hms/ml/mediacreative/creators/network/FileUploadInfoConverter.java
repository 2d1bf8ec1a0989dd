/*
 * Turns a FileUploadInfoEvent into the JSON body of a request that needs a login token, and parses
 * the reply into a FileUploadInfoResp. The token need is flagged in the constructor. convert never
 * returns null, because a null parse result is replaced by an empty response object.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class FileUploadInfoConverter extends BaseCloudTokenConverter<FileUploadInfoEvent, FileUploadInfoResp> {
    private static final String TAG = "FileUploadConverter";

    public FileUploadInfoConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(FileUploadInfoEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("resourceSize", event.getResourceSize());
        // sha256 is left out of the body when null or empty. Size and file type are always sent,
        // including zero values.
        if (!StringUtil.isEmpty(event.getSha256())) {
            body.put("sha256", event.getSha256());
        }
        body.put("creatorFileType", event.getCreatorFileType());
        return body;
    }

    @Override
    public FileUploadInfoEvent addParameter(FileUploadInfoEvent event) {
        return null;
    }

    @Override
    public FileUploadInfoResp convert(Object response) throws IOException {
        FileUploadInfoResp resp = GsonUtils.fromJson(response, FileUploadInfoResp.class);
        return resp == null ? new FileUploadInfoResp() : resp;
    }

}
