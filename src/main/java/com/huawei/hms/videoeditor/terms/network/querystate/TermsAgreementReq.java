/*
 * Entry point for callers. It wraps TermsBaseRequest for the agreement query and supplies a log
 * tag and the converter that shapes the request.
 */
package com.huawei.hms.videoeditor.terms.network.querystate;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseHttpCallBackListener;
import com.huawei.hms.videoeditor.terms.network.common.TermsBaseRequest;

/**
 * 外部调用请求层
 */
public class TermsAgreementReq extends TermsBaseRequest<TermsAgreementEvent, TermsAgreementResp> {
    private static final String TAG = "TermsAgreementReq";

    public TermsAgreementReq(BaseHttpCallBackListener<TermsAgreementEvent, TermsAgreementResp> callBack) {
        super(callBack);
    }

    public void getAgreementFromTerms(TermsAgreementEvent termsAgreementEvent) {
        // A null event is logged here and never reaches send.
        if (termsAgreementEvent == null) {
            SmartLog.w(TAG, "TermsAgreementEvent is null.");
            return;
        }
        send(termsAgreementEvent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public TermsAgreementConverter getConverter() {
        // A new converter is built on each send, so no converter state is shared between requests.
        return new TermsAgreementConverter();
    }

}
