/*
 * Builds the POST body for the learning-record report from an UploadRecordEvent and parses the
 * reply into a plain BaseCloudResp. Unlike TutorialsConverter, it turns the login-token flag on
 * and overrides the HTTP method.
 */
package com.huawei.videoeditor.generate.studycenter.network.uploadrecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class UploadRecordConverter extends BaseCloudTokenConverter<UploadRecordEvent, BaseCloudResp> {
    private static final String TAG = "StudyRecordConverter";

    public UploadRecordConverter() {
        // Sets the inherited isNeedLoginToken flag to true, the opposite of TutorialsConverter.
        isNeedLoginToken = true;
    }

    @Override
    public BaseCloudResp convert(Object body) {
        // Parses the reply straight into BaseCloudResp, so UploadRecordResp is not used here.
        return GsonUtils.fromJson(body,BaseCloudResp.class);
    }

    @Override
    public UploadRecordEvent addParameter(UploadRecordEvent baseEvent) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod(UploadRecordEvent baseEvent) {
        // Forces POST for this request, whereas TutorialsConverter keeps the inherited method.
        return HttpMethod.POST;
    }

    @Override
    public HwJsonObjectUtil getDataBody(UploadRecordEvent baseEvent) {
        HwJsonObjectUtil objectUtil = new HwJsonObjectUtil();
        // Puts the list under "records" as given, with no empty check, unlike the tutorial-ids
        // field.
        objectUtil.put("records",baseEvent.getRecords());
        return objectUtil;
    }
}
