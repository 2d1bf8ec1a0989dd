/*
 * Builds the activity-list request body from the event's paging fields and activity id, and parses
 * the response into PetalActivityListResp with GsonUtils. The inherited login-token flag is set to
 * false.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityListResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class PetalActivityListConverter extends BaseCloudTokenConverter<PetalActivityListEvent, PetalActivityListResp>{
    private static final String TAG = "PetalActivityListConverter";

    public PetalActivityListConverter() {
        isNeedLoginToken = false;
    }

    @Override
    public PetalActivityListResp convert(Object body) {
        return GsonUtils.fromJson(body, PetalActivityListResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(PetalActivityListEvent messageInfo) {
        HwJsonObjectUtil data = new HwJsonObjectUtil();
        // The page number goes into "offset" unchanged: pageNum 2 with pageSize 20 gives
        // {"offset":2,"count":20,"activityId":...}.
        data.put("offset", messageInfo.getPageNum());
        data.put("count", messageInfo.getPageSize());
        // When reached through getCampaignById the activity id is non-empty, because that method
        // rejects empty ids before sending.
        data.put("activityId", messageInfo.getActivityId());
        return data;
    }

    @Override
    public PetalActivityListEvent addParameter(PetalActivityListEvent orignEvent) {
        return null;
    }

}
