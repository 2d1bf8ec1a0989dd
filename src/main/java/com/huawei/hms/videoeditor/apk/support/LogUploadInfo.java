/*
 * Data holder for a log upload, with each field mapped to a serialized key by JsonFieldName. The
 * app id and device details (model, ROM, EMUI and OS versions) are read from the FAQ SDK's
 * settings when an instance is built. The caller supplies the serial hash and country code. The
 * file flag and upload time stay null until their setters are called.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.util.FaqSdk;

public final class LogUploadInfo {
    @JsonFieldName("fileUniqueFlag")
    private String fileUniqueFlag;

    @JsonFieldName("uploadTime")
    private String uploadTime;

    @JsonFieldName("appID")
    private String appId = FaqSdk.getSdk().getSdk("logServerAppId");

    @JsonFieldName("shaSN")
    private String shaSn;

    @JsonFieldName("model")
    private String model;

    @JsonFieldName("romVersion")
    private String romVersion;

    @JsonFieldName("emuiVersion")
    private String emuiVersion;

    @JsonFieldName("osVersion")
    private String osVersion;

    @JsonFieldName("countryCode")
    private String countryCode;


    public final void setFileUniqueFlag(String fileUniqueFlag) {
        this.fileUniqueFlag = fileUniqueFlag;
    }

    public LogUploadInfo(String shaSn, String countryCode) {
        this.shaSn = shaSn;
        model = FaqSdk.getSdk().getSdk("model");
        romVersion = FaqSdk.getSdk().getSdk("romVersion");
        emuiVersion = FaqSdk.getSdk().getSdk("emuiVersion");
        osVersion = FaqSdk.getSdk().getSdk("osVersion");
        this.countryCode = countryCode;
    }

    public final void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
