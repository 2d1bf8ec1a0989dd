/*
 * Turns a StudyRecordEvent into a POST body carrying only paging values and turns the raw reply
 * into a StudyRecordResp through Gson.
 */
package com.huawei.videoeditor.generate.studycenter.network.learningrecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * Learning record conversion and request body.
 */
public class StudyRecordConverter extends BaseCloudTokenConverter<StudyRecordEvent, StudyRecordResp> {

    private static final String TAG = "StudyRecordConverter";

    public StudyRecordConverter() {
        // Sets the inherited flag that marks this request as needing a login token.
        isNeedLoginToken = true;
    }

    @Override
    public StudyRecordResp convert(Object result) {
        StudyRecordResp studyRecordResp = GsonUtils.fromJson(result, StudyRecordResp.class);
        // A null parse result is replaced by an empty StudyRecordResp, so this method never
        // returns null.
        return studyRecordResp == null ? new StudyRecordResp() : studyRecordResp;
    }

    @Override
    public StudyRecordEvent addParameter(StudyRecordEvent request) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(StudyRecordEvent request) {
        // Only pageSize and pageNum are sent; for example, page 2 with 10 items per page gives
        // pageSize 10 and pageNum 2.
        HwJsonObjectUtil dataBody = new HwJsonObjectUtil();
        dataBody.put("pageSize", request.getPageSize());
        dataBody.put("pageNum", request.getPageNum());
        return dataBody;
    }

    @Override
    public HttpMethod getHttpMethod(StudyRecordEvent request) {
        return HttpMethod.POST;
    }
}
