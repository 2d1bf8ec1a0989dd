/*
 * Holds the inputs for an agreement version query: the agreements to check and the client version,
 * which TermsVersionConverter puts into the request body, plus a list of type and country entries.
 * Each field is null until its setter is called.
 */
package com.huawei.hms.videoeditor.terms.network.version;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.terms.bean.AgrInfo;

import java.util.List;

/**
 * Subscribed to detect version updates
 */
@Keep
public class TermsVersionEvent extends InnerEvent {

    /**
     * List of agreements to sign
     */
    private List<AgrInfo> agrInfo;

    /**
     * client version
     */
    private String clientVersion;

    /**
     * history version request
     */
    private List<AgreementInformationRequest> historyVersionRequest;

    public List<AgrInfo> getAgrInfo() {
        return agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public List<AgreementInformationRequest> getHistoryVersionRequest() {
        return historyVersionRequest;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing event and is created
     * as event.new AgreementInformationRequest(). Its agrType is 0 and its country is null until
     * they are set.
     */
    @Keep
    public class AgreementInformationRequest {

        /**
         * Agreement type
         */
        private int agrType;

        /**
         * country code collection
         */
        private String country;

        public int getAgrType() {
            return agrType;
        }

        public String getCountry() {
            return country;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    public void setAgrInfo(@NonNull List<AgrInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setHistoryVersionRequest(List<AgreementInformationRequest> historyVersionRequest) {
        this.historyVersionRequest = historyVersionRequest;
    }
}
