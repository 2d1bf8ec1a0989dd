/*
 * Builds the body for a marketing activity event report and parses the reply into a BaseCloudResp;
 * ActivityReportReq creates a new one for each request.
 */
package com.huawei.hms.videoeditor.ui.template.network.marketactivity;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

public class ActivityReportConverter extends BaseCloudTokenConverter<ActivityReportEvent, BaseCloudResp> {
    private static final String TAG = "ReportConverter";
    public ActivityReportConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public ActivityReportEvent addParameter(ActivityReportEvent requestEvent) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ActivityReportEvent requestEvent) {
        // Sends the activity code and the numeric event id under the keys activityCode and
        // eventId.
        HwJsonObjectUtil object = new HwJsonObjectUtil();
        object.put("activityCode", requestEvent.getActivityCode());
        object.put("eventId", requestEvent.getReportEventId());
        return object;
    }

    @Override
    public BaseCloudResp convert(Object object) throws IOException {
        if (object == null) {
            SmartLog.e(TAG, "resp is null");
            return new BaseCloudResp();
        }
        BaseCloudResp baseCloudResp = GsonUtils.fromJson(object, BaseCloudResp.class);
        if (baseCloudResp == null) {
            baseCloudResp = new BaseCloudResp();
        }
        return baseCloudResp;
    }
}
