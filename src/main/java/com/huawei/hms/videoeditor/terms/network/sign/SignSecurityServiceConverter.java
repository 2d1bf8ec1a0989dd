/*
 * Turns a SignSecurityServiceEvent into a form-encoded call to the agreement user endpoint and
 * parses the reply into a SignSecurityServiceResp. The event's signInfo list is wrapped in a JSON
 * object and sent as the "request" form field, next to the service name and the access token. The
 * parsing side never returns null.
 */
package com.huawei.hms.videoeditor.terms.network.sign;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseCloudTermConverter;

public class SignSecurityServiceConverter extends BaseCloudTermConverter<SignSecurityServiceEvent, SignSecurityServiceResp> {

    private static final String TAG = "TermsSignConverter";

    private static final String NSP_SVC = "as.user.sign";

    public SignSecurityServiceConverter() {
        setRequestUrl("/agreementservice/user");
    }

    @Override
    public void convert(SignSecurityServiceEvent signSecurityServiceEvent, HttpRequest request) {
        HwJsonObjectUtil reqEntity = new HwJsonObjectUtil();
        // The JSON object holds only the key signInfo, and its string form becomes the "request"
        // form value below.
        reqEntity.put("signInfo", signSecurityServiceEvent.getSignInfo());
        // 接入网关头域信息
        request.addForm("nsp_svc", getNspSvc());
        request.addForm("access_token", signSecurityServiceEvent.getAccessToken());
        // 请求Body 信息
        request.addForm("request", reqEntity.toString());

    }

    /**
     * If GsonUtils yields null, an empty SignSecurityServiceResp is returned instead, so callers
     * always get an object.
     */
    @Override
    public SignSecurityServiceResp convert(String s) {
        SignSecurityServiceResp termsSignResp = GsonUtils.fromJson(s, SignSecurityServiceResp.class);

        if (termsSignResp == null) {
            SmartLog.w(TAG, "termsSignResp is null");
            termsSignResp = new SignSecurityServiceResp();
        }
        return termsSignResp;
    }

    @Override
    public String getNspSvc() {
        return NSP_SVC;
    }
}
