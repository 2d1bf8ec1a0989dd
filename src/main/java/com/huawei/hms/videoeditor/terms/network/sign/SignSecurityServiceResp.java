package com.huawei.hms.videoeditor.terms.network.sign;

import com.huawei.hms.videoeditor.terms.network.common.TermasBaseCloudTermResp;

/**
 * As business access service return object
 */
public class SignSecurityServiceResp extends TermasBaseCloudTermResp {

    /**
     * Adds no fields; all response data comes from the base class.
     */
    public SignSecurityServiceResp() {
        super();
    }
}
