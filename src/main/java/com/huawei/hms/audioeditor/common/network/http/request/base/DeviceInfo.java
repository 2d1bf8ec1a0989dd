/*
 * JSON bean of device details that BaseCloudConverter.getCommonBody places under "deviceInfo" in
 * request bodies: model, device id and its type, ROM version, certificate hash, vendor and brand.
 * Each field is a plain string set without checks, so any field may be null.
 */
package com.huawei.hms.audioeditor.common.network.http.request.base;

import com.huawei.hms.audioeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class DeviceInfo extends JsonBean {
  /**
   * 终端型号
   */
  private String terminalType;

  /**
   * 设备ID类型
   */
  private String deviceIdType;

  /**
   * ROM版本
   */
  private String romVer;

  /**
   * 证书指纹
   */
  private String certificateHash;

  /**
   * 设备厂商
   */
  private String deviceVendor;

  /**
   * 设备Brand
   */
  private String deviceBrand;
  /**
   * 设备ID
   */
  private String deviceId;

  public String getCertificateHash() {
    return certificateHash;
  }

  public String getDeviceBrand() {
    return deviceBrand;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceIdType() {
    return deviceIdType;
  }

  public String getDeviceVendor() {
    return deviceVendor;
  }

  public String getRomVer() {
    return romVer;
  }

  public String getTerminalType() {
    return terminalType;
  }

  /**
   * getCommonBody feeds this from the shared ParameterConfig, so a null value there stays null
   * here.
   */
  public void setCertificateHash(String str) {
    this.certificateHash = str;
  }

  public void setDeviceBrand(String str) {
    this.deviceBrand = str;
  }

  /**
   * getCommonBody sets this from DeviceUtils.getDeviceId and pairs it with the type set through
   * setDeviceIdType.
   */
  public void setDeviceId(String str) {
    this.deviceId = str;
  }

  public void setDeviceIdType(String str) {
    this.deviceIdType = str;
  }

  public void setDeviceVendor(String str) {
    this.deviceVendor = str;
  }

  public void setRomVer(String str) {
    this.romVer = str;
  }

  public void setTerminalType(String str) {
    this.terminalType = str;
  }

  /**
   * Lists every field except deviceId; a null field prints as the text null, for example
   * terminalType='null'.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("DeviceInfo{")
            .append("terminalType='")
            .append(this.terminalType)
            .append('\'')
            .append(", deviceIdType='")
            .append(this.deviceIdType)
            .append('\'')
            .append(", romVer='")
            .append(this.romVer)
            .append('\'')
            .append(", certificateHash='")
            .append(this.certificateHash)
            .append('\'')
            .append(", deviceVendor='")
            .append(this.deviceVendor)
            .append('\'')
            .append(", deviceBrand='")
            .append(this.deviceBrand)
            .append('\'')
            .append('}');
    return sb.toString();
  }
}
