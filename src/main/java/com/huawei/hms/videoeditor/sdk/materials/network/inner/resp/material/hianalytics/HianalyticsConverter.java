/*
 * Turns a HianalyticsEvent into the JSON body of a cloud request and turns the reply into a
 * HianalyticsResp for HianalyticsReq, which creates one converter per request. convert never
 * returns null: both a null reply and a null parse result give an empty response.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class HianalyticsConverter extends BaseCloudConverter<HianalyticsEvent, HianalyticsResp> {
    private static final String TAG = "HianalyticsConverter";

    @Override
    public HianalyticsResp convert(Object obj) {
        if (obj == null) {
            SmartLog.e(TAG, "resp is null");
            return new HianalyticsResp();
        }
        HianalyticsResp resp = GsonUtils.fromJson(obj, HianalyticsResp.class);
        return resp == null ? new HianalyticsResp() : resp;
    }

    @Override
    public HianalyticsEvent addParameter(HianalyticsEvent event) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(HianalyticsEvent event) {
        // Only a non-empty contentId or targetId is written, but dotType is always written, even
        // as 0 when it was never set; e.g. contentId "a1", targetId null and dotType 2 give a body
        // holding just contentId "a1" and dotType 2.
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (!StringUtil.isEmpty(event.getContentId())) {
            body.put("contentId", event.getContentId());
        }
        body.put("dotType", event.getDotType());
        if (!StringUtil.isEmpty(event.getTargetId())) {
            body.put("targetId", event.getTargetId());
        }

        return body;
    }
}
