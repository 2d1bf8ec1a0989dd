/*
 * Carries the query inputs that TermsAgreementConverter writes into the request JSON, on top of
 * what the base event holds, such as the access token the converter reads.
 */
package com.huawei.hms.videoeditor.terms.network.querystate;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.terms.bean.AgrInfo;
import com.huawei.hms.videoeditor.terms.network.common.TermsBaseInnerEvent;

import java.util.List;

/**
 * 包装请求参数信息。如accesstoken,
 */
public class TermsAgreementEvent extends TermsBaseInnerEvent {

    private List<AgrInfo> agrInfo;

    /**
     * Defaults to false when never set; the converter sends it as obtainVersion.
     */
    private boolean obtainVersion;

    private String clientVersion;

    public List<AgrInfo> getAgrInfo() {
        return agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public boolean isObtainVersion() {
        return obtainVersion;
    }

    public void setAgrInfo(@NonNull List<AgrInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setObtainVersion(boolean obtainVersion) {
        this.obtainVersion = obtainVersion;
    }
}
