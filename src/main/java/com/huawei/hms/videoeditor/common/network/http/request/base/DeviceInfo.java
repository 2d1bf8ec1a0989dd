/*
 * JSON bean describing the device: brand, vendor, model-based terminal type, ROM version, device
 * id and its type, and a certificate hash. BaseCloudConverter.getCommonBody fills every field from
 * Build, DeviceUtils and ParameterConfig and puts the bean under "deviceInfo" in the request body.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

@KeepOriginal
public class DeviceInfo extends JsonBean {

    /**
     * Copied from ParameterConfig, so it is null unless a hash was set there.
     */
    private String certificateHash;

    private String deviceBrand;

    /**
     * Sent in the request body but not included in toString.
     */
    private String deviceId;

    private String deviceIdType;

    private String deviceVendor;

    private String romVer;

    /**
     * Holds Build.MODEL, or "UNKNOW" when getCommonBody finds the model empty.
     */
    private String terminalType;

    @Override
    public String toString() {
        // Prints six fields, each in single quotes, in the order terminalType, deviceIdType,
        // romVer, certificateHash, deviceVendor, deviceBrand; deviceId is the only field left out.
        // Going by the literals, each helper call appends a value, its closing quote and the next
        // label, and the final call adds the quote and brace and returns the string.
        StringBuilder sb = StringBuilders.create("DeviceInfo{terminalType='");
        sb = StringBuilderHelper.appendJoined(sb, this.terminalType, '\'', ", deviceIdType='");
        sb = StringBuilderHelper.appendJoined(sb, this.deviceIdType, '\'', ", romVer='");
        sb = StringBuilderHelper.appendJoined(sb, this.romVer, '\'', ", certificateHash='");
        sb = StringBuilderHelper.appendJoined(sb, this.certificateHash, '\'', ", deviceVendor='");
        sb = StringBuilderHelper.appendJoined(sb, this.deviceVendor, '\'', ", deviceBrand='");
        return EditorUtils.appendStringAndTwoChars(sb, this.deviceBrand, '\'', '}');
    }

    public String getCertificateHash() {
        return this.certificateHash;
    }

    public String getDeviceBrand() {
        return this.deviceBrand;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceIdType() {
        return this.deviceIdType;
    }

    public String getDeviceVendor() {
        return this.deviceVendor;
    }

    public String getRomVer() {
        return this.romVer;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
