/*
 * Converts between a CreatorInfoEvent and the JSON body sent for it, and between the raw reply and
 * a CreatorInfoResp, by overriding the hooks of BaseCloudTokenConverter. The body carries only the
 * event's resource type, and convert never returns null.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CreatorInfoResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class CreatorInfoConverter extends BaseCloudTokenConverter<CreatorInfoEvent, CreatorInfoResp> {

    private static final String TAG = "CreatorInfoConverter";

    public CreatorInfoConverter() {
        this.isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CreatorInfoEvent req) {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("resourceType", req.getResourceType());
        return hWJsonObjectBody;
    }

    @Override
    public CreatorInfoEvent addParameter(CreatorInfoEvent event) {
        return null;
    }

    @Override
    public CreatorInfoResp convert(Object response) {
        // Gson parses the raw response here, and a null result is swapped below for an empty
        // CreatorInfoResp, so callers need no null check.
        CreatorInfoResp creatorInfoResp = GsonUtils.fromJson(response, CreatorInfoResp.class);
        if (creatorInfoResp == null) {
            SmartLog.e(TAG, "resp is null");
            creatorInfoResp = new CreatorInfoResp();
        }
        return creatorInfoResp;
    }
}
