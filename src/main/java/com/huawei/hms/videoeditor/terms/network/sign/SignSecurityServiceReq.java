/*
 * Sends a sign-agreement request. A caller builds a SignSecurityServiceEvent and passes it to
 * updateSignedTerms, which hands it to the inherited send. The converter returned here builds the
 * form and parses the reply, and the listener is passed on to TermsBaseRequest.
 */
package com.huawei.hms.videoeditor.terms.network.sign;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.common.BaseHttpCallBackListener;
import com.huawei.hms.videoeditor.terms.network.common.TermsBaseRequest;

/**
 * As business access service request object
 */
public class SignSecurityServiceReq extends TermsBaseRequest<SignSecurityServiceEvent, SignSecurityServiceResp> {

    private static final String TAG = "TermsSignedReq";

    public SignSecurityServiceReq(
        BaseHttpCallBackListener<SignSecurityServiceEvent, SignSecurityServiceResp> listener) {
        super(listener);
    }

    /**
     * A new converter is created on every call, so requests share no converter state.
     */
    @Override
    public IMessageConverter<SignSecurityServiceEvent, SignSecurityServiceResp, HttpRequest, String> getConverter() {
        return new SignSecurityServiceConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * A null event is only logged, so nothing is sent from here.
     */
    public void updateSignedTerms(SignSecurityServiceEvent signSecurityServiceEvent) {
        if (null == signSecurityServiceEvent) {
            SmartLog.w(TAG, "CardEvent is null.");
            return;
        }
        send(signSecurityServiceEvent);
    }
}
