/*
 * Builds and parses the cloud request that asks for the limit of one AI type. The request body
 * carries only the event's aiType, the domain comes from a lookup by the name "userServicesUrl",
 * and every event is treated as user level. The response is parsed from JSON into AiLimitResp.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.sdk.ainet.AiLimitResp;
import com.huawei.hms.videoeditor.sdk.ainet.limit.AiLimitEvent;

import java.io.IOException;

public final class AiLimitConverter extends BaseCloudAuthConverter<AiLimitEvent, AiLimitResp> {

    @Override
    public HwJsonObjectUtil getDataBody(AiLimitEvent event) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        hwJsonObjectUtil.put("aiType", event.getAiType());
        return hwJsonObjectUtil;
    }

    /**
     * Neither null path returns null. A null input is logged and a parse that yields null is
     * replaced, and both produce an empty AiLimitResp, so callers can read the result without a
     * null check.
     */
    @Override
    public AiLimitResp convert(Object resp) throws IOException {
        AiLimitResp response;
        if (resp == null) {
            SmartLog.e("AILimitConverter", "resp is null");
            response = new AiLimitResp();
        } else {
            response = GsonUtils.fromJson(resp, AiLimitResp.class);

            if (null == response) {
                return new AiLimitResp();
            }
        }
        return response;
    }

    @Override
    public String getDomain() {
        return GrsForKitManager.getInstance().getDomainByName("userServicesUrl");
    }

    @Override
    public AiLimitEvent addParameter(AiLimitEvent event) {
        return null;
    }

    @Override
    public boolean isUserLevel(AiLimitEvent event) {
        return true;
    }
}
