/*
 * Builds the agreement query request from a TermsAgreementEvent and parses the reply body into a
 * TermsAgreementResp. The request is a form with three fields. They are a JSON string carrying the
 * event's agreement list, version flag and client version; the event's access token; and the
 * service name returned by getNspSvc.
 */
package com.huawei.hms.videoeditor.terms.network.querystate;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseCloudTermConverter;

/**
 * 网络请求的具体实现层
 */
public class TermsAgreementConverter extends BaseCloudTermConverter<TermsAgreementEvent, TermsAgreementResp> {
    private static final String NSP_SVC = "as.user.query";
    private static final String TAG = "TermsAgreementConverter";

    public TermsAgreementConverter() {
        // The base class's getUrl appends this path to the looked-up domain.
        setRequestUrl("/agreementservice/user");
    }

    @Override
    public void convert(TermsAgreementEvent event, HttpRequest request) {
        String nspSvc = getNspSvc();
        HwJsonObjectUtil jsonObjectUtil = new HwJsonObjectUtil();
        jsonObjectUtil.put("agrInfo", event.getAgrInfo());
        jsonObjectUtil.put("obtainVersion", event.isObtainVersion());
        jsonObjectUtil.put("clientVersion", event.getClientVersion());
        // The three event values travel together as one JSON string inside the "request" form
        // field, not as separate form fields.
        request.addForm("request", jsonObjectUtil.toString());
        request.addForm("access_token", event.getAccessToken());
        request.addForm("nsp_svc", nspSvc);
    }

    @Override
    public TermsAgreementResp convert(String body) {
        TermsAgreementResp termsAgreementResp = GsonUtils.fromJson(body, TermsAgreementResp.class);
        // When parsing yields null, an empty response is returned instead. Its error code is
        // unset, so isResponseSuccess is false and the request callback reports an error rather
        // than completing.
        if (termsAgreementResp == null) {
            SmartLog.w(TAG, "termsAgreementResp is null");
            termsAgreementResp = new TermsAgreementResp();
        }
        return termsAgreementResp;
    }

    @Override
    public String getNspSvc() {
        return NSP_SVC;
    }
}
