/*
 * Data holder for the sign request. Its signInfo list is read by SignSecurityServiceConverter as
 * the body field, and the access token that the converter sends comes from TermsBaseInnerEvent.
 */
package com.huawei.hms.videoeditor.terms.network.sign;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.common.TermsBaseInnerEvent;

import java.util.List;

/**
 * As business access service event
 */
public class SignSecurityServiceEvent extends TermsBaseInnerEvent {

    /**
     * List of agreements to sign
     */
    private List<SignInfo> signInfo;

    public SignSecurityServiceEvent() {
        super();
    }

    /**
     * Appends the "SignSecurityServiceEvent{signInfo=" prefix first, then lets
     * StringFormatter.concatList add the list and the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        StringFormatter.concatList(builder.append("SignSecurityServiceEvent{signInfo="),
            this.signInfo, '}');
        return builder.toString();
    }

    public List<SignInfo> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(@NonNull List<SignInfo> signInfo) {
        this.signInfo = signInfo;
    }
}
