/*
 * Builds the agreement version query and parses its answer. Unlike the sign converter, it adds no
 * form fields. The event's agrInfo list and clientVersion go into one JSON object, which is
 * written as a UTF-8 string body. The reply is read into a TermsVersionResp that is never null.
 */
package com.huawei.hms.videoeditor.terms.network.version;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseCloudTermConverter;

public class TermsVersionConverter extends BaseCloudTermConverter<TermsVersionEvent, TermsVersionResp> {
    private static final String TAG = "TermsVersionConverter";

    public TermsVersionConverter() {
        setRequestUrl("/agreementservice/common/user/getVersion");
    }

    @Override
    public void convert(TermsVersionEvent termsVersionEvent, HttpRequest request) {
        // The body holds exactly the keys agrInfo and clientVersion.
        HwJsonObjectUtil reqEntity = new HwJsonObjectUtil();
        reqEntity.put("agrInfo", termsVersionEvent.getAgrInfo());
        reqEntity.put("clientVersion", termsVersionEvent.getClientVersion());
        StringEntity signingEntity = new StringEntity(reqEntity.toString(), "UTF-8");
        request.setRequestEntity(signingEntity);
    }

    /**
     * A null parse result becomes an empty TermsVersionResp, whose cacheTimeMillsec is 0 and whose
     * versionInfo is null, so callers must still check the list.
     */
    @Override
    public TermsVersionResp convert(String respStr) {
        TermsVersionResp termsRespResp = GsonUtils.fromJson(respStr, TermsVersionResp.class);
        if (termsRespResp == null) {
            SmartLog.w(TAG, "termsAgreementResp is null");
            termsRespResp = new TermsVersionResp();
        }
        return termsRespResp;
    }

    @Override
    public String getNspSvc() {
        return null;
    }

}
