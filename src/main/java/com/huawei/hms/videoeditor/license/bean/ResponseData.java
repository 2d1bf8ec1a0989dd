/*
 * Read-only holder for license data: id, feature, expiry date, content and signature, with every
 * field except the content defaulting to empty.
 */
package com.huawei.hms.videoeditor.license.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

@KeepOriginal
public class ResponseData {
    private String expiryDate = "";

    private String feature = "";

    private String licenseContent;

    private String licenseId = "";

    private String sign = "";

    @Override
    public String toString() {
        // Builds a one-line summary of id, feature and expiry date; content and signature are left
        // out of it.
        return MessageBuilder.create("licenseId: ").
                append(this.licenseId).
                append(" feature: ").
                append(this.feature).
                append(" beginDate:  expiryDate: ").
                append(this.expiryDate).
                toString();
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getFeature() {
        return this.feature;
    }

    public String getLicenseContent() {
        return this.licenseContent;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public String getSign() {
        return this.sign;
    }
}
