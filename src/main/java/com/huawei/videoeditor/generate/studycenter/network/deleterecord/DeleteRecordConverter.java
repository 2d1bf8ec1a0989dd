/*
 * Builds and parses the POST call that deletes learning records. getDataBody puts the event's
 * tutorialIds list into the JSON body, and convert maps the server reply onto a BaseCloudResp
 * through GsonUtils. DeleteRecordReq creates one converter per request.
 */
package com.huawei.videoeditor.generate.studycenter.network.deleterecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * Request converter
 *
 */
public class DeleteRecordConverter extends BaseCloudTokenConverter<DeleteRecordEvent, BaseCloudResp> {
    private static final String TAG = "DeleteRecordConverter";


    /**
     * Turns on the isNeedLoginToken flag inherited from BaseCloudTokenConverter, the same way
     * FavoriteConverter does.
     */
    public DeleteRecordConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public DeleteRecordEvent addParameter(DeleteRecordEvent event) {
        return null;
    }

    @Override
    public BaseCloudResp convert(Object data) {
        // The parsed reply is returned as is, with no empty-object fallback like the one in
        // FavoriteConverter.
        return GsonUtils.fromJson(data, BaseCloudResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(DeleteRecordEvent event) {
        HwJsonObjectUtil bodyFields = new HwJsonObjectUtil();
        bodyFields.put("tutorialIds", event.getTutorialIds());
        return bodyFields;
    }

    @Override
    public HttpMethod getHttpMethod(DeleteRecordEvent event) {
        return HttpMethod.POST;
    }
}
