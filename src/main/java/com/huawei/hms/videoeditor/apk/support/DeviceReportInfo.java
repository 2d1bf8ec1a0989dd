/*
 * Serializable record of device details for a log report. The caller supplies shaSN and
 * countryCode, and each other field is fetched from FaqSdk.getSdk() by key. The SerializedField
 * names give each value's key in the output.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.util.FaqSdk;

import java.io.Serializable;

public final class DeviceReportInfo implements Serializable {

    /**
     * Fixed value that Java serialization uses to match this class with its serialized form.
     */
    private static final long serialVersionUID = 735508157925975893L;

    @SerializedField("appID")
    private String appID = FaqSdk.getSdk().getSdk("logServerAppId");

    @SerializedField("shaSN")
    private String shaSN;

    @SerializedField("model")
    private String model;

    @SerializedField("romVersion")
    private String romVersion;

    @SerializedField("emuiVersion")
    private String emuiVersion;

    @SerializedField("osVersion")
    private String osVersion;

    @SerializedField("countryCode")
    private String countryCode;

    public DeviceReportInfo(String shaSN, String countryCode) {
        this.shaSN = shaSN;
        this.model = FaqSdk.getSdk().getSdk("model");
        this.romVersion = FaqSdk.getSdk().getSdk("romVersion");
        this.emuiVersion = FaqSdk.getSdk().getSdk("emuiVersion");
        this.osVersion = FaqSdk.getSdk().getSdk("osVersion");
        this.countryCode = countryCode;
    }
}
