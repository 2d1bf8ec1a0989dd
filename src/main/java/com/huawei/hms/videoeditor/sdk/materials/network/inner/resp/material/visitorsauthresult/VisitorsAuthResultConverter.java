/*
 * Builds the request body for a VisitorsAuthResultEvent and parses the reply into a
 * VisitorsAuthResultResp for VisitorsAuthResultReq. Unlike the plain cloud converters, it extends
 * the auth converter base and names its own host through GrsForKitManager. convert never returns
 * null: a null reply or a null parse gives an empty response.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class VisitorsAuthResultConverter extends BaseCloudAuthConverter<VisitorsAuthResultEvent,
        VisitorsAuthResultResp> {
    private static final String TAG = "VisitorsAuthResultConverter";

    @Override
    public VisitorsAuthResultResp convert(Object obj) {
        if (obj == null) {
            SmartLog.e(TAG, "resp is null");
            return new VisitorsAuthResultResp();
        }
        VisitorsAuthResultResp resp = GsonUtils.fromJson(obj, VisitorsAuthResultResp.class);
        return resp == null ? new VisitorsAuthResultResp() : resp;
    }

    @Override
    public VisitorsAuthResultEvent addParameter(VisitorsAuthResultEvent event) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(VisitorsAuthResultEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        // One local is reused for both optional strings, and each is written only when non-empty.
        // type is always written, so an event where only setType(1) was called yields a body
        // holding just type 1.
        String jsonString = event.getMaterialId();
        if (StringUtil.isNotEmpty(jsonString)) {
            body.put("materialId", jsonString);
        }
        jsonString = event.getStrategyTag();
        if (StringUtil.isNotEmpty(jsonString)) {
            body.put("strategyTag", jsonString);
        }
        body.put("type", event.getType());
        return body;
    }

    @Override
    public String getDomain() {
        // The host is looked up by the key userServicesUrl on every call rather than stored in the
        // converter.
        return GrsForKitManager.getInstance().getDomainByName("userServicesUrl");
    }

    @Override
    public boolean isUserLevel(VisitorsAuthResultEvent event) {
        return false;
    }
}
