/*
 * Sends the agreement version query. getVersionByAppVersion drops a null TermsVersionEvent with a
 * warning and otherwise passes it to the inherited send. TermsVersionConverter builds the body and
 * parses the reply.
 */
package com.huawei.hms.videoeditor.terms.network.version;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseHttpCallBackListener;
import com.huawei.hms.videoeditor.terms.network.common.TermsBaseRequest;

/**
 * Subscribed to detect version updates
 */
public class TermsVersionReq extends TermsBaseRequest<TermsVersionEvent, TermsVersionResp> {

    private static final String TAG = "TermsVersionReq";

    public TermsVersionReq(BaseHttpCallBackListener<TermsVersionEvent, TermsVersionResp> listener) {
        super(listener);
    }

    /**
     * This covariant override returns the concrete converter type and builds a new one on each
     * call.
     */
    @Override
    public TermsVersionConverter getConverter() {
        return new TermsVersionConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void getVersionByAppVersion(TermsVersionEvent termsVersionEvent) {
        if (null == termsVersionEvent) {
            SmartLog.w(TAG, "TermsAgreementEvent2 is null.");
            return;
        }
        send(termsVersionEvent);
    }
}
