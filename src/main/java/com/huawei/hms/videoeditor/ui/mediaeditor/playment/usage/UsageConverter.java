/*
 * Builds the POST body for a usage request and parses the reply. getDataBody sends the event's
 * content id under "materialId" with its type, and convert maps the whole reply onto UsageResp
 * with Gson, so its fields follow the reply's key names.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.usage;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class UsageConverter extends BaseCloudTokenConverter<UsageEvent, UsageResp> {
    private static final String TAG = "UsageConverter";

    @Override
    public HwJsonObjectUtil getDataBody(UsageEvent event) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // The key differs from the event's field name, so renaming either side changes what is
        // sent.
        hwJsonObjectUtil.put("materialId", event.getContentId());
        hwJsonObjectUtil.put("type", event.getType());
        return hwJsonObjectUtil;
    }

    @Override
    public HttpMethod getHttpMethod(UsageEvent event) {
        return HttpMethod.POST;
    }


    @Override
    public UsageEvent addParameter(UsageEvent UsageEvent) {
        return null;
    }

    @Override
    public UsageResp convert(Object obj) {
        return GsonUtils.fromJson(obj, UsageResp.class);
    }
}
