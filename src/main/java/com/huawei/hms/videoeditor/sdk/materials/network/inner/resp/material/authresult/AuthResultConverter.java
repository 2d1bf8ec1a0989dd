/*
 * Turns an AuthResultEvent into the JSON body of a request and turns the reply into an
 * AuthResultResp. AuthResultReq gets a new instance of this class from getConverter. getDataBody
 * copies the two string fields only when they are non-empty but always writes type. isUserLevel
 * forwards the event's flag. getDomain picks the host by looking up the name userServicesUrl.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public class AuthResultConverter extends BaseCloudAuthConverter<AuthResultEvent, AuthResultResp> {
    private static final String TAG = "AuthResultConverter";

    @Override
    public AuthResultResp convert(Object resp) {
        // A null reply and a reply for which GsonUtils.fromJson returns null both yield a new
        // empty AuthResultResp, so callers never get null from convert.
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new AuthResultResp();
        }
        AuthResultResp authResultResp = GsonUtils.fromJson(resp, AuthResultResp.class);
        if (authResultResp == null) {
            authResultResp = new AuthResultResp();
        }
        return authResultResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(AuthResultEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        String materialId = event.getMaterialId();
        if (StringUtil.isNotEmpty(materialId)) {
            body.put("materialId", materialId);
        }
        String strategyTag = event.getStrategyTag();
        if (StringUtil.isNotEmpty(strategyTag)) {
            body.put("strategyTag", strategyTag);
        }
        // type is sent even when it is 0, unlike materialId and strategyTag, which are left out
        // when empty; e.g. an event with only type 2 set produces a body holding just type.
        body.put("type", event.getType());
        return body;
    }

    @Override
    public boolean isUserLevel(AuthResultEvent event) {
        return event.getUserLevelInterface();
    }

    @Override
    public AuthResultEvent addParameter(AuthResultEvent event) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsForKitManager.getInstance().getDomainByName("userServicesUrl");
    }
}
