/*
 * Builds the application-records request, which needs a login token and sends an empty JSON body,
 * and parses the reply into a RecordResp.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class RecordConverter extends BaseCloudTokenConverter<RecordEvent, RecordResp> {

    public RecordConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(RecordEvent event) {
        return new HwJsonObjectUtil();
    }

    @Override
    public RecordEvent addParameter(RecordEvent event) {
        return null;
    }

    @Override
    public RecordResp convert(Object response) throws IOException {
        RecordResp recordResp = GsonUtils.fromJson(response, RecordResp.class);
        // A null parse result becomes a default RecordResp, whose status stays at -1.
        return recordResp == null ? new RecordResp() : recordResp;
    }

}
