/*
 * Carries the metadata for one log upload, with each field's JSON name given by its JsonKey
 * annotation. The app ID and the device model, ROM, EMUI and OS versions are read from the FaqSdk
 * instance when the object is created. The caller passes the hashed serial and country code, then
 * fills in the file name, size, patch counts, encryption key and file hash list through setters.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.util.FaqSdk;

import java.io.Serializable;
import java.util.List;

public final class LogUploadRequest implements Serializable {
    private static final long serialVersionUID = -2965823344242365762L;

    @JsonKey("appID")
    private String appId = FaqSdk.getSdk().getSdk("logServerAppId");

    @JsonKey("logType")
    private int logType;

    @JsonKey("shaSN")
    private String shaSn;

    @JsonKey("countryCode")
    private String countryCode;

    @JsonKey("emuiVersion")
    private String emuiVersion;

    @JsonKey("encryptKey")
    private String encryptKey;

    @JsonKey("others")
    private String others;

    @JsonKey("romVersion")
    private String romVersion;

    @JsonKey("osVersion")
    private String osVersion;

    @JsonKey("model")
    private String model;

    @JsonKey("fileHashList")
    private List<FileHash> fileHashList;

    @JsonKey("fileName")
    private String fileName;

    @JsonKey("fileSize")
    private String fileSize;

    @JsonKey("patchSize")
    private String patchSize;

    @JsonKey("patchNum")
    private String patchNum;

    @JsonKey("patchVer")
    private String patchVer;

    public final void resetLogType() {
        // Sets the type back to 0, which is also its value after construction, since the
        // constructor never assigns it.
        this.logType = 0;
    }

    public final void setFileName(String str) {
        this.fileName = str;
    }

    public final void setFileSize(String str) {
        this.fileSize = str;
    }

    public final void setPatchNum(String str) {
        this.patchNum = str;
    }

    public final void setPatchSize(String str) {
        this.patchSize = str;
    }

    public final void setEncryptKey(String str) {
        this.encryptKey = str;
    }

    public final void setFileHashList(List<FileHash> list) {
        this.fileHashList = list;
    }

    public LogUploadRequest(String shaSn, String countryCode) {
        this.shaSn = shaSn;
        this.model = FaqSdk.getSdk().getSdk("model");
        this.romVersion = FaqSdk.getSdk().getSdk("romVersion");
        this.emuiVersion = FaqSdk.getSdk().getSdk("emuiVersion");
        this.osVersion = FaqSdk.getSdk().getSdk("osVersion");
        this.countryCode = countryCode;
        // The patch version starts at "0" and "others" at "test", and no setter here changes
        // either.
        this.patchVer = "0";
        this.others = "test";
    }
}
